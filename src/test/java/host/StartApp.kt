package host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of starting the app (README: the start command): starts the server stand-in,
 * boots the Application and the launcher Activity the way Android does, follows each Activity that
 * the app itself starts next, and prints each screen's visible text. Not a test: surefire runs it
 * only when named (-Dtest=StartApp).
 */
@RunWith(AndroidHostRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = Backend()
        val domain = backend.start()
        println("server stand-in at $domain")
        val app = RuntimeEnvironment.getApplication()
        // The app's organisation setting, as SwitchOrgActivity stores it (AppPreferences.setOrgDomain:
        // file "bankingchronicle", key "galridex_app_org_domain"); ApiConfig builds every base URL from it.
        app.getSharedPreferences("bankingchronicle", android.content.Context.MODE_PRIVATE).edit()
            .putString("galridex_app_org_domain", domain).commit()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher Activity in the manifest")
        var intent: Intent? = launch
        var screens = 0
        while (intent != null && screens < 5) {
            val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.let { android.content.ComponentName(it.packageName, it.name) }
            if (component == null) { println("== then: $intent (outside the app)"); break }
            val cls = Class.forName(component.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle()
            println("== screen ${++screens}: ${cls.name}")
            visibleText(activity.window.decorView).forEach { println("  $it") }
            intent = shadowOf(activity).nextStartedActivity
        }
        backend.stop()
    }

    private fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    private fun visibleText(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOfNotNull(v.text?.toString()?.takeIf { it.isNotBlank() })
        v is ViewGroup -> (0 until v.childCount).flatMap { visibleText(v.getChildAt(it)) }
        else -> emptyList()
    }
}
