package app.media

import hive.handlers.SignalingClient
import rtc.MediaTrack

/** What a hive producer is made with: its ids, the handler it sends through, its track and how pausing works. */
class MetaController(
    private val producerId: String,
    private val transportId: String,
    private val signaling: SignalingClient,
    private val track: MediaTrack,
    private val useTrackControl: Boolean = true,
    private val stopTrackOnClose: Boolean = true,
    private val sendPauseToServer: Boolean = true,
    private val appData: Map<String, Any> = emptyMap(),
    private val timeoutMs: Long = 10_000
) {
    fun producerId() = producerId
    fun transportId() = transportId
    fun signaling() = signaling
    fun track() = track
    fun useTrackControl() = useTrackControl
    fun stopTrackOnClose() = stopTrackOnClose
    fun sendPauseToServer() = sendPauseToServer
    fun appData() = appData
    fun timeoutMs() = timeoutMs
}
