/*
 * Wraps the Firebase Auth singleton for three jobs: checking for a signed-in, non-anonymous user,
 * launching the FirebaseUI sign-in screen with email, Google and phone providers, and reading the
 * current user's id. Each call asks Firebase for the current user again, so nothing is cached
 * here.
 */
package com.cyrolia.spruchfeder.util;

import android.app.Activity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.cyrolia.spruchfeder.AppConfig;

import java.util.Arrays;

public class AuthUtils
{
    public static boolean isSignedIn()
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        // An anonymous Firebase session counts as not signed in, so only a real account passes.
        return user != null && !user.isAnonymous();
    }

    public static void startSignIn(Activity activity,int requestCode)
    {
        // The outcome comes back to the activity's onActivityResult under requestCode; nothing
        // here reads it.
        activity.startActivityForResult(
                AuthUI.getInstance().createSignInIntentBuilder()
                        .setPrivacyPolicyUrl(AppConfig.getPrivacyUrl())
                        .setAvailableProviders(Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder().build(),
                                new AuthUI.IdpConfig.GoogleBuilder().build(),
                                new AuthUI.IdpConfig.PhoneBuilder().build()))
                        .build(), requestCode);
    }

    public static String getUserId()
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();

        if(user!=null)
            return user.getUid();

        // With no current user the result is an empty string rather than null, so callers test for
        // emptiness.
        return "";
    }
}
