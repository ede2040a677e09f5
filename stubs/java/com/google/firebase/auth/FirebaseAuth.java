/*
 * Stand-in for Firebase Authentication (not served by any registry; sign-in services are not
 * rebuilt here). Signing in with a custom token succeeds for any token the app's server handed
 * out (non-empty) and fails for an empty one. Only the members the app calls.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The custom token is empty"));
        }
        return Tasks.forResult(new AuthResult());
    }
}
