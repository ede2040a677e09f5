package app.util

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.galridex.applicationlevel.ApplicationLevel
import session.SessionHolder

fun signIn(clientID: String) {
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.C)
        .g(clientID)
        .requestEmail()
        .build()

    val mGoogleSignInClient = GoogleSignIn.getClient(ApplicationLevel.getInstance(), gso)
    mGoogleSignInClient.e()
}

fun signOut() {
    // Signing out only clears the local session; the Google client is not called.
    SessionHolder.getInstance().clearSession()
}
