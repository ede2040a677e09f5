/*
 * Wraps a received track. Its paused state is read from track.enabled, so pause and resume flip
 * the track directly and do nothing once closed. close stops the track once and emits "@close" on
 * observer for the transport; stats come from the handler under localId.
 */
package io.evbenor.media

import io.evbenor.media.utils.RtpParameters
import kotlinx.coroutines.flow.MutableSharedFlow
import media.handlers.BaseHandler
import webrtc.RtpReceiver

/** A remote producer's track received on a recv transport; closing it tells the transport ("@close"). */
class Consumer(
    val id: String,
    val localId: String,
    val producerId: String,
    val rtpReceiver: RtpReceiver?,
    val track: kp.MediaStreamTrack,
    val rtpParameters: RtpParameters,
    val appData: Map<String, Any?>,
    val stream: kp.MediaStream?,
    val peerId: String,
    private val logger: logging.Logger2,
    private val handler: BaseHandler
) {
    var closed = false
        private set
    /**
     * Read live from the track, so a change made to the track elsewhere shows here too.
     */
    val paused: Boolean get() = !track.enabled
    val kind: String get() = track.kind.toString()

    /**
     * emit suspends only when 16 events wait on a slow collector; with no collector the event is
     * dropped.
     */
    val observer = MutableSharedFlow<TransportEvent>(extraBufferCapacity = 16)

    suspend fun close() {
        if (closed) return
        logger.info("MEDIASOUP: Consumer: close()")
        // Set before emitting, so a second close returns at once.
        closed = true
        track.stop()
        observer.emit(TransportEvent("@close"))
    }

    fun pause() {
        if (!closed) track.enabled = false
    }

    fun resume() {
        if (!closed) track.enabled = true
    }

    suspend fun getStats() = handler.getReceiverState(localId)
}
