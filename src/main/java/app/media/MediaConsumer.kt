package app.media

import kotlinx.coroutines.flow.MutableSharedFlow
import rtc.MediaTrack

/**
 * A remote producer's track received on a hive transport. Pausing and resuming disable and enable
 * the track and are reported on [events] ("pause", "resume", "close").
 */
class MediaConsumer(
    val id: String,
    val producerId: String,
    val producingPeerId: String,
    val info: ConsumerInfo,
    val track: MediaTrack?
) {
    val events = MutableSharedFlow<ProducerEvent>(extraBufferCapacity = 16)
    var paused: Boolean = info.paused
        private set
    var closed = false
        private set
    val kind get() = info.kind
    val screenShare get() = info.screenShare

    init {
        track?.setEnabled(!paused)
    }

    suspend fun pause() {
        if (closed || paused) return
        paused = true
        track?.setEnabled(false)
        events.emit(ProducerEvent("pause"))
    }

    suspend fun resume() {
        if (closed || !paused) return
        paused = false
        track?.setEnabled(true)
        events.emit(ProducerEvent("resume"))
    }

    suspend fun close() {
        if (closed) return
        closed = true
        track?.stop()
        events.emit(ProducerEvent("close"))
    }
}
