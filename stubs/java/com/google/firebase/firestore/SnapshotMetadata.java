/* Stand-in for Firebase Firestore's SnapshotMetadata (see FirebaseFirestore). */
package com.google.firebase.firestore;

/**
 * Lacks Firestore's equals, so two metadata objects with the same flags are still unequal here.
 */
public class SnapshotMetadata {
    private final boolean pendingWrites;
    private final boolean fromCache;

    SnapshotMetadata(boolean pendingWrites, boolean fromCache) {
        this.pendingWrites = pendingWrites;
        this.fromCache = fromCache;
    }

    public boolean hasPendingWrites() {
        return pendingWrites;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
