// Stand-in for Firebase Storage: objects are files in a folder of the app's files dir, and download URLs are file:// URIs of them.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final FirebaseApp app;
    private final File root;
    private final String bucket;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
        this.root = new File(app.getApplicationContext().getFilesDir(), "firebase-storage");
        String storageBucket = app.getOptions().getStorageBucket();
        this.bucket = storageBucket != null && storageBucket.length() > 0 ? storageBucket : "default";
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    /**
     * The root of the default bucket (the app's google_storage_bucket, or "default").
     */
    public StorageReference getReference() {
        return new StorageReference(this, bucket, "");
    }

    /**
     * Takes gs://bucket/path and the file:// download URLs that the stand-in gives.
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        Uri uri = Uri.parse(fullUrl);
        if ("gs".equals(uri.getScheme()) && uri.getAuthority() != null) {
            return new StorageReference(this, uri.getAuthority(), "").child(uri.getPath() != null ? uri.getPath() : "");
        }
        String prefix = root.getPath() + "/";
        if ("file".equals(uri.getScheme()) && uri.getPath() != null && uri.getPath().startsWith(prefix)) {
            String path = uri.getPath().substring(prefix.length());
            int slash = path.indexOf('/');
            if (slash > 0) {
                return new StorageReference(this, path.substring(0, slash), "").child(path.substring(slash));
            }
        }
        throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
    }

    FirebaseApp getApp() {
        return app;
    }

    File fileFor(StorageReference reference) {
        return new File(new File(root, reference.bucket), reference.getPath());
    }
}
