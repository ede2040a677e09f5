/*
 * Decodes preset JSON and checks what WaitingRoomPermissions and VideoPermissions derive from it.
 * A host preset passes its values straight through. A preset whose video block is empty falls back
 * to no admitting, the SKIP waiting room, NOT_ALLOWED sharing, 720p and 30 fps. A body with no
 * preset makes fromUserPreset throw IllegalArgumentException.
 */
package app.stream

import app.evbenor.models.ScreenShareAccess
import io.evbenor.core.network.models.UserPresetDataWrapper
import io.evbenor.core.network.models.WaitingRoomType
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** What a participant's preset allows: admitting waiting peers, and sharing video at which quality. */
class PresetPermissionsTest {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Wraps the text in the same UserPresetDataWrapper shape both fromUserPreset methods read.
     */
    private fun preset(body: String) = json.decodeFromString(UserPresetDataWrapper.serializer(), body)

    @Test
    fun aHostPresetAdmitsWaitingPeersAndSharesVideo() {
        val host = preset("""{"data":{"preset":{"permissions":{"acceptWaitingRequests":true,"waitingRoomType":"WAIT_FOR_HOST",
            "produce":{"video":{"allow":true,"quality":"1080p","frameRate":24}}}}}}""")
        assertEquals(WaitingRoomPermissions(true, WaitingRoomType.WAIT_FOR_HOST), WaitingRoomPermissions.fromUserPreset(host))
        // allow true becomes ScreenShareAccess.ALLOWED, while quality and frameRate are taken as
        // given.
        assertEquals(VideoPermissions(ScreenShareAccess.ALLOWED, "1080p", 24), VideoPermissions.fromUserPreset(host))
    }

    @Test
    fun missingValuesFallBackAndAMissingPresetIsRefused() {
        val student = preset("""{"data":{"preset":{"permissions":{"produce":{"video":{}}}}}}""")
        assertEquals(WaitingRoomPermissions(false, WaitingRoomType.SKIP), WaitingRoomPermissions.fromUserPreset(student))
        assertEquals(VideoPermissions(ScreenShareAccess.NOT_ALLOWED, "720p", 30), VideoPermissions.fromUserPreset(student))
        assertThrows(IllegalArgumentException::class.java) { WaitingRoomPermissions.fromUserPreset(preset("""{"data":{}}""")) }
    }
}
