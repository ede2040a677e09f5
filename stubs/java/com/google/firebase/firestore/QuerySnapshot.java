/* Stand-in for Firebase Firestore's QuerySnapshot (see FirebaseFirestore). */
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentChange> changes) {
        this.documents = documents;
        this.changes = changes;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    /**
     * Fixed value; never reports pending writes or cache reads, unlike Firestore.
     */
    public SnapshotMetadata getMetadata() {
        return new SnapshotMetadata(false, false);
    }
}
