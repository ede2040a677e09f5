/*
 * Robolectric tests of the profile editor, each run against a backend started for that test and
 * stopped at its end. signedInWithRequired first logs the seeded user in, then loads organisation
 * settings that list exactly one profile field. Only after both does openProfile build
 * ProfileActivity from an intent carrying IS_ZOOM. Each test changes views on the screen, then
 * checks the backend's stored user record as well as the screen, so a save must actually reach the
 * server to pass.
 */
package com.galridex.reader.activity

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.targetbatch.courses.R
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The account screen's "edit profile": the organisation's name field, edited and saved, is stored on the server and shown on reopening; an emptied phone is refused. */
@RunWith(AndroidHostRunner::class)
class ProfileActivityTest {
    /** The account screen's edit profile, from AccountFragment.openProfile's intent. */
    private fun openProfile() = Robolectric.buildActivity(ProfileActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ProfileActivity::class.java).putExtra("IS_ZOOM", true)).setup().get()

    /** Signed in as the seeded learner, with the organisation's one profile [field] required. */
    private fun signedInWithRequired(backend: backend.Backend, field: String) {
        // Login runs first, so the launcher run inside loadOrgSettings starts with a session
        // already stored.
        loginSeededUser(backend)
        // [field] is spliced raw into a JSON array, so it must be exactly one JSON object.
        loadOrgSettings(backend, """{"userProfileFields":[$field]}""")
    }

    @Test
    fun editedNameIsSavedAndShown() {
        val backend = startBackend()
        signedInWithRequired(backend, """{"key":"fname","displayName":"Name","isRequired":true}""")
        val screen = openProfile()
        val name = screen.requireViewById<EditText>(R.id.first_name)
        // The field opens prefilled with user u1's stored name, which shows the screen loaded the
        // profile.
        assertEquals("Asha Rao", name.text.toString())
        name.setText("Asha R. Menon")
        screen.requireViewById<Button>(R.id.save_button).performClick()
        // settle lets the save request finish before the stored record is read.
        settle()
        assertEquals("Asha R. Menon", backend.store.find("users", "_id", "u1")!!.get("name").asString)

        // A second, newly built screen must show the edited name, so the value comes back from the
        // saved profile rather than from the first screen's views.
        assertEquals("Asha R. Menon", openProfile().requireViewById<EditText>(R.id.first_name).text.toString())
        backend.stop()
    }

    @Test
    fun fieldWithoutTypeIsShownAsText() {
        val backend = startBackend()
        signedInWithRequired(backend, """{"key":"city","displayName":"City"}""")
        // The field's key becomes the view's tag; a field with no type must still get an EditText.
        val city = openProfile().window.decorView.findViewWithTag<android.view.View>("city")
        assertTrue(city is EditText)
        backend.stop()
    }

    @Test
    fun emptiedPhoneIsRefused() {
        val backend = startBackend()
        signedInWithRequired(backend, """{"key":"phone","displayName":"Mobile","isRequired":true}""")
        val screen = openProfile()
        screen.requireViewById<EditText>(R.id.edit_profile_phone).setText("")
        screen.requireViewById<Button>(R.id.save_button).performClick()
        // The wait gives the validation dialog time to appear before ShadowDialog is asked for the
        // latest one.
        settle(500)
        val alert = ShadowDialog.getLatestDialog()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.valid_phone_number_alert), alert.findViewById<TextView>(android.R.id.message).text.toString())
        // The stored phone is still the seeded value, so the refused save sent nothing.
        assertEquals("9876543210", backend.store.find("users", "_id", "u1")!!.get("phone").asString)
        backend.stop()
    }
}
