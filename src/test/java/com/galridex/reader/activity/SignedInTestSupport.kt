package com.galridex.reader.activity

import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The app started signed in as a seeded learner: the stand-in running, the learner logged in through the app's own
 * login screens (loginSeededUser), then the launcher run (it loads the organisation's settings the screens read).
 */
fun signedInStart(email: String = "asha@demo.test", password: String = "secret12", userId: String = "u1"): Backend {
    val backend = startBackend()
    loginSeededUser(backend, email, password, userId)
    val app = ApplicationLevel.getInstance()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
    splash.settleUntilStarted()
    settle(1500)
    while (shadowOf(splash).nextStartedActivity != null) Unit  // the home screen it opens: not looked at here
    return backend
}
