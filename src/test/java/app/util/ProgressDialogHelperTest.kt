/*
 * Checks ProgressDialogHelper, which keeps one progress dialog across calls. A second showProgress
 * while a dialog shows leaves that same dialog in place, so the background from the first call
 * stays. After dismiss, the next call builds a new dialog, whose background is the
 * progress_background colour when passed true. dismiss must still clear a dialog whose window was
 * already removed, and a finishing activity gets no dialog.
 */
package app.util

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import com.targetbatch.courses.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

// The helper needs only an Activity: the framework's Application stands in while the app's one is still out of the build.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ProgressDialogHelperTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() = ProgressDialogHelper.dismiss()

    @Test
    fun oneDialogAtATimeUntilDismissed() {
        ProgressDialogHelper.showProgress(activity)
        val first = ShadowDialog.getLatestDialog()
        ProgressDialogHelper.showProgress(activity, true)
        assertSame(first, ShadowDialog.getLatestDialog())
        // The first call passed no flag, so no background is set; the second call's true has no
        // effect while a dialog already shows.
        assertNull(first.findViewById<android.view.View>(R.id.reload_progress_layout)!!.background)

        ProgressDialogHelper.dismiss()
        assertFalse(first.isShowing)
        ProgressDialogHelper.showProgress(activity, true)
        val second = ShadowDialog.getLatestDialog()
        assertNotSame(first, second)
        assertTrue(second.isShowing)
        val background = second.findViewById<android.view.View>(R.id.reload_progress_layout)!!.background
        // The new dialog carries the colour resolved from the activity's own resources.
        assertEquals(activity.getColor(R.color.progress_background), (background as ColorDrawable).color)
    }

    @Test
    fun aDialogWhoseScreenIsGoneDoesNotBlockTheNext() {
        ProgressDialogHelper.showProgress(activity)
        val first = ShadowDialog.getLatestDialog()
        // Android removes a destroyed activity's windows, so dismissing its dialog then throws.
        activity.windowManager.removeViewImmediate(first.window!!.decorView)
        ProgressDialogHelper.dismiss()
        ProgressDialogHelper.showProgress(activity)
        // The stale dialog is dropped rather than reused, even though its window was already gone
        // when dismiss ran.
        assertNotSame(first, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aFinishingScreenGetsNoDialog() {
        activity.finish()
        ProgressDialogHelper.showProgress(activity)
        // Nothing was shown in this test, so the latest dialog stays null.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
