// Stand-in for Firebase Storage's reference: a path in a bucket of the local storage folder, with uploads and download URLs.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;

public class StorageReference {

    private final FirebaseStorage storage;
    final String bucket;
    /**
     * "" for the root, otherwise "/a/b".
     */
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder child = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (name.length() > 0) {
                child.append('/').append(name);
            }
        }
        return new StorageReference(storage, bucket, child.toString());
    }

    public String getPath() {
        return path.length() > 0 ? path : "/";
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(storage.fileFor(this), () -> new ByteArrayInputStream(bytes));
    }

    /**
     * Takes file:// and content:// URIs.
     */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(storage.fileFor(this),
                () -> storage.getApp().getApplicationContext().getContentResolver().openInputStream(uri));
    }

    /**
     * Fails when nothing was uploaded here.
     */
    public Task<Uri> getDownloadUrl() {
        File file = storage.fileFor(this);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + this));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    @Override
    public String toString() {
        return "gs://" + bucket + getPath();
    }
}
