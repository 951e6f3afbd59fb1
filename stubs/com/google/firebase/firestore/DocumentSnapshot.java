/*
 * Stand-in for Firebase Cloud Firestore's DocumentSnapshot (not served here): a document's fields
 * at one moment, or none when the document does not exist, and its metadata.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata();
    }
}
