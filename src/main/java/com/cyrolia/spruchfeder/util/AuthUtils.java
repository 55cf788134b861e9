package com.cyrolia.spruchfeder.util;

import android.app.Activity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.cyrolia.spruchfeder.AppConfig;

import java.util.Arrays;

public class AuthUtils
{
    /**
     * Returns false when there is no current user.
     */
    public static boolean isSignedIn()
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.a();

        return user != null && !user.c();
    }

    /**
     * The result arrives in the activity's onActivityResult with requestCode.
     */
    public static void startSignIn(Activity activity,int requestCode)
    {
        activity.startActivityForResult(
                AuthUI.b().d()
                        .a(AppConfig.getPrivacyUrl())
                        .a(Arrays.asList(
                            new AuthUI.IdpConfig.b_2().b(),
                                new AuthUI.IdpConfig.d().b(),
                                new AuthUI.IdpConfig.c().b()))
                        .a(), requestCode);
    }

    /**
     * Returns an empty string, never null, when no user is signed in.
     */
    public static String getUserId()
    {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.a();

        if(user!=null)
            return user.a();

        return "";
    }
}
