/*
 * Walks through sign-up from the launcher: the splash screen started from the package's launch
 * intent, the login screen it opens, that screen's sign-up entry, then CreateNewAccountActivity.
 * The account screen is filled three times from the same intent against one backend, so the order
 * of the attempts matters. The weak password and the taken email must each be refused before the
 * new email creates the account and signs in. next() and withText() locate the started intents and
 * the sign-up entry.
 */
package com.galridex.reader.onboarding.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Backend
import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.activity.SplashScreenActivity
import com.galridex.reader.activity.settle
import com.galridex.reader.activity.startBackend
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Sign-up as a new user reaches it: launcher, login screen, "Sign up with email"; a weak password and a taken email are refused. */
@RunWith(AndroidHostRunner::class)
class CreateNewAccountActivityTest {
    /**
     * generateSequence stops at the first null, so if no started intent names cls, first() throws;
     * intents skipped on the way are consumed from the queue.
     */
    private fun next(from: Activity, cls: Class<*>): Intent =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == cls.name }

    /**
     * Searches depth-first and returns the first TextView whose entire text equals the given text;
     * partial matches do not count.
     */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Each call builds a new activity from the same intent and submits name, email and password in
     * one go.
     */
    private fun signUp(intent: Intent, email: String, password: String): CreateNewAccountActivity {
        val screen = Robolectric.buildActivity(CreateNewAccountActivity::class.java, intent).setup().get()
        screen.binding.edtName.setText("Meera Iyer")
        screen.binding.edtEmail.setText(email)
        screen.binding.edtPassword.setText(password)
        screen.binding.btnGetStarted.performClick()
        settle()
        return screen
    }

    @Test
    fun newEmailMakesAnAccountAndSignsInAndAWeakPasswordOrTakenEmailIsRefused() {
        // Only the backend is started here, because the test drives the app's launch itself.
        val backend: Backend = startBackend()
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        settle()
        val login = Robolectric.buildActivity(LoginActivity::class.java, next(splash, LoginActivity::class.java)).setup().get()
        settle(500)
        var button = login.window.decorView.withText("Sign up with email")!!
        // Climbs to the nearest ancestor that handles clicks; the cast throws if it passes the
        // root without finding one.
        while (!button.hasOnClickListeners()) button = button.parent as View
        button.performClick()
        val intent = next(login, CreateNewAccountActivity::class.java)

        // The organisation asks for strong passwords (its config, loaded by the launcher).
        val weak = signUp(intent, "meera@demo.test", "secret99")
        // The weak password is rejected on the password field with the full list of required
        // character kinds.
        assertEquals("The password needs a capital letter, a small letter, a number and a special character.",
            weak.binding.inputLayoutPassword.error.toString())
        signUp(intent, "asha@demo.test", "Secret#99")
        // A taken email is reported by a toast rather than a field error.
        assertEquals("An account with this email already exists", ShadowToast.getTextOfLatestToast())

        signUp(intent, "meera@demo.test", "Secret#99")
        // find returns null when no user has that email, so the !! fails the test if the account
        // was not created.
        val user = backend.store.find("users", "email", "meera@demo.test")!!
        assertEquals("Meera Iyer", user.get("name").asString)
        // Signed in by the login that follows the sign-up, its password read from the request body.
        assertEquals(user.get("_id").asString, ApplicationLevel.getInstance().getUserId())
        backend.stop()
    }
}
