package com.galridex.reader.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.targetbatch.courses.R
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The account screen's "edit profile": the organisation's name field, edited and saved, is stored on the server and shown on reopening; an emptied phone is refused. */
@RunWith(AndroidHostRunner::class)
class ProfileActivityTest {
    @Test
    fun editedNameIsSavedAndShown() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"userProfileFields":[{"key":"fname","displayName":"Name","isRequired":true}]}""")

        val app = RuntimeEnvironment.getApplication()
        // AccountFragment.openProfile's intent.
        val open = { Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("IS_ZOOM", true)).setup().get() }
        val screen = open()
        val name = screen.requireViewById<EditText>(R.id.first_name)
        assertEquals("Asha Rao", name.text.toString())
        name.setText("Asha R. Menon")
        screen.requireViewById<Button>(R.id.save_button).performClick()
        settle()
        assertEquals("Asha R. Menon", backend.store.find("users", "_id", "u1")!!.get("name").asString)

        assertEquals("Asha R. Menon", open().requireViewById<EditText>(R.id.first_name).text.toString())
        backend.stop()
    }

    @Test
    fun emptiedPhoneIsRefused() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"userProfileFields":[{"key":"phone","displayName":"Mobile","isRequired":true}]}""")
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(ProfileActivity::class.java, Intent(app, ProfileActivity::class.java).putExtra("IS_ZOOM", true)).setup().get()
        screen.requireViewById<EditText>(R.id.edit_profile_phone).setText("")
        screen.requireViewById<Button>(R.id.save_button).performClick()
        settle(500)
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.valid_phone_number_alert), alert.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("9876543210", backend.store.find("users", "_id", "u1")!!.get("phone").asString)
        backend.stop()
    }
}
