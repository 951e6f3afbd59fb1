/*
 * Stand-in for Firebase Cloud Firestore (com.google.firebase.firestore.FirebaseFirestore), which is
 * not served here: one process-wide, in-memory document store. As with the service, a snapshot
 * listener hears the document's state after it is added and after every write to that document,
 * later, on the main thread, never inside the call that adds it or writes, until its registration
 * is removed.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized void set(String path, Map<String, Object> data) {
        documents.put(path, storedValues(data, new HashMap<String, Object>()));
        notifyListeners(path);
    }

    synchronized void update(String path, Map<String, Object> data) {
        Map<String, Object> document = documents.get(path);
        // The service rejects an update of a missing document: nothing changes.
        if (document == null) return;
        storedValues(data, document);
        notifyListeners(path);
    }

    synchronized ListenerRegistration addSnapshotListener(final String path, final EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        post(listener, path);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    listeners.get(path).remove(listener);
                }
            }
        };
    }

    private void notifyListeners(String path) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list == null) return;
        for (EventListener<DocumentSnapshot> listener : list) post(listener, path);
    }

    private synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> document = documents.get(path);
        return new DocumentSnapshot(document == null ? null : new HashMap<>(document));
    }

    // The listener hears the document as it is when the event is delivered, unless it was removed
    // by then.
    private void post(final EventListener<DocumentSnapshot> listener, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listening(listener, path)) return;
                listener.onEvent(snapshot(path), null);
            }
        });
    }

    private synchronized boolean listening(EventListener<DocumentSnapshot> listener, String path) {
        return listeners.get(path).contains(listener);
    }

    // Like the service, keeps every whole number as a Long and every fractional one as a Double.
    private static Map<String, Object> storedValues(Map<String, Object> data, Map<String, Object> into) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                value = ((Number) value).longValue();
            } else if (value instanceof Float) {
                value = ((Number) value).doubleValue();
            }
            into.put(entry.getKey(), value);
        }
        return into;
    }
}
