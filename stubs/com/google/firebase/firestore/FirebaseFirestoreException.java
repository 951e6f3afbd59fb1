/*
 * Stand-in for Firebase Cloud Firestore's FirebaseFirestoreException (not served here): the error
 * an EventListener may hear. The in-memory store never fails, so it always passes null.
 */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
