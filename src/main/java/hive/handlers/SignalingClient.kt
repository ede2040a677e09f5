package hive.handlers

import app.peer.MediaTrack
import app.peer.PeerConnection
import app.peer.ProducerStats
import app.peer.RtpTransceiver
import app.peer.SessionDescription
import app.peer.TransceiverDirection
import io.evbenor.webrtc.Encoding
import webrtc.RtpReceiver
import webrtc.TrackEvent

/**
 * One hive transport's side of WebRTC: set up by init(), then connect(), send() and stopSending()
 * each give an offer for the server and a callback that applies the server's answer.
 */
abstract class SignalingClient {
    /** Sending transceivers by mid, once their answer is applied. */
    protected val transceivers = HashMap<String, RtpTransceiver>()

    /** Receivers of remote tracks by track id. */
    protected val receivers = HashMap<String, RtpReceiver>()

    abstract fun getProtocolName(): String
    abstract suspend fun getReceiverStats(localId: String): ProducerStats
    abstract suspend fun getSenderStats(localId: String): ProducerStats
    abstract suspend fun replaceTrack(localId: String, track: MediaTrack?)
    abstract suspend fun stopSending(localId: String): SdpResult
    abstract fun close()
    abstract suspend fun connect(): SdpResult
    abstract fun getPeerConnection(): PeerConnection
    abstract suspend fun getStats(): ProducerStats
    abstract suspend fun init(handlerOptions: EcommerceTracker)
    abstract suspend fun send(sendOptions: EventNames): EventController

    /** Keeps a remote track's receiver so its stats can be read by track id. */
    fun addReceiver(trackId: String, receiver: RtpReceiver) {
        receivers[trackId] = receiver
    }

    /** The offer that stops the producer sent under [transportId] (its transceiver mid). */
    suspend fun createOffer(transportId: String): SdpResult = stopSending(transportId)

    suspend fun fetchStats(transportId: String): ProducerStats = getSenderStats(transportId)

    /** Sends [track] (or nothing, for a paused producer) on the producer's transceiver. */
    suspend fun updateProducerTrack(transportId: String, track: MediaTrack?) {
        val transceiver = transceivers[transportId] ?: throw Error("Associated RtpTransceiver not found")
        if (track == null) transceiver.sender.replaceTrack(null) else replaceTrack(transportId, track)
    }
}

/** The offer for the server and what to do with its answer. */
class SdpResult(val offer: SessionDescription, private val onAnswer: suspend (SessionDescription) -> Unit) {
    fun getOfferSdp(): SessionDescription = offer
    fun getCallback(): suspend (SessionDescription) -> Unit = onAnswer

    /** Applies the server's answer. */
    suspend fun callback(answer: SessionDescription) = onAnswer(answer)
}

/** What send() gives back: the offer, the callback that applies the answer and returns the mid, and the main SSRC. */
class EventController(
    val offer: SessionDescription,
    val callback: suspend (SessionDescription) -> String,
    val localId: Long? = null
)

/** Codec choice of a send: the codec name to keep ("opus", "VP8", ...) and extra rtcp-fb lines for it ("nack pli", ...). */
class SendSettings(val codec: String? = null, val extraFeedback: List<String>? = null)

/** What to send: the track, the id of its stream, its encodings and codec settings. */
class EventNames(
    val track: MediaTrack,
    val streamId: String,
    val encodings: List<Encoding>? = null,
    val settings: SendSettings? = null
)

/** How init() sets the handler up: its direction, ICE settings, extra settings and where remote tracks go. */
class EcommerceTracker(
    val direction: TransceiverDirection,
    val iceServers: List<app.peer.IceServer>? = null,
    val iceTransportPolicy: app.peer.IceTransportPolicy? = null,
    val additionalSettings: Map<String, Any?>? = null,
    val onTrack: (TrackEvent) -> Unit = {}
)
