/*
 * Stand-in for Firebase Cloud Firestore's EventListener (not served here): hears snapshots from
 * DocumentReference.addSnapshotListener.
 */
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
