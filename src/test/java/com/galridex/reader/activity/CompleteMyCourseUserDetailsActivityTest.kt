/*
 * Checks the details form a logged-in user fills in from the organisation's profile fields. Each
 * test loads one field definition into the settings, builds CompleteMyCourseUserDetailsActivity
 * and inspects the views it made from that definition. Fields are found by using their key as the
 * view tag. A saved value is read back from the backend's users store. The three tests cover a
 * required text field, a file field's upload button and a field with no type.
 */
package com.galridex.reader.activity

import android.Manifest
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.targetbatch.courses.R
import host.AndroidHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The details form a new buyer is sent to (SingleClickPostPaymentActivity, HomeScreenActivity's My Courses): a required field left empty is asked for, then saved on the server. */
@RunWith(AndroidHostRunner::class)
class CompleteMyCourseUserDetailsActivityTest {
    @Test
    fun requiredFieldIsAskedForThenSaved() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"userProfileFields":[{"key":"city","displayName":"City","type":"text","isPartOfMyCourses":true,"isRequired":true}]}""")
        val app = RuntimeEnvironment.getApplication()
        val form = Robolectric.buildActivity(CompleteMyCourseUserDetailsActivity::class.java, Intent(app, CompleteMyCourseUserDetailsActivity::class.java)).setup().get()
        // With the only field marked required, the skip button is GONE, so it cannot be used to
        // leave the form.
        assertEquals(View.GONE, form.requireViewById<View>(R.id.skip_button).visibility)

        form.requireViewById<View>(R.id.submit_button).performClick()
        // Submitting with the required field empty brings up a dialog. Its message is read from
        // the latest dialog shown.
        val alert = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // The format argument is the display name with a leading space, " City", so the expected
        // text must carry that space too.
        assertEquals(app.getString(R.string.please_enter_post_parameter, " City"), alert)

        // Each dynamic field is an EditText inside inner_container, tagged with its field key.
        form.requireViewById<View>(R.id.inner_container).findViewWithTag<EditText>("city").setText("Pune")
        form.requireViewById<View>(R.id.submit_button).performClick()
        settle()
        // The value is read back from the record of user u1 in the backend store after settle(),
        // so the check is against what the server kept, not what the form shows.
        assertEquals("Pune", backend.store.find("users", "_id", "u1")!!.get("city").asString)
        // A successful save closes the form.
        assertTrue(form.isFinishing)
        backend.stop()
    }

    @Test
    fun uploadOpensThePickerOnceImagesMayBeRead() {
        val backend = startBackend()
        loginSeededUser(backend)
        loadOrgSettings(backend, """{"userProfileFields":[{"key":"idCard","displayName":"ID card","type":"file","isPartOfMyCourses":true}]}""")
        val app = RuntimeEnvironment.getApplication()
        // Only READ_MEDIA_IMAGES is granted here. The test therefore shows that this permission
        // alone is enough for the upload button to open the picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)  // the user allowed photos, not notifications
        val form = Robolectric.buildActivity(CompleteMyCourseUserDetailsActivity::class.java, Intent(app, CompleteMyCourseUserDetailsActivity::class.java)).setup().get()
        form.requireViewById<View>(R.id.dynamic_upload_button).performClick()
        // nextStartedActivity takes the first intent not yet consumed. It must be a chooser, not a
        // permission request.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(form).nextStartedActivity.action)
        backend.stop()
    }

    @Test
    fun fieldWithoutTypeIsAskedForAsText() {
        val backend = startBackend()
        loginSeededUser(backend)
        // The field has no "type" key at all.
        loadOrgSettings(backend, """{"userProfileFields":[{"key":"city","displayName":"City","isPartOfMyCourses":true}]}""")
        val app = RuntimeEnvironment.getApplication()
        val form = Robolectric.buildActivity(CompleteMyCourseUserDetailsActivity::class.java, Intent(app, CompleteMyCourseUserDetailsActivity::class.java)).setup().get()
        val city = form.requireViewById<View>(R.id.inner_container).findViewWithTag<EditText>("city")
        // With no type given, the form still builds an EditText for the field, with plain
        // TYPE_CLASS_TEXT input.
        assertEquals(InputType.TYPE_CLASS_TEXT, city.inputType)
        backend.stop()
    }
}
