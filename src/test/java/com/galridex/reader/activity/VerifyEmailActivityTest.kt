/*
 * Checks email and phone verification on VerifyEmailActivity against a running backend. Each test
 * signs in over HTTP, drives the screen's send and verify buttons, reads the issued code from the
 * backend's store and asserts on toasts, local flags and the stored user. The screen enters phone
 * mode through the IS_MOBILE extra.
 */
package com.galridex.reader.activity

import android.widget.Button
import android.widget.EditText
import app.util.AppPreferences
import backend.domain
import com.galridex.applicationlevel.ApplicationLevel
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.shadows.ShadowToast

/** The code sent to the signed-in user's email verifies it; another code is refused with the server's message. The OTP sent to a phone marks it verified on the server. */
@RunWith(AndroidHostRunner::class)
class VerifyEmailActivityTest {
    /**
     * Logs in with a form-encoded POST to the backend's login endpoint and takes authToken from
     * the JSON reply. The token, user id u1 and an email are then put where the app reads its
     * session, so the screen acts for that user.
     */
    private fun signIn(backend: backend.Backend) {
        val app = ApplicationLevel.getInstance()
        val token = com.google.gson.JsonParser.parseString(
            java.net.URL("https://${backend.domain}/readerapi/login")
                .openConnection().let { it as java.net.HttpURLConnection }.apply { requestMethod = "POST"; doOutput = true }
                .apply { outputStream.write("email=asha@demo.test&password=secret12".toByteArray()) }.inputStream.bufferedReader().readText()
        ).asJsonObject.get("authToken").asString
        app.setUserId("u1"); app.setSessionAuthToken(token)
        AppPreferences.getInstance(app).setUserEmail("demoacademy-asha@demo.test")
    }

    @Test
    fun sentCodeVerifiesTheEmailAndAWrongCodeIsRefused() {
        val backend = startBackend()
        val app = ApplicationLevel.getInstance()
        signIn(backend)
        val screen = Robolectric.buildActivity(VerifyEmailActivity::class.java).setup().get()
        screen.requireViewById<Button>(R.id.send_code_button).performClick()
        settle()
        // The code is read from u1's stored record, so it must be read after the send click has
        // been handled.
        val code = backend.store.find("users", "_id", "u1")!!.get("verifyCode").asString

        screen.requireViewById<EditText>(R.id.verification_code).setText("000000")
        screen.requireViewById<Button>(R.id.verify_code_button).performClick()
        settle()
        // Only the most recent toast is read, so each check comes right after its own click.
        assertEquals("Invalid code", ShadowToast.getTextOfLatestToast())

        screen.requireViewById<EditText>(R.id.verification_code).setText(code)
        screen.requireViewById<Button>(R.id.verify_code_button).performClick()
        settle()
        assertEquals("Email verified successfully", ShadowToast.getTextOfLatestToast())
        // Success also sets the emailVerified flag in the local preferences.
        assertTrue(AppPreferences.getInstance(app).getUserFlag("emailVerified"))
        backend.stop()
    }

    @Test
    fun phoneIsMarkedVerifiedOnTheServerWithTheOtpSentToIt() {
        val backend = startBackend()
        signIn(backend)
        // IS_MOBILE set to true puts the screen in phone mode, where a number is entered before
        // sending.
        val intent = android.content.Intent(ApplicationLevel.getInstance(), VerifyEmailActivity::class.java).putExtra("IS_MOBILE", true)
        val screen = Robolectric.buildActivity(VerifyEmailActivity::class.java, intent).setup().get()
        screen.requireViewById<EditText>(R.id.phone_number_edit).setText("9876501234")
        screen.requireViewById<Button>(R.id.send_code_button).performClick()
        settle()
        val user = backend.store.find("users", "_id", "u1")!!
        screen.requireViewById<EditText>(R.id.verification_code).setText(user.get("phoneOtp").asString)
        screen.requireViewById<Button>(R.id.verify_code_button).performClick()
        settle()
        assertTrue(user.get("phoneVerified")?.asBoolean == true)
        // Checked with endsWith, since the stored phone may carry more before the entered digits.
        assertTrue(user.get("phone").asString.endsWith("9876501234"))
        backend.stop()
    }
}
