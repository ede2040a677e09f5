package com.galridex.reader.activity

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The stand-in started and the app pointed at it through its organisation setting, as SwitchOrgActivity stores it. */
fun startBackend(): Backend {
    // A call still running from the previous test may have built AppPreferences again on that test's Application
    // after the runner emptied it: bind it to this test's.
    app.util.AppPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true; set(null, null) }
    app.util.AppPreferences.getInstance(RuntimeEnvironment.getApplication())
    val backend = Backend()
    val domain = backend.start()
    RuntimeEnvironment.getApplication().getSharedPreferences("bankingchronicle", Context.MODE_PRIVATE).edit()
        .putString("galridex_app_org_domain", domain).commit()
    return backend
}

/** Runs the main looper until the background calls have answered. */
fun settle(ms: Long = 3000) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
}

/** Runs the main looper until this Activity has started the next screen (the launcher does once the organisation's settings answer, later under load). */
fun Activity.settleUntilStarted() {
    val end = System.currentTimeMillis() + 30_000
    do settle(200) while (shadowOf(this).peekNextStartedActivity() == null && System.currentTimeMillis() < end)
}

fun visibleText(v: View): List<String> = when {
    v.visibility != View.VISIBLE -> emptyList()
    v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
    v is ViewGroup -> (0 until v.childCount).flatMap { visibleText(v.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.shownText(): List<String> = visibleText(window.decorView)
