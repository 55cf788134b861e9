// Stand-in for Firestore's write batch: writes gathered and then applied together to the local store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    public WriteBatch set(DocumentReference documentRef, Object data) {
        writes.add(FirebaseFirestore.Write.set(documentRef, data));
        return this;
    }

    /**
     * A batch can be committed again here, while Firestore throws once commit has been called.
     */
    public Task<Void> commit() {
        return firestore.commit(writes);
    }
}
