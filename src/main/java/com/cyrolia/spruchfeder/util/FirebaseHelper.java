/*
 * Static helpers that connect the app to Firebase: they upload bytes and local URIs to Cloud
 * Storage, write and read quote sessions in the Firestore "sessions" collection, store the
 * signed-in user's profile, and raise a background document's usage counter in a transaction. Most
 * operations attach listeners that log the outcome to Answers and Timber. File uploads run on a
 * new thread that uploads the URIs one after another and blocks on each. They report through
 * UploadCallback as they go. Sessions read from Firestore pass through prepareSession, which
 * returns a generated copy scaled to the window width with its id cleared.
 */
package com.cyrolia.spruchfeder.util;

import android.app.Activity;
import android.net.Uri;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;
import com.cyrolia.spruchfeder.db.pojo.QuoteSessionFirebase;
import com.cyrolia.spruchfeder.pojo.Background;
import com.cyrolia.spruchfeder.pojo.Usage;
import com.cyrolia.spruchfeder.pojo.User;

import timber.log.Timber;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FirebaseHelper {

    /**
     * Called with the prepared newest session; the value may be null when generate() returned
     * null.
     */
    public interface SessionCallback {
        void onSessionLoaded(QuoteSessionFirebase session);
    }

    /**
     * Both methods are called on the upload thread, not the main thread. onFileUploaded runs after
     * each non-null URI whose wait returns normally. onAllUploaded runs once at the end.
     */
    public interface UploadCallback {

        void onFileUploaded();

        void onAllUploaded(String[] urls);

    }

    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(2, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public static void doNothing() {
        // nop
    }

    /**
     * Stores the bytes at content/uploads/<name>. The caller's listener is registered before the
     * two logging listeners.
     */
    public static void uploadBytes(String name, byte[] data, OnCompleteListener<UploadTask.TaskSnapshot> completeListener) {
        StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("content").child("uploads").child(name);
        storageRef.putBytes(data)
                .addOnCompleteListener(completeListener)
                .addOnCompleteListener(task -> {
                    Answers.getInstance().logCustom(new CustomEvent("firebase")
                            .putCustomAttribute("upload session creation", String.valueOf(task.isSuccessful())));
                }).addOnCompleteListener(task ->
                Timber.d("Upload file:" + data.length + " to: " + storageRef.getPath() + " state: " + task.isSuccessful())
        );
    }

    /**
     * Returns null when either argument is null; otherwise maps the document to a session and
     * prepares it.
     */
    public static QuoteSessionFirebase sessionFromSnapshot(Activity activity, DocumentSnapshot documentSnapshot) {
        if (documentSnapshot != null && activity != null) {
            QuoteSessionFirebase session = documentSnapshot.toObject(QuoteSessionFirebase.class);
            return prepareSession(activity, session);
        }
        return null;
    }

    /**
     * Works on the result of session.generate(), not on the passed session. It transforms that
     * result to a square whose side is the decor view's width, for example 1080 gives
     * transform(1080, 1080). Before the window is laid out that width is 0.
     */
    public static QuoteSessionFirebase prepareSession(Activity activity, QuoteSessionFirebase session) {
        if (session == null || activity == null) {
            return null;
        }
        QuoteSessionFirebase generated = session.generate();
        if (generated != null) {
            int size = activity.getWindow().getDecorView().getWidth();
            generated.transform(size, size);
            generated.id = null;
        }
        return generated;
    }

    /**
     * Returns at once; the files go under content/<folder> on a new thread per call.
     */
    public static void uploadFiles(String folder, UploadCallback uploadCallback, Uri... uris) {
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName("Upload firebase");
                uploadUris("content", folder, uploadCallback, uris);
            }
        }.start();
    }


    /**
     * Same as uploadFiles, but with no parent, so files land under the root "templates" folder.
     */
    public static void uploadTemplateFiles(UploadCallback uploadCallback, Uri... uris) {
        new Thread() {
            @Override
            public void run() {
                Thread.currentThread().setName("Upload firebase");
                uploadUris(null, "templates", uploadCallback, uris);
            }
        }.start();
    }

    /**
     * With a parent the target is <parent>/<folder>; with a null parent it is <folder> directly
     * under the storage root.
     */
    private static void uploadUris(String parent, String folder, UploadCallback uploadCallback, Uri[] uris) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        // Upload files
        StorageReference rootRef = parent != null ? storage.getReference().child(parent).child(folder) :
        storage.getReference().child(folder);
        uploadEachFile(rootRef, uris, uploadCallback);
    }

    /**
     * Uploads strictly in sequence, because each Tasks.await blocks until that upload ends. That
     * is why the callers run this off the main thread. result[i] always belongs to uris[i]; slots
     * for skipped or failed files stay null.
     */
    private static void uploadEachFile(StorageReference rootRef, Uri[] uris, UploadCallback uploadCallback) {
        String[] result = new String[uris.length];
        StorageTask[] uploadTasks = new StorageTask[uris.length];
        for (int i = 0; i < uris.length; i++) {
            Uri uri = uris[i];
            // A null URI is skipped: its slot stays null and onFileUploaded is not called for it.
            if (uri != null) {
                Timber.w("Upload uri: " + uri.toString());
                StorageReference storageRef = storageRefFor(rootRef, uri);
                uploadTasks[i] = storageRef.putFile(uri)
                        .addOnCompleteListener(task -> Answers.getInstance().logCustom(new CustomEvent("firebase")
                                .putCustomAttribute("upload files", String.valueOf(task.isSuccessful()))))
                        .addOnCompleteListener(task -> Timber.d("Upload file:" + uri.getPath() + " to: " + storageRef.getPath() + " state: " + task.isSuccessful()));
                try {
                    // If the wait throws, the catch below prints the trace and skips
                    // onFileUploaded, leaving the slot null.
                    Tasks.await(uploadTasks[i]);
                    StorageTask<UploadTask.TaskSnapshot> uploadTask = uploadTasks[i];
                    // A completed task without a download URL also leaves the slot null but still
                    // counts as uploaded for the callback.
                    if (uploadTask.isSuccessful() && uploadTask.getResult() != null && uploadTask.getResult().getDownloadUrl() != null) {
                        result[i] = uploadTask.getResult().getDownloadUrl().toString();
                        Timber.d(i + "/" + uris.length + " upload compelted remote: " + result[i]);
                    } else {
                        Timber.i(i + "/" + uris.length + " upload failed local: " + uris[i]);
                        Timber.e(uploadTask.getException());
                    }
                    uploadCallback.onFileUploaded();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Timber.w("uri is null ");
            }
        }
        Timber.d("All files uploaded: " + uris.length);
        // Reached even when every upload failed; an empty uris array yields an empty result array.
        uploadCallback.onAllUploaded(result);
    }

    /**
     * Builds the object name as userId_<base name>.jpg, first removing ".jpg", ".jpeg" and ".gif"
     * anywhere in the name. For example /cache/photo.gif for user u1 becomes u1_photo.jpg. Two
     * files with the same base name from the same user map to the same reference.
     */
    private static StorageReference storageRefFor(StorageReference rootRef, Uri uri) {
        File file = new File(uri.getPath());
        String userId = AuthUtils.getUserId();
        String fileName = file.getName().replace(".jpg", "").replace(".jpeg", "").replace(".gif", "");
        fileName = userId + "_" + fileName + ".jpg";
        return rootRef.child(fileName);
    }

    /**
     * document() with no id creates a new auto-id document, so each call adds a session rather
     * than replacing one. The caller's listener is registered first.
     */
    public static void saveSession(QuoteSessionFirebase quoteSession, OnCompleteListener<Void> onCompleteListener) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        WriteBatch batch = firestore.batch();
        DocumentReference ref = firestore.collection("sessions").document();
        batch.set(ref, quoteSession);
        batch.commit()
                .addOnCompleteListener(onCompleteListener)
                .addOnCompleteListener(task -> Answers.getInstance().logCustom(new CustomEvent("firestore")
                        .putCustomAttribute("addSession", String.valueOf(task.isSuccessful()))))
                .addOnCompleteListener(task -> Timber.d("Add session to Firestore: " + task.isSuccessful()));
    }

    /**
     * Ordering by "created" descending with limit 1 selects the newest session. The snapshot
     * listener is never removed here, so the callback can fire again whenever that result changes.
     */
    public static void loadLatestSession(Activity activity, SessionCallback callback) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.collection("sessions")
                .limit(1)
                .orderBy("created", Query.Direction.DESCENDING)
                .addSnapshotListener((queryDocumentSnapshots, e) -> {
                    // On error the listener only logs; the callback is not called.
                    if (e != null) {
                        Timber.w(e, "loadLatestSession:error");
                        return;
                    }
                    List<QuoteSessionFirebase> sessions = queryDocumentSnapshots.toObjects(QuoteSessionFirebase.class);
                    // An empty result produces no callback.
                    if (sessions != null && sessions.size() > 0) {
                        QuoteSessionFirebase session = prepareSession(activity, sessions.get(0));
                        callback.onSessionLoaded(session);
                    }
                });

    }

    /**
     * Does nothing when no user is signed in. set() without merge replaces the whole users
     * document keyed by currentUser.getUid().
     */
    public static void uploadUserData() {
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if (currentUser == null) {
            Timber.w("Can not upload userdata, Current user is null!");
            return;
        }
        User user = User.getUser();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        WriteBatch batch = firestore.batch();
        DocumentReference ref = firestore.collection("users").document(currentUser.getUid());
        batch.set(ref, user);
        batch.commit()
                .addOnCompleteListener(task -> Answers.getInstance().logCustom(new CustomEvent("firestore")
                        .putCustomAttribute("updateUserCredentials", String.valueOf(task.isSuccessful()))))
                .addOnCompleteListener(task -> Timber.d("Update user credentials: " + task.isSuccessful()));
    }

    /**
     * Reads the background document, raises its usage counter by one and writes it back inside a
     * Firestore transaction, which may rerun the function if the document changes concurrently. A
     * missing document maps to null and nothing is written.
     */
    public static void incrementUsage(DocumentReference documentReference) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.runTransaction(transaction -> {
            Background background = transaction.get(documentReference).toObject(Background.class);
            if (background != null) {
                // A background with no usage starts from 0, so its first increment stores 1; a
                // stored 4 becomes 5.
                int cntr = background.usage != null ? background.usage.cntr : 0;
                background.usage = new Usage(++cntr);
                Timber.d("incUsage: " + background.usage);
                Map<String, Object> update = new HashMap<>();
                update.put("cntr", background.usage.cntr);
                update.put("last", background.usage.last);
                // Updating the "usage" field with a map replaces that whole field, so afterwards
                // it holds only cntr and last.
                transaction.update(documentReference, "usage", update);
            }
            return null;
        }).addOnFailureListener(e -> Timber.e(e))
                .addOnCompleteListener(task -> Answers.getInstance().logCustom(new CustomEvent("USAGE").putCustomAttribute("BACKGROUND", String.valueOf(task.isSuccessful()))))
                .addOnCompleteListener(task -> Timber.d("incUsage: " + documentReference.getPath() + " updated: " + task.isSuccessful()));
    }

}
