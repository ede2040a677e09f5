/* Stand-in for Firebase Firestore's DocumentChange (see FirebaseFirestore). */
package com.google.firebase.firestore;

/**
 * Carries no old or new index, unlike Firestore's DocumentChange.
 */
public class DocumentChange {
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;

    DocumentChange(Type type, DocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }
}
