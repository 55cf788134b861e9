// Stand-in for Firebase's app object: holds the running application (found without an init call) and the options read from its resources.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
        this.options = FirebaseOptions.fromResource(applicationContext);
    }

    /**
     * The default app belongs to the running application; a new application (a new process, or a
     * new Robolectric test) gets a new app, and the other stand-ins start afresh with it.
     */
    public static synchronized FirebaseApp getInstance() {
        Context application;
        try {
            // Works without initializeApp, where the library's getInstance throws until the
            // default app exists.
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process", e);
        }
        if (application == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /**
     * Ignores the flag, which the library stores and applies to its SDKs.
     */
    public void setDataCollectionDefaultEnabled(boolean enabled) {
        // nothing is collected by the stand-ins
    }
}
