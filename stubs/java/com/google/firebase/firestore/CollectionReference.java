/* Stand-in for Firebase Firestore's CollectionReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(db, path + "/" + id);
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        // Ids come from a counter in sequence, unlike the random auto-ids Firestore makes.
        DocumentReference ref = document(db.newId());
        db.write(ref.getPath(), data, false);
        return Tasks.forResult(ref);
    }
}
