package com.galridex.reader.store

import android.app.Activity
import android.content.Intent
import backend.Backend
import com.galridex.reader.activity.loginSeededUser
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.settleUntilStarted
import com.galridex.reader.activity.startBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in, points the app at it (its organisation setting, as SwitchOrgActivity stores it) and runs the
 * launcher once, as Android starts the app, so that the organisation's settings are loaded from the server.
 */
fun bootApp(signedIn: Boolean = false): Backend {
    val backend = startBackend()
    val app = RuntimeEnvironment.getApplication()
    // Signed in as the seeded learner u1 through the app's own login screens.
    if (signedIn) loginSeededUser(backend)
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        ?: Intent(Intent.ACTION_MAIN).setClassName(app, "com.galridex.reader.activity.SplashScreenActivity")
    launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
    launcher.settleUntilStarted()
    settle()
    shadowOf(app).clearNextStartedActivities()
    shadowOf(launcher).clearNextStartedActivities()
    return backend
}

/** The launcher Activity of the last boot: the context the app's links open from. */
lateinit var launcher: Activity

/** Builds the Activity the app itself started last (its Intent as the app put it) and lets its calls answer. */
fun <T : Activity> openStarted(from: Activity?, cls: Class<T>): T {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    val intent: Intent = (from?.let { shadowOf(it).nextStartedActivity } ?: app.nextStartedActivity)
        ?: error("nothing was started")
    check(intent.component?.className == cls.name) { "started ${intent.component}" }
    return Robolectric.buildActivity(cls, intent).setup().get().also { settle() }
}
