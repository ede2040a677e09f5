package media.handlers

import cp.RTCRtpMediaType
import io.evbenor.media.DtlsParameters
import io.evbenor.media.ExtendedRtpCapabilities
import io.evbenor.media.IceCandidate
import io.evbenor.media.IceParameters
import io.evbenor.media.ProducerCodecOptions
import io.evbenor.media.SctpParameters
import io.evbenor.media.TransportDirection
import io.evbenor.media.TransportEvent
import io.evbenor.media.utils.ProducerCodec
import io.evbenor.media.utils.RtpCapabilities
import io.evbenor.media.utils.RtpParameters
import io.evbenor.webrtc.Encoding
import io.evbenor.webrtc.IceServer
import io.evbenor.webrtc.MediaStream
import io.evbenor.webrtc.MediaStreamTrack
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import media.SctpCapabilities
import webrtc.IceTransportPolicy
import webrtc.RtcStatsReport
import webrtc.RtpReceiver
import webrtc.RtpSender

/**
 * Runs one transport's side of WebRTC: the peer connection, its SDP and its transceivers. The
 * transport talks to it through these calls and hears from it through [observer]
 * ("@connect", "@connectionstatechange").
 */
abstract class BaseHandler {
    private val events = MutableSharedFlow<TransportEvent>(extraBufferCapacity = 16)

    val observer: SharedFlow<TransportEvent> get() = events

    protected fun getEvents(): MutableSharedFlow<TransportEvent> = events

    abstract suspend fun close()
    abstract suspend fun getNativeRtpCapabilities(): RtpCapabilities
    abstract suspend fun getSupportedCapabilities(): SctpCapabilities

    /** The SCTP capabilities of this device. */
    suspend fun getTransportInfo(): SctpCapabilities = getSupportedCapabilities()

    abstract suspend fun getReceiverState(localId: String?): RtcStatsReport?
    abstract suspend fun getSenderState(localId: String?): RtcStatsReport?
    abstract suspend fun getTransportStats(): List<RtcStatsReport>
    abstract suspend fun receive(options: MediaTrackInfo): RecvResult
    abstract suspend fun replaceTrack(options: ReplaceTrackOptions)
    abstract suspend fun run(config: RunConfig)
    abstract suspend fun send(options: ProducerInfo): ProducerResult
    abstract suspend fun setMaxSpatialLayer(options: SetMaxSpatialLayerOptions)
    abstract suspend fun setRtpEncodingParameters(options: SetRtpEncodingParametersOptions)
    abstract suspend fun stopReceiving(localId: String)
    abstract suspend fun stopSending(localId: String, reason: String? = null)

    companion object {
        /** The handler for this platform's WebRTC (unified plan). */
        fun create(logger: logging.Logger2): BaseHandler = UnifiedPlanHandler(logger)
    }
}

/** What run() sets a handler up with. */
class RunConfig(
    val direction: TransportDirection,
    val iceParameters: IceParameters,
    val iceCandidates: List<IceCandidate>,
    val dtlsParameters: DtlsParameters,
    val sctpParameters: SctpParameters?,
    val iceServers: List<IceServer>,
    val iceTransportPolicy: IceTransportPolicy?,
    val additionalSettings: Map<String, Any?>,
    val proprietaryConstraints: Map<String, Any?>,
    val extendedRtpCapabilities: ExtendedRtpCapabilities?
)

/** A track to send, with its encodings, codec choice and stream. */
class ProducerInfo(
    val track: MediaStreamTrack,
    val encodings: MutableList<Encoding>,
    val codecOptions: ProducerCodecOptions?,
    val codec: ProducerCodec?,
    val stream: MediaStream?
)

/** What send() gives back: the transceiver's mid, the RTP parameters sent with and the sender. */
class ProducerResult(val localId: String, val rtpParameters: RtpParameters, val rtpSender: RtpSender?)

/** A remote producer's track to receive. */
class MediaTrackInfo(val trackId: String, val kind: RTCRtpMediaType, val rtpParameters: RtpParameters)

/** What receive() gives back. */
class RecvResult(val localId: String, val track: MediaStreamTrack, val rtpReceiver: RtpReceiver?, val stream: MediaStream)

class ReplaceTrackOptions(val localId: String, val track: MediaStreamTrack)

class SetMaxSpatialLayerOptions(val localId: String, val spatialLayer: Int)

class SetRtpEncodingParametersOptions(val localId: String, val params: Encoding)

// The transport's names for the handler's options.
typealias HandlerRunOptions = RunConfig
typealias HandlerSendOptions = ProducerInfo
typealias HandlerReceiveOptions = MediaTrackInfo
typealias HandlerReplaceTrackOptions = ReplaceTrackOptions
typealias HandlerSetMaxSpatialLayerOptions = SetMaxSpatialLayerOptions
typealias HandlerSetRtpEncodingParametersOptions = SetRtpEncodingParametersOptions

internal fun logging.Logger2.log(message: String) = debug(message)
