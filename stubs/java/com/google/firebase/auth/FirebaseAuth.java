// Stand-in for Firebase Auth: one local user per application, made on the device by anonymous sign-in or by the FirebaseUI stand-in's sign-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseAuth(app);
        }
        return instance;
    }

    /**
     * Null until a sign-in, and again after signOut.
     */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // Makes a new uid on every call, even when an anonymous user is already signed in; the
        // library returns that user instead.
        return signIn(new FirebaseUser(newUid(), true));
    }

    /**
     * The stand-in takes the token as the uid of a signed-in (not anonymous) user.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        return signIn(new FirebaseUser(token, false));
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    private synchronized Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
