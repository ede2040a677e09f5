/*
 * Follows a password change that starts from Settings: the settings row must start
 * ChangePasswordActivity, which is then built from that same intent. On that one screen, an empty
 * current password, a wrong one and the right one are submitted in turn. The last check reads the
 * new password back from the backend's users store.
 */
package com.galridex.reader.activity

import android.widget.Button
import android.widget.EditText
import com.galridex.reader.home.activities.SettingsActivity
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.Shadows.shadowOf

/** Settings opens the password change; a wrong current password is refused, the right one stores the new password. */
@RunWith(AndroidHostRunner::class)
class ChangePasswordActivityTest {
    @Test
    fun wrongCurrentPasswordIsRefusedAndTheRightOneChangesIt() {
        val backend = startBackend()
        loginSeededUser(backend)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.requireViewById<android.view.View>(R.id.change_password_text).performClick()
        val opened = shadowOf(settings).nextStartedActivity
        assertEquals(ChangePasswordActivity::class.java.name, opened.component!!.className)

        val controller = Robolectric.buildActivity(ChangePasswordActivity::class.java, opened).setup()
        val screen = controller.get()
        val old = screen.requireViewById<EditText>(R.id.old_password)
        // Clicked with every field empty, the old-password field shows the field_required error.
        screen.requireViewById<Button>(R.id.change_password_button).performClick()
        assertEquals(screen.getString(R.string.field_required), old.error.toString())

        old.setText("wrong-one")
        screen.requireViewById<EditText>(R.id.new_password).setText("newsecret")
        screen.requireViewById<EditText>(R.id.confirm_password).setText("newsecret")
        screen.requireViewById<Button>(R.id.change_password_button).performClick()
        settle()
        // This text arrives with the server's answer, so it is checked only after settle.
        assertEquals("The current password is not correct", old.error.toString())

        old.setText("secret12")
        screen.requireViewById<Button>(R.id.change_password_button).performClick()
        settle()
        assertTrue(screen.isFinishing)
        // The seeded user's id is u1, so the record under that id must now hold the new password.
        assertEquals("newsecret", backend.store.find("users", "_id", "u1")!!.get("password").asString)
        backend.stop()
    }
}
