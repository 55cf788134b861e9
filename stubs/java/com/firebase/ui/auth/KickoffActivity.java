// Stand-in for FirebaseUI Auth's sign-in screen: signs a local user in through FirebaseAuth at once and returns RESULT_OK with the response.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

import java.util.UUID;

public class KickoffActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInWithCustomToken(UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, new IdpResponse(0).toIntent());
        finish();
    }
}
