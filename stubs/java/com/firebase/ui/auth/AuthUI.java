// Stand-in for FirebaseUI Auth: builds the sign-in intent, which opens the stand-in KickoffActivity.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.FirebaseApp;

import java.util.List;

public class AuthUI {

    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) {
            instance = new AuthUI();
        }
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /**
     * A sign-in provider. The stand-in's sign-in is the same for all of them.
     */
    public static class IdpConfig {

        public static class Builder {

            public IdpConfig build() {
                return new IdpConfig();
            }
        }

        public static final class EmailBuilder extends Builder {
        }

        public static final class GoogleBuilder extends Builder {
        }

        public static final class PhoneBuilder extends Builder {
        }
    }

    public final class SignInIntentBuilder {

        private SignInIntentBuilder() {
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            // the stand-in signs in without asking for a provider
            return this;
        }

        public SignInIntentBuilder setPrivacyPolicyUrl(String privacyPolicyUrl) {
            // the stand-in shows no screen to link it from
            return this;
        }

        /**
         * The intent carries no flow parameters, unlike the library's, whose KickoffActivity reads
         * them.
         */
        public Intent build() {
            return new Intent(FirebaseApp.getInstance().getApplicationContext(), KickoffActivity.class);
        }
    }
}
