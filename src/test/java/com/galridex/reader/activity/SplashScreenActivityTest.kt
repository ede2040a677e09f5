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
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun signedOutStartShowsTheLoginScreenOfTheOrganisation() {
        val backend = startBackend()
        val next = launch()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("demoacademy", AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getOrgAlias())
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        settle(500)
        assertTrue(login.shownText().toString(), login.shownText().any { it.contains("email", true) })
        backend.stop()
    }

    @Test
    fun signedInStartGoesHome() {
        val backend = startBackend()
        val app = ApplicationLevel.getInstance()
        AppPreferences.getInstance(app).saveLoginDetails("asha@demo.test", "secret12", "", "", "u1", "tok-u1")
        app.setUserId("u1")
        app.setSessionAuthToken("tok-u1")
        assertEquals(SplashScreenActivity.HOME_ACTIVITY, launch().component!!.className)
        backend.stop()
    }
}
