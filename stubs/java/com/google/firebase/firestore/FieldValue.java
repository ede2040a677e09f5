/* Stand-in for Firebase Firestore's FieldValue (see FirebaseFirestore): the server-time sentinel. */
package com.google.firebase.firestore;

public class FieldValue {
    private FieldValue() {
    }

    /** Stored as the time of the write. */
    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}
