/*
 * Stand-in for Firebase Cloud Firestore's SnapshotMetadata (not served here): where a snapshot
 * came from. The in-memory store is the service itself, so no snapshot comes from a local cache.
 */
package com.google.firebase.firestore;

public class SnapshotMetadata {

    SnapshotMetadata() {
    }

    public boolean isFromCache() {
        return false;
    }
}
