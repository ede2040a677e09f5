/* Stand-in for Firebase Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        db.write(path, data, options.merge);
        return Tasks.forResult(null);
    }

    /**
     * The MetadataChanges argument is ignored; with INCLUDE, Firestore would also fire on changes
     * that touch only metadata.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges changes, EventListener<DocumentSnapshot> listener) {
        return db.listen(new FirebaseFirestore.Watch(path, false, null, listener));
    }
}
