package com.galridex.reader.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.targetbatch.courses.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment

/** The account screen's "edit profile": the organisation's name field, edited and saved, is stored on the server and shown on reopening. */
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
}
