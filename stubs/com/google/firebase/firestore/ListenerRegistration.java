/*
 * Stand-in for Firebase Cloud Firestore's ListenerRegistration (not served here): returned by
 * DocumentReference.addSnapshotListener; remove stops the listener, which then hears nothing more.
 */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
