/* Stand-in for Firebase Firestore's MetadataChanges (see FirebaseFirestore). */
package com.google.firebase.firestore;

public enum MetadataChanges { EXCLUDE, INCLUDE }
