package io.evbenor.media.utils

import cp.RTCRtpMediaType
import io.evbenor.webrtc.Encoding

/** Which way a header extension is used. */
enum class Direction {
    sendrecv, sendonly, recvonly, inactive;

    companion object {
        fun fromString(value: String): Direction = valueOf(value.lowercase())
    }
}

/** An RTCP feedback a codec supports ("nack", "nack pli", "transport-cc", ...). */
class RtcpFeedback(val type: String, val parameter: String = "") {
    override fun equals(other: Any?) = other is RtcpFeedback && other.type == type && other.parameter == parameter
    override fun hashCode() = 31 * type.hashCode() + parameter.hashCode()
}

/**
 * A codec: in capabilities its preferred payload type, in RTP parameters the payload type in use
 * ([payloadType], or the preferred one when that is not set). mimeType is "audio/opus", "video/VP8", ...
 */
class ProducerCodec(
    var kind: RTCRtpMediaType?,
    var mimeType: String,
    var preferredPayloadType: Int?,
    var clockRate: Int,
    var channels: Int? = null,
    var parameters: MutableMap<String, Any> = mutableMapOf(),
    var rtcpFeedback: List<RtcpFeedback> = emptyList(),
    var payloadType: Int? = null
) {
    /** The payload type the codec is sent or received under. */
    val effectivePayloadType: Int? get() = payloadType ?: preferredPayloadType

    fun copy(): ProducerCodec =
        ProducerCodec(kind, mimeType, preferredPayloadType, clockRate, channels, parameters.toMutableMap(), rtcpFeedback.toList(), payloadType)

    override fun toString() = "ProducerCodec($mimeType/$clockRate pt=$preferredPayloadType $parameters)"
}

/** A header extension a side supports. */
class RtpHeaderExt(
    var kind: RTCRtpMediaType?,
    var uri: String?,
    var preferredId: Int?,
    var preferredEncrypt: Boolean? = false,
    var direction: Direction? = Direction.sendrecv
)

/** The codecs and header extensions a side can send and receive. */
class RtpCapabilities(
    var codecs: List<ProducerCodec> = emptyList(),
    var headerExtensions: List<RtpHeaderExt> = emptyList()
)

/** A header extension in use in RTP parameters. */
class RtpHeaderExtensionParameters(
    var uri: String,
    var id: Int,
    var encrypt: Boolean = false,
    var parameters: MutableMap<String, Any> = mutableMapOf()
)

/** RTCP settings of RTP parameters. */
class RtcpParameters(var mux: Boolean? = true, var cname: String? = null, var reducedSize: Boolean = true)

/** The RTP parameters of one sent or received track (one m-section): codecs, extensions, encodings, RTCP. */
data class RtpParameters(
    var mid: String? = null,
    var codecs: MutableList<ProducerCodec> = mutableListOf(),
    var headerExtensions: MutableList<RtpHeaderExtensionParameters> = mutableListOf(),
    var encodings: List<Encoding>? = mutableListOf(),
    var rtcp: RtcpParameters? = RtcpParameters()
)

/** The RTP parameters a producer sends with (the name the signalling code reads them under). */
typealias LocalRtpParameters = RtpParameters
