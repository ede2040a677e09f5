/*
 * Top-level Google sign-in helpers: signIn builds a client asking for an ID token for clientID
 * plus the email, then signs that client out, and signOut clears the stored user session.
 */
package app.util

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.galridex.applicationlevel.ApplicationLevel

fun signIn(clientID: String) {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(clientID)
        .requestEmail()
        .build()

    val mGoogleSignInClient = GoogleSignIn.getClient(ApplicationLevel.getInstance(), gso)
    mGoogleSignInClient.signOut()
}

fun signOut() {
    AppPreferences.getInstance(ApplicationLevel.getInstance()).clearUserSession()
}
