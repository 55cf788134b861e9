/*
 * Copies the current Firebase Authentication user into plain fields that can be stored or shown.
 * Each getUser call builds a fresh copy, so later sign-ins or profile changes never reach a User
 * built earlier.
 */
package com.cyrolia.spruchfeder.pojo;

import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * Snapshot of the signed-in user, stored as the document users/<uid>.
 */
public class User {
    public String uid;
    public String displayName;
    public String email;
    public String avatar;
    public String providerId;

    /**
     * Never null. With no signed-in user every field is null.
     */
    public static User getUser() {
        User user = new User();
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser != null) {
            user.uid = currentUser.getUid();
            user.displayName = currentUser.getDisplayName();
            user.email = currentUser.getEmail();
            user.providerId = currentUser.getProviderId();
            Uri photoUrl = currentUser.getPhotoUrl();
            // The photo is kept as a String; a user without a photo gets null.
            user.avatar = photoUrl != null ? photoUrl.toString() : null;
        }
        return user;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getProviderId() {
        return providerId;
    }
}
