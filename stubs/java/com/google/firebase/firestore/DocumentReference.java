// Stand-in for Firestore's document reference: a document's place in the local store, with reads and writes of it.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return collectionPath + "/" + id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(this));
    }

    /**
     * Replaces the whole document with the map or object.
     */
    public Task<Void> set(Object data) {
        return firestore.commit(Collections.singletonList(FirebaseFirestore.Write.set(this, data)));
    }

    /**
     * Fails with NOT_FOUND when the document does not exist.
     */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return firestore.commit(Collections.singletonList(FirebaseFirestore.Write.update(this, field, value, moreFieldsAndValues)));
    }

    public Task<Void> delete() {
        return firestore.commit(Collections.singletonList(FirebaseFirestore.Write.delete(this)));
    }
}
