/*
 * Stand-in for Firebase Firestore (not served by any registry): a small working replacement that
 * keeps documents in memory for the running app and tells snapshot listeners of each change on the
 * main thread. Only the members the app calls.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    final List<Watch> watches = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId;

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** A listener on one document (collection == null) or on a collection query. */
    static final class Watch {
        final String path;
        final boolean collection;
        final String orderBy;
        final Object listener;

        Watch(String path, boolean collection, String orderBy, Object listener) {
            this.path = path;
            this.collection = collection;
            this.orderBy = orderBy;
            this.listener = listener;
        }
    }

    synchronized String newId() {
        return String.format("doc%08d", ++nextId);
    }

    /** Writes a document (merging when asked) and tells the listeners of it and of its collection. */
    synchronized void write(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> old = documents.get(path);
        // Merging copies top-level keys over the old ones, so a nested map is replaced whole;
        // Firestore's merge goes into nested maps.
        Map<String, Object> stored = merge && old != null ? new LinkedHashMap<>(old) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            // The server-time sentinel becomes the device clock at once; Firestore uses the
            // server's time and shows null locally until the write is confirmed.
            stored.put(e.getKey(), e.getValue() instanceof FieldValue ? Timestamp.now() : e.getValue());
        }
        documents.put(path, stored);
        DocumentChange.Type type = old == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED;
        for (Watch w : new ArrayList<>(watches)) {
            if (!w.collection && w.path.equals(path)) {
                deliver(w, snapshot(path));
            } else if (w.collection && w.path.equals(parent(path))) {
                List<DocumentChange> changes = new ArrayList<>();
                changes.add(new DocumentChange(type, snapshot(path)));
                deliver(w, new QuerySnapshot(query(w.path, w.orderBy), changes));
            }
        }
    }

    synchronized DocumentSnapshot snapshot(String path) {
        Map<String, Object> data = documents.get(path);
        return new DocumentSnapshot(path, data == null ? null : new LinkedHashMap<>(data));
    }

    /** The documents directly under a collection, ordered by a field when one is given. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    synchronized List<DocumentSnapshot> query(String collection, String orderBy) {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (String path : documents.keySet()) {
            if (parent(path).equals(collection)) {
                result.add(snapshot(path));
            }
        }
        if (orderBy != null) {
            result.sort((a, b) -> {
                Object x = a.getData().get(orderBy), y = b.getData().get(orderBy);
                // A document lacking the field sorts first; Firestore's orderBy leaves such
                // documents out of the result.
                if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
                return ((Comparable) x).compareTo(y);
            });
        }
        return result;
    }

    synchronized ListenerRegistration listen(Watch w) {
        watches.add(w);
        if (w.collection) {
            List<DocumentChange> changes = new ArrayList<>();
            List<DocumentSnapshot> docs = query(w.path, w.orderBy);
            for (DocumentSnapshot d : docs) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, d));
            }
            deliver(w, new QuerySnapshot(docs, changes));
        } else {
            deliver(w, snapshot(w.path));
        }
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watches.remove(w);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private void deliver(Watch w, Object value) {
        main.post(() -> {
            synchronized (FirebaseFirestore.this) {
                if (!watches.contains(w)) return;
            }
            ((EventListener<Object>) w.listener).onEvent(value, null);
        });
    }

    static String parent(String path) {
        int i = path.lastIndexOf('/');
        return i < 0 ? "" : path.substring(0, i);
    }
}
