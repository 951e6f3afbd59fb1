/*
 * Stand-in for Firebase Cloud Firestore's DocumentReference (not served here): a document of the
 * in-memory store in FirebaseFirestore. set replaces the whole document; update changes the given
 * fields of an existing document and leaves a missing one missing.
 */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public void set(Map<String, Object> data) {
        firestore.set(path, data);
    }

    public void update(Map<String, Object> data) {
        firestore.update(path, data);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.addSnapshotListener(path, listener);
    }
}
