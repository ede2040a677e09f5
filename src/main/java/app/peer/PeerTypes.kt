package app.peer

import io.evbenor.webrtc.Encoding
import kotlinx.coroutines.flow.Flow
import webrtc.RtpReceiver
import webrtc.RtpSender

/** The hive handler's names for the engine's peer connection types. */
typealias PeerConnection = webrtc.PeerConnection
typealias RtcConfiguration = webrtc.RtcConfiguration
typealias SessionDescription = webrtc.Sdp
typealias OfferOptions = webrtc.OfferAnswerOptions
typealias TransceiverDirection = webrtc.RtpTransceiverDirection
typealias IceConnectionState = webrtc.IceConnectionState
typealias IceGatheringState = webrtc.IceGatheringState
typealias IceServer = io.evbenor.webrtc.IceServer
typealias IceTransportPolicy = webrtc.IceTransportPolicy
typealias BundlePolicy = webrtc.BundlePolicy
typealias RtcpMuxPolicy = webrtc.RtcpMuxPolicy
typealias MediaTrack = io.evbenor.webrtc.MediaStreamTrack
typealias ProducerStats = webrtc.RtcStatsReport

/** How a hive transceiver starts: direction, the ids of the streams its track is in, and the encodings to send. */
class RtpTransceiverInit(
    val direction: TransceiverDirection,
    val streams: List<String> = emptyList(),
    val sendEncodings: List<Encoding> = emptyList()
)

/** A transceiver of the hive handler; its mid is set by the offer made after it is added. */
class RtpTransceiver(private val inner: webrtc.RtpTransceiver) {
    val mid: String get() = inner.mid ?: throw IllegalStateException("transceiver has no mid before an offer")
    val sender: RtpSender get() = inner.sender
    val receiver: RtpReceiver get() = inner.receiver
    var direction: TransceiverDirection
        get() = inner.direction
        set(value) {
            inner.direction = value
        }

    fun stop() = inner.stop()
}

fun PeerConnection.iceConnectionStateChanges(): Flow<IceConnectionState> = iceStates
fun PeerConnection.iceGatheringStateChanges(): Flow<IceGatheringState> = gatheringStates
fun PeerConnection.iceCandidates(): Flow<webrtc.IceCandidateEvent> = candidates
fun PeerConnection.negotiationNeeded(): Flow<Unit> = negotiation
fun PeerConnection.dataChannels(): Flow<webrtc.DataChannel> = channels
fun PeerConnection.tracks(): Flow<webrtc.TrackEvent> = trackFlow
