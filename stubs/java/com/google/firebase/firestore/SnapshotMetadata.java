// Stand-in for Firestore's snapshot metadata: the local store is the source, so nothing comes from a cache.
package com.google.firebase.firestore;

public class SnapshotMetadata {

    SnapshotMetadata() {
    }

    public boolean isFromCache() {
        return false;
    }
}
