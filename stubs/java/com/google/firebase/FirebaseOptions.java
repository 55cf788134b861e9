// Stand-in for Firebase's options: the values of the app's string resources of the same names, null where the app has none.
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {

    private final String applicationId;
    private final String databaseUrl;
    private final String gcmSenderId;
    private final String storageBucket;
    private final String projectId;

    private FirebaseOptions(Context context) {
        applicationId = string(context, "google_app_id");
        databaseUrl = string(context, "firebase_database_url");
        gcmSenderId = string(context, "gcm_defaultSenderId");
        storageBucket = string(context, "google_storage_bucket");
        projectId = string(context, "project_id");
    }

    /**
     * Always gives options, even without google_app_id, where the library's fromResource gives
     * null when the app id is empty.
     */
    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions(context);
    }

    private static String string(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDatabaseUrl() {
        return databaseUrl;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getStorageBucket() {
        return storageBucket;
    }

    public String getProjectId() {
        return projectId;
    }
}
