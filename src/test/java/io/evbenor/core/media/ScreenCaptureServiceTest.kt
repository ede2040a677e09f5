/*
 * Starts the screen-capture service under Robolectric and checks that the consent intent packed
 * into its start intent reaches the callback registered beforehand. It also checks that a
 * foreground notification with the expected title is shown. A second service is then created and
 * destroyed, after which a fresh start must reach no callback.
 */
package io.evbenor.core.media

import android.app.Activity
import android.app.Application
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Screen sharing: the foreground service that holds the projection consent while the screen is shared. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreenCaptureServiceTest {
    @Test
    fun consentGoesToTheSharerWhileTheServiceIsInTheForeground() {
        var handed: Intent? = null
        // The callback must be in place before startCommand, which the test expects to hand the
        // consent over.
        ScreenCaptureService.registerCallback { handed = it }
        val consent = Intent("projection-consent").putExtra("token", 42)
        val context = RuntimeEnvironment.getApplication()
        val start = ScreenCaptureService.createStartIntent(context, Activity.RESULT_OK, consent)

        // Calls create() and then startCommand with flags 0 and startId 1; get() returns the
        // service for the shadow checks.
        val service = Robolectric.buildService(ScreenCaptureService::class.java, start).create().startCommand(0, 1).get()

        assertEquals(42, handed!!.getIntExtra("token", 0))
        val shown = shadowOf(service).lastForegroundNotification
        assertNotNull(shown)
        assertEquals("Sharing your screen", shadowOf(shown).contentTitle)

        // Once stopped, a later start hands nothing on until a sharer registers again.
        Robolectric.buildService(ScreenCaptureService::class.java, start).create().destroy()
        handed = null
        Robolectric.buildService(ScreenCaptureService::class.java, start).create().startCommand(0, 2)
        assertNull(handed)
    }
}
