// Stand-in for Firestore's document snapshot: a document's data as it was read, turned into the caller's objects on request.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    static final Object MISSING = new Object();

    private final DocumentReference reference;
    /**
     * Null when the document does not exist.
     */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }

    /**
     * Null when the document does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ObjectMapper.decode(data, valueType);
    }

    /**
     * The value at the path, or MISSING when the document has no such field.
     */
    Object value(FieldPath path) {
        Object value = data;
        for (String name : path.segments) {
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(name)) {
                return MISSING;
            }
            value = ((Map<?, ?>) value).get(name);
        }
        return value;
    }
}
