/*
 * Checks how AndroidPermissionsUtils reports a camera and microphone request through its granted
 * and denied callbacks. Each test first sets which permissions the shadow application holds. ask()
 * then records which callback fired, runs the main looper so the request is handled, and moves the
 * clock 31 seconds so any pending wait for an answer ends.
 */
package app.platform

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import app.meeting.DeviceKind
import app.meeting.Permission
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Meeting device permissions: asking for camera and microphone and hearing the answer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidPermissionsUtilsTest {
    /**
     * Camera is requested as CAMERA and microphone as RECORD_AUDIO, in this order, as the first
     * test's check of the requested permissions shows.
     */
    private val asked = listOf(Permission(DeviceKind.CAMERA, false), Permission(DeviceKind.MICROPHONE, false))

    private fun ask(activity: Activity): String {
        var answer = "none"
        AndroidPermissionsUtils(activity).requestPermissions(asked, { answer = "granted" }, { answer = "denied" })
        shadowOf(Looper.getMainLooper()).idle()
        // With the microphone never granted, the second test expects denied only once this wait
        // has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        return answer
    }

    @Test
    fun grantedPermissionsAreReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        assertEquals("granted", ask(activity))
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun aRefusedPermissionIsReportedAsDeniedWhenTheWaitEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals("denied", ask(activity))
    }
}
