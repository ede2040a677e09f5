/* Stand-in for Firebase Firestore's Query (see FirebaseFirestore): a collection, ordered by one field. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class Query {
    final FirebaseFirestore db;
    final String path;
    final String orderBy;

    Query(FirebaseFirestore db, String path, String orderBy) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderBy(String field) {
        return new Query(db, path, field);
    }

    public Task<QuerySnapshot> get() {
        // Reports no document changes; Firestore lists each result of a first snapshot as ADDED.
        return Tasks.forResult(new QuerySnapshot(db.query(path, orderBy), new ArrayList<>()));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(new FirebaseFirestore.Watch(path, true, orderBy, listener));
    }
}
