package com.galridex.reader.activity

import app.util.AppPreferences
import backend.Backend
import backend.domain
import com.galridex.applicationlevel.ApplicationLevel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app started signed in as a seeded learner: the stand-in running, the learner's login made on it and stored
 * as the login screens store it, then the launcher run (it loads the organisation's settings the screens read).
 */
fun signedInStart(email: String = "asha@demo.test", password: String = "secret12", userId: String = "u1"): Backend {
    val backend = startBackend()
    val token = com.google.gson.JsonParser.parseString(
        java.net.URL("https://${backend.domain}/readerapi/login?email=$email&password=$password")
            .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST" }
            .inputStream.bufferedReader().readText()
    ).asJsonObject.get("authToken").asString
    val app = ApplicationLevel.getInstance()
    AppPreferences.getInstance(app).saveLoginDetails(email, password, "", "", userId, token)
    app.setUserId(userId)
    app.setSessionAuthToken(token)
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
    settle(1500)
    while (shadowOf(splash).nextStartedActivity != null) Unit  // the home screen it opens: not looked at here
    return backend
}
