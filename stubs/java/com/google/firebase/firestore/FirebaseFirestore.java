// Stand-in for Cloud Firestore: a document store kept in memory for the life of the application, with queries, batches, transactions and snapshot listeners.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final String TAG = "Firestore";

    private static FirebaseFirestore instance;
    private static boolean loggingEnabled;

    private final FirebaseApp app;
    /**
     * Collection path -> document id -> document. Documents are plain maps of Firestore values
     * and are replaced, never changed in place, so snapshots keep what they were given.
     */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    /**
     * A new application (a new process, or a new Robolectric test) starts with an empty store.
     */
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    /**
     * Never throws, where the library throws IllegalStateException once the instance has been
     * used.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // the in-memory store has no settings
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /**
     * The function runs at once with the store locked, so nothing writes between its reads and
     * its writes.
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        // The function runs once, on the caller's thread; the library runs it on a background
        // executor and may run it again when the documents it read change.
        synchronized (this) {
            try {
                Transaction transaction = new Transaction(this);
                TResult result = updateFunction.apply(transaction);
                FirebaseFirestoreException failure = write(transaction.writes);
                return failure == null ? Tasks.forResult(result) : Tasks.forException(failure);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    /**
     * One write of a batch, transaction or reference: data null deletes the document, update
     * sets the given fields (dotted paths for nested ones) of an existing document.
     */
    static final class Write {
        final DocumentReference ref;
        final Map<String, Object> data;
        final boolean update;

        private Write(DocumentReference ref, Map<String, Object> data, boolean update) {
            this.ref = ref;
            this.data = data;
            this.update = update;
        }

        static Write set(DocumentReference ref, Object data) {
            return new Write(ref, ObjectMapper.encodeDocument(data), false);
        }

        static Write update(DocumentReference ref, String field, Object value, Object[] moreFieldsAndValues) {
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put(field, ObjectMapper.encode(value));
            // An unpaired last argument is skipped here, where the library throws
            // IllegalArgumentException; a FieldPath key fails the String cast, though the library
            // accepts FieldPath keys.
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                fields.put((String) moreFieldsAndValues[i], ObjectMapper.encode(moreFieldsAndValues[i + 1]));
            }
            return new Write(ref, fields, true);
        }

        static Write delete(DocumentReference ref) {
            return new Write(ref, null, false);
        }
    }

    Task<Void> commit(List<Write> writes) {
        FirebaseFirestoreException failure = write(writes);
        // The task is already complete when returned, where the library's write tasks complete
        // only after the backend acknowledges the write.
        return failure == null ? Tasks.forResult(null) : Tasks.<Void>forException(failure);
    }

    /**
     * Applies all writes or none (an update of a missing document fails them all), then lets
     * every listener look at its results again. Returns the failure, or null.
     */
    synchronized FirebaseFirestoreException write(List<Write> writes) {
        Map<String, Boolean> exists = new HashMap<>();
        for (Write write : writes) {
            String path = write.ref.getPath();
            boolean present = exists.containsKey(path) ? exists.get(path) : read(write.ref).exists();
            if (write.update && !present) {
                return new FirebaseFirestoreException("No document to update: " + path,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
            exists.put(path, write.data != null);
        }
        for (Write write : writes) {
            Map<String, Map<String, Object>> documents = collections.get(write.ref.collectionPath);
            if (documents == null) {
                documents = new HashMap<>();
                collections.put(write.ref.collectionPath, documents);
            }
            String id = write.ref.getId();
            if (write.data == null) {
                documents.remove(id);
            } else if (write.update) {
                documents.put(id, withFields(documents.get(id), write.data));
            } else {
                documents.put(id, write.data);
            }
            if (loggingEnabled) {
                Log.d(TAG, (write.data == null ? "delete " : write.update ? "update " : "set ")
                        + write.ref.getPath() + " " + write.data);
            }
        }
        for (Query.Registration registration : registrations) {
            registration.refresh();
        }
        return null;
    }

    private static Map<String, Object> withFields(Map<String, Object> document, Map<String, Object> fields) {
        Map<String, Object> result = new LinkedHashMap<>(document);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String[] names = field.getKey().split("\\.");
            Map<String, Object> parent = result;
            for (int i = 0; i < names.length - 1; i++) {
                Object child = parent.get(names[i]);
                Map<String, Object> copy = new LinkedHashMap<>();
                if (child instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) child).entrySet()) {
                        copy.put((String) entry.getKey(), entry.getValue());
                    }
                }
                parent.put(names[i], copy);
                parent = copy;
            }
            parent.put(names[names.length - 1], field.getValue());
        }
        return result;
    }

    synchronized DocumentSnapshot read(DocumentReference ref) {
        Map<String, Map<String, Object>> documents = collections.get(ref.collectionPath);
        return new DocumentSnapshot(ref, documents == null ? null : documents.get(ref.getId()));
    }

    synchronized List<DocumentSnapshot> documents(String collectionPath) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents == null) {
            return Collections.emptyList();
        }
        List<DocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            result.add(new DocumentSnapshot(new DocumentReference(this, collectionPath, document.getKey()), document.getValue()));
        }
        return result;
    }

    synchronized ListenerRegistration register(Query.Registration registration) {
        registrations.add(registration);
        registration.refresh();
        return registration;
    }

    synchronized void unregister(Query.Registration registration) {
        registrations.remove(registration);
    }
}
