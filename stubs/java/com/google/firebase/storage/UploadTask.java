// Stand-in for Firebase Storage's upload: copies the bytes into the reference's file on a worker thread.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private static final Executor worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Storage upload");
        thread.setDaemon(true);
        return thread;
    });

    interface Source {
        InputStream open() throws IOException;
    }

    UploadTask(File file, Source input) {
        // Every upload runs on one shared daemon thread, so uploads run one after another and only
        // copy local bytes, where the SDK sends them over the network to the Storage service.
        worker.execute(() -> {
            try (InputStream in = input.open()) {
                if (in == null) {
                    throw new IOException("Nothing to upload");
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int count; (count = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, count);
                    }
                }
                this.source.setResult(new TaskSnapshot(Uri.fromFile(file)));
            } catch (Exception e) {
                this.source.setException(e);
            }
        });
    }

    public class TaskSnapshot {

        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
