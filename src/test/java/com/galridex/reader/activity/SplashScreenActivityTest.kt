/*
 * Robolectric tests of the launcher's routing on start. launch() builds SplashScreenActivity from
 * the package's launcher intent, lets it settle and returns the intent it started. Each test then
 * checks that intent's target class, and most build that screen to see it shows content. The state
 * each test sets up before calling launch() picks the route: signed out, a saved session, no
 * backend (so no organisation chosen), or no network.
 */
package com.galridex.reader.activity

import android.content.Intent
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.onboarding.activities.LoginActivity
import app.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The launcher: the organisation's settings loaded, then the login screen signed out or home signed in. */
@RunWith(AndroidHostRunner::class)
class SplashScreenActivityTest {
    private fun launch(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launch).setup().get()
        settle()
        // This returns the first started intent; the callers dereference its component, so the
        // launcher must start something.
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun signedOutStartShowsTheLoginScreenOfTheOrganisation() {
        val backend = startBackend()
        val next = launch()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // The organisation's alias is stored by the time the login screen is started.
        assertEquals("demoacademy", AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getOrgAlias())
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        settle(500)
        // The login screen must show some text containing "email", in any case.
        assertTrue(login.shownText().toString(), login.shownText().any { it.contains("email", true) })
        backend.stop()
    }

    @Test
    fun signedInStartGoesHome() {
        val backend = startBackend()
        val app = ApplicationLevel.getInstance()
        // The session is written straight into preferences and the application, skipping the login
        // screens, so only the launcher's check of a stored session is tested.
        AppPreferences.getInstance(app).saveLoginDetails("asha@demo.test", "secret12", "", "", "u1", "tok-u1")
        app.setUserId("u1")
        app.setSessionAuthToken("tok-u1")
        val next = launch()
        // HOME_ACTIVITY is a class name string, so the home screen is built by reflection below.
        assertEquals(SplashScreenActivity.HOME_ACTIVITY, next.component!!.className)
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(android.app.Activity::class.java), next).setup().get()
        settle()
        assertTrue(home.shownText().toString(), !home.isFinishing && home.shownText().isNotEmpty())
        backend.stop()
    }

    @Test
    fun firstStartShowsTheWelcomeCarouselThenTheWebsiteCode() {
        // No backend is started here, so no organisation is set and the launcher opens the welcome
        // carousel.
        val next = launch() // no organisation chosen yet
        assertEquals(CourseWelcomeScreenActivity::class.java.name, next.component!!.className)
        val welcome = Robolectric.buildActivity(CourseWelcomeScreenActivity::class.java, next).setup().get()
        welcome.requireViewById<android.view.View>(com.targetbatch.courses.R.id.get_started).performClick()
        // Its get-started button leads to entering the website code.
        assertEquals(SwitchOrgActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
    }

    @Test
    fun offlineStartWithoutTheOrganisationsSettingsShowsNoConnection() {
        val backend = startBackend()
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        // A null active network makes the app see itself as offline while the organisation's
        // settings are still unloaded.
        shadowOf(cm).setActiveNetworkInfo(null)
        val next = launch()
        assertEquals(NoConnectionActivity::class.java.name, next.component!!.className)
        val screen = Robolectric.buildActivity(NoConnectionActivity::class.java, next).setup().get()
        // The no-connection screen must offer the retry label from resources.
        assertTrue(screen.shownText().toString(), screen.shownText().contains(screen.getString(com.targetbatch.courses.R.string.retry)))
        backend.stop()
    }
}
