package com.galridex.reader.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.AppPreferences
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the stand-in, points the app at it (its organisation setting, as SwitchOrgActivity stores it) and runs the
 * launcher once, as Android starts the app, so that the organisation's settings are loaded from the server.
 */
fun bootApp(signedIn: Boolean = false): Backend {
    val backend = Backend()
    val domain = backend.start()
    val app = RuntimeEnvironment.getApplication()
    app.getSharedPreferences("bankingchronicle", Context.MODE_PRIVATE).edit().putString("galridex_app_org_domain", domain).commit()
    if (signedIn) {
        // The session a login leaves: the stand-in's token for the seeded user u1, kept as the login screens keep it.
        backend.store.find("users", "_id", "u1")!!.addProperty("authToken", "tok-u1")
        AppPreferences.getInstance(app).setLoggedIn(true)
        ApplicationLevel.getInstance().apply { setUserId("u1"); setSessionAuthToken("tok-u1") }
    }
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        ?: Intent(Intent.ACTION_MAIN).setClassName(app, "com.galridex.reader.activity.SplashScreenActivity")
    launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch).setup().get()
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

fun settle(ms: Long = 3000) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
}

fun text(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
    v is ViewGroup -> (0 until v.childCount).flatMap { text(v.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.shown(): List<String> = text(window.decorView)
