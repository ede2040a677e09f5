/*
 * Holds a sent track and talks to its transport through observer events. close emits "@close" with
 * a reason. pause and resume always set paused, but touch the track only when disableTrackOnPause
 * is set. replaceTrack sends "@replacetrack" with two callbacks and suspends until the transport
 * calls one, then swaps the track.
 */
package io.evbenor.media

import io.evbenor.media.utils.RtpParameters
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import media.handlers.BaseHandler
import webrtc.RtpSender

/**
 * A track being sent on a send transport under the server's producer id. Its transport watches
 * [observer] for "@close", "@replacetrack", "@setmaxspatiallayer" and "@setrtpencodingparameters".
 */
class Producer(
    val id: String,
    val localId: String,
    val rtpSender: RtpSender?,
    track: kp.MediaStreamTrack?,
    val rtpParameters: RtpParameters,
    val stopTracks: Boolean,
    val disableTrackOnPause: Boolean,
    val zeroRtpOnPause: Boolean,
    val appData: Map<String, Any?>,
    val stream: kp.MediaStream?,
    val source: String,
    private val logger: logging.Logger2,
    private val handler: BaseHandler
) {
    var track: kp.MediaStreamTrack? = track
        private set
    var closed = false
        private set
    /**
     * A disabled track starts the producer paused; a null track starts it unpaused.
     */
    var paused = track?.enabled == false
        private set
    val kind: String? get() = track?.kind?.toString()

    val observer = MutableSharedFlow<TransportEvent>(extraBufferCapacity = 16)

    suspend fun close(reason: String? = null) {
        if (closed) return
        logger.info("MEDIASOUP: Producer: close()")
        closed = true
        // The track is stopped only when stopTracks is set.
        if (stopTracks) track?.stop()
        observer.emit(TransportEvent("@close", mapOf("reason" to reason)))
    }

    fun pause() {
        if (closed) return
        paused = true
        if (disableTrackOnPause) track?.enabled = false
    }

    fun resume() {
        if (closed) return
        paused = false
        if (disableTrackOnPause) track?.enabled = true
    }

    /** Asks the transport to send [newTrack] instead; the old track is stopped when stopTracks is set. */
    suspend fun replaceTrack(newTrack: kp.MediaStreamTrack) {
        if (closed) throw Exception("closed")
        // Completed with null by the callback and with the error text by the errback.
        val failure = CompletableDeferred<String?>()
        observer.emit(
            TransportEvent(
                "@replacetrack",
                mapOf("track" to newTrack, "callback" to { _: Any? -> failure.complete(null); Unit }, "errback" to { e: String -> failure.complete(e); Unit })
            )
        )
        // On error it throws here, so the old track stays in place and is not stopped.
        failure.await()?.let { throw Exception(it) }
        // Not stopped when the same track is passed again.
        if (stopTracks && track != newTrack) track?.stop()
        // Example: a paused producer with disableTrackOnPause gets a disabled new track, keeping
        // the pause.
        if (disableTrackOnPause) newTrack.enabled = !paused
        track = newTrack
    }
}
