package socket.inbound

import app.signaling.models.CodecModel
import app.signaling.models.HeaderExtensionModel
import kotlinx.serialization.Serializable

/*
 * The mediasoup producer payloads the media session sends the room node: a producer's app data
 * (whose peer, whether it is a screen share) and its RTP parameters. A consumer's RTP parameters
 * arrive in the same shape.
 */

@Serializable
data class PeerAppData(
    var screenShare: Boolean = false,
    val peerId: String,
)

@Serializable
data class EncodingRequest(
    val ssrc: Int? = null,
)

/** RTCP settings of RTP parameters. */
@Serializable
data class RtpParametersRequest(
    val cname: String? = null,
    val reducedSize: Boolean? = null,
    val mux: Boolean? = null,
)

/** A producer's (or consumer's) RTP parameters. */
@Serializable
data class ProduceRequest(
    val codecs: List<CodecModel>? = null,
    val headerExtensions: List<HeaderExtensionModel>? = null,
    val encodings: List<EncodingRequest>? = null,
    val rtcp: RtpParametersRequest? = null,
    val mid: String? = null,
)
