/*
 * Robolectric tests of choosing an organisation by website code, and of leaving one from the home
 * drawer. Submitting a code looks the organisation up on the backend, stores its domain and starts
 * SplashScreenActivity. The two code tests differ only in whether the code field holds focus, and
 * both must reach the same result. The drawer test starts signed in and checks three things
 * afterwards: preferences are cleared, the SwitchOrgActivity intent was started, and the
 * server-side token is gone.
 */
package com.galridex.reader.activity

import android.widget.Button
import android.widget.EditText
import app.util.AppPreferences
import backend.domain
import com.google.android.material.textfield.TextInputLayout
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.Shadows.shadowOf

/** The website code names an organisation; its domain is kept and the app restarts through the launcher. */
@RunWith(AndroidHostRunner::class)
class SwitchOrgActivityTest {
    @Test
    fun websiteCodeLooksUpTheOrganisationAndAnEmptyCodeIsRefused() {
        val backend = startBackend()
        val screen = Robolectric.buildActivity(SwitchOrgActivity::class.java).setup().get()
        // An empty code is refused at once, with no settle, so the check runs on the click itself.
        screen.requireViewById<Button>(R.id.submit_button).performClick()
        assertEquals("Please enter your website code",
            screen.requireViewById<TextInputLayout>(R.id.input_layout_website_code).error.toString())

        val code = screen.requireViewById<EditText>(R.id.website_code)
        code.setText("demoacademy")
        // This focuses the field as typing would; the next test leaves focus unset and must still
        // switch.
        shadowOf(screen).setCurrentFocus(code) // the user typed in it (Robolectric keeps the focused view itself)
        screen.requireViewById<Button>(R.id.submit_button).performClick()
        settle()
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The stored domain must be the backend's own domain as looked up from the code.
        assertEquals(backend.domain, AppPreferences.getInstance(screen).getOrgDomain())
        backend.stop()
    }

    @Test
    fun websiteCodeSwitchesTheOrganisationWhenNoViewHoldsFocus() {
        val backend = startBackend()
        val screen = Robolectric.buildActivity(SwitchOrgActivity::class.java).setup().get()
        screen.requireViewById<EditText>(R.id.website_code).setText("demoacademy")
        screen.requireViewById<Button>(R.id.submit_button).performClick()
        settle()
        assertEquals(SplashScreenActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertEquals(backend.domain, AppPreferences.getInstance(screen).getOrgDomain())
        backend.stop()
    }

    @Test
    fun signedInLearnerSwitchesOrganisationFromTheDrawer() {
        val backend = signedInStart()
        // A push token is set on the server so that its removal can show the session was ended.
        backend.store.find("users", "_id", "u1")!!.addProperty("fcmToken", "push-1")
        val home = Robolectric.buildActivity(com.galridex.reader.home.activities.HomeActivity::class.java).setup().get()
        settle()
        // The drawer is the first DrawerFragment attached to the home screen.
        home.supportFragmentManager.fragments.filterIsInstance<app.base.DrawerFragment>().first().binding.switchOrgButton.performClick()
        settle()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The start is read from the application's shadow, not from the home activity.
        assertEquals(SwitchOrgActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val prefs = AppPreferences.getInstance(app)
        assertEquals(false, prefs.isLoggedIn)
        // Both the login flag and the stored domain are cleared, so the next start has no
        // organisation.
        assertEquals("", prefs.getOrgDomain())
        assertEquals(null, backend.store.find("users", "_id", "u1")!!.get("fcmToken")) // the server ended the session
        backend.stop()
    }
}
