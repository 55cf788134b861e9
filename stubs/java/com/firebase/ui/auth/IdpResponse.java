// Stand-in for FirebaseUI Auth's sign-in response, carried in the result intent of the stand-in KickoffActivity.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.ERROR_CODE";

    private final int errorCode;

    IdpResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Null when the sign-in screen was left without a response (e.g. by Back).
     */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new IdpResponse(resultIntent.getIntExtra(EXTRA_ERROR_CODE, 0));
    }

    /**
     * 0 for a successful sign-in.
     */
    public int getErrorCode() {
        return errorCode;
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_ERROR_CODE, errorCode);
    }
}
