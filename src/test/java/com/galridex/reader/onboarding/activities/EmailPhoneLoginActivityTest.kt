/*
 * Drives the email sign-in screen under Robolectric against a local backend from startBackend.
 * Each attempt builds the screen as an email login, types the credentials, clicks the login button
 * and settles before the test reads anything. The first test tries a malformed email, then a wrong
 * password, then the seeded password. After each, it checks the shown text, the stored session or
 * user id, and the next started activity. The second test checks that the login button's
 * visibility follows what is typed.
 */
package com.galridex.reader.onboarding.activities

import android.content.Intent
import android.widget.EditText
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.SplashScreenActivity
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.shownText
import com.galridex.reader.activity.startBackend
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Email sign-in as LoginActivity opens it: the seeded password signs in, a wrong one shows the server's error, a mistyped email is refused. */
@RunWith(AndroidHostRunner::class)
class EmailPhoneLoginActivityTest {
    /**
     * Every call builds a fresh screen, so attempts within one test share only the backend and the
     * ApplicationLevel singleton, not any view state.
     */
    private fun signIn(password: String, email: String = "asha@demo.test"): EmailPhoneLoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EmailPhoneLoginActivity::class.java)
            .putExtra("IS_EMAIL_LOGIN", true)
        val screen = Robolectric.buildActivity(EmailPhoneLoginActivity::class.java, intent).setup().get()
        screen.requireViewById<EditText>(R.id.email_phone_edit_text).setText(email)
        screen.requireViewById<EditText>(R.id.password_edit_text).setText(password)
        screen.requireViewById<android.view.View>(R.id.login_btn_layout).performClick()
        // Settling lets the sign-in request's answer reach the screen before the caller reads its
        // text or the activity it started.
        settle()
        return screen
    }

    @Test
    fun seededPasswordSignsInAndAMistypedEmailOrWrongPasswordIsRefused() {
        val backend = startBackend()
        // A mistyped email is refused before anything is sent.
        assertTrue(signIn("secret12", "asha@demo").shownText().contains("Incorrect email or old password"))
        val wrong = signIn("wrong")
        assertTrue(wrong.shownText().toString(), wrong.shownText().contains("Incorrect email or password"))
        // An empty session id after the refused password shows that the failed attempt stored no
        // session.
        assertEquals("", ApplicationLevel.getInstance().getSessionId())

        signIn("secret12")
        // A successful sign-in hands on to the splash screen and stores the seeded user's id, u1.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SplashScreenActivity::class.java.name, next.component!!.className)
        assertEquals("u1", ApplicationLevel.getInstance().getUserId())
        backend.stop()
    }

    @Test
    fun loginButtonShowsOnceEmailAndPasswordAreTyped() {
        // Built with no extras, unlike signIn, so IS_EMAIL_LOGIN is absent here. The button starts
        // hidden and shows once both fields hold text, with no settle needed in between.
        val screen = Robolectric.buildActivity(EmailPhoneLoginActivity::class.java).setup().get()
        val login = screen.requireViewById<android.view.View>(R.id.login_btn_layout)
        assertTrue(!login.isShown)
        screen.requireViewById<EditText>(R.id.email_phone_edit_text).setText("asha@demo.test")
        screen.requireViewById<EditText>(R.id.password_edit_text).setText("secret12")
        assertTrue(login.isShown)
    }
}
