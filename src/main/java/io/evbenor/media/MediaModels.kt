package io.evbenor.media

import cp.RTCRtpMediaType
import io.evbenor.media.utils.ProducerCodec
import io.evbenor.media.utils.RtpCapabilities
import io.evbenor.media.utils.RtpHeaderExt
import io.evbenor.media.utils.RtpParameters
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.Serializable

/** The ICE credentials of a server-side transport. */
@Serializable
class IceParameters(val usernameFragment: String, val password: String, val iceLite: Boolean = false)

/** The DTLS role of a side: auto until negotiated, then client or server. */
@Serializable
enum class DtlsHash {
    auto, client, server;

    companion object {
        fun fromString(value: String): DtlsHash = valueOf(value.lowercase())
        fun asString(role: DtlsHash): String = role.name
    }
}

/** The DTLS role and certificate fingerprints of a side. */
@Serializable
class DtlsParameters(var role: DtlsHash = DtlsHash.auto, val fingerprints: List<DtlsFingerprint> = emptyList())

/** The SCTP (data channel) parameters of a transport. */
@Serializable
class SctpParameters(val port: Int, val OS: Int, val MIS: Int, val maxMessageSize: Int)

/** An event of a transport, handler, producer or consumer: a name ("connect", "@close", ...) and its data. */
class TransportEvent(val name: String, val data: Map<String, Any?>? = null) {
    override fun toString() = "TransportEvent($name, $data)"
}

/** A codec both sides support, with the payload type each side uses for it. */
class ExtendedCodec(
    val kind: RTCRtpMediaType?,
    val mimeType: String,
    val clockRate: Int,
    val channels: Int?,
    val localPayloadType: Int?,
    val remotePayloadType: Int?,
    val parameters: MutableMap<String, Any>,
    val rtcpFeedback: List<io.evbenor.media.utils.RtcpFeedback>
)

/** A header extension both sides support, with the id each side uses. */
class ExtendedHeaderExtension(val kind: RTCRtpMediaType?, val uri: String, val sendId: Int?, val recvId: Int?, val encrypt: Boolean)

/** What the local device and the server have in common: the codecs and header extensions both support. */
class ExtendedRtpCapabilities(val codecs: List<ExtendedCodec>, val headerExtensions: List<ExtendedHeaderExtension>)

/** Whether the device can send audio and video. */
class Capabilities(val audio: Boolean, val video: Boolean) {
    fun canProduce(kind: RTCRtpMediaType): Boolean = when (kind) {
        RTCRtpMediaType.RTCRtpMediaTypeAudio -> audio
        RTCRtpMediaType.RTCRtpMediaTypeVideo -> video
        else -> false
    }
}

/** Codec options of a producer (opus stereo/DTX, video start bitrate). */
class ProducerCodecOptions(
    var opusStereo: Boolean? = null,
    var opusDtx: Boolean? = null,
    var opusFec: Boolean? = null,
    var videoGoogleStartBitrate: Int? = null
)

/** What a produce call asked for. */
class ProduceArgs(
    val track: kp.MediaStreamTrack,
    val stream: kp.MediaStream?,
    val encodings: List<kp.Encoding>?,
    val codecOptions: ProducerCodecOptions?,
    val codec: ProducerCodec?,
    val stopTracks: Boolean,
    val disableTrackOnPause: Boolean,
    val zeroRtpOnPause: Boolean,
    val appData: Map<String, Any?>,
    val source: String
)

/** What a consume call asked for. */
class ConsumeArgs(
    val id: String,
    val producerId: String,
    val kind: RTCRtpMediaType,
    val rtpParameters: RtpParameters,
    val appData: Map<String, Any?>,
    val callback: ((Any?, Any?) -> Unit)?,
    val peerId: String
)

// The transport's and device's names for the same things.
typealias MetaController = IceParameters
typealias ProducerEvent = IceCandidate
typealias ConnectionOptions = DtlsParameters
typealias MediaTrack = SctpParameters
typealias HttpResponse2 = ExtendedRtpCapabilities
typealias CanProduceByKind = Capabilities
typealias TransportInfo = media.SctpCapabilities

internal fun logging.Logger2.info(message: String) = debug(message)

/** Checks of the capabilities and parameters that the device and transports exchange. */
object DeviceSupport {
    fun validateRtpCapabilities(caps: RtpCapabilities?) {
        if (caps == null) throw Exception("missing RTP capabilities")
        for (codec in caps.codecs) {
            if (!codec.mimeType.contains('/')) throw Exception("invalid codec.mimeType ${codec.mimeType}")
            if (codec.clockRate <= 0) throw Exception("invalid codec.clockRate for ${codec.mimeType}")
        }
        for (ext in caps.headerExtensions) {
            if (ext.uri.isNullOrEmpty()) throw Exception("missing ext.uri")
        }
    }

    private fun ProducerCodec.matches(other: ProducerCodec): Boolean =
        mimeType.equals(other.mimeType, ignoreCase = true) && clockRate == other.clockRate &&
            (channels ?: 1) == (other.channels ?: 1) &&
            (!mimeType.equals("video/H264", true) ||
                parameters["packetization-mode"]?.toString() ?: "0" == other.parameters["packetization-mode"]?.toString() ?: "0")

    private fun isRtx(codec: ProducerCodec) = codec.mimeType.endsWith("/rtx", ignoreCase = true)

    /** The codecs (in the server's order) and header extensions both sides support. */
    fun getExtendedRtpCapabilities(local: RtpCapabilities, remote: RtpCapabilities): ExtendedRtpCapabilities {
        val codecs = mutableListOf<ExtendedCodec>()
        for (remoteCodec in remote.codecs) {
            if (isRtx(remoteCodec)) continue
            val localCodec = local.codecs.firstOrNull { !isRtx(it) && it.matches(remoteCodec) } ?: continue
            codecs.add(
                ExtendedCodec(
                    remoteCodec.kind ?: localCodec.kind,
                    localCodec.mimeType,
                    localCodec.clockRate,
                    localCodec.channels,
                    localCodec.preferredPayloadType,
                    remoteCodec.preferredPayloadType,
                    remoteCodec.parameters.toMutableMap(),
                    remoteCodec.rtcpFeedback.filter { it in localCodec.rtcpFeedback }
                )
            )
        }
        val exts = mutableListOf<ExtendedHeaderExtension>()
        for (remoteExt in remote.headerExtensions) {
            val localExt = local.headerExtensions.firstOrNull { it.uri == remoteExt.uri && it.kind == remoteExt.kind } ?: continue
            exts.add(
                ExtendedHeaderExtension(remoteExt.kind, remoteExt.uri!!, localExt.preferredId, remoteExt.preferredId, remoteExt.preferredEncrypt == true)
            )
        }
        return ExtendedRtpCapabilities(codecs, exts)
    }

    fun canSend(kind: RTCRtpMediaType, ext: ExtendedRtpCapabilities): Boolean = ext.codecs.any { it.kind == kind }

    /** What this device can receive: the common codecs under the server's payload types. */
    fun getRtpCapabilities(ext: ExtendedRtpCapabilities): RtpCapabilities = RtpCapabilities(
        ext.codecs.map {
            ProducerCodec(it.kind, it.mimeType, it.remotePayloadType, it.clockRate, it.channels, it.parameters.toMutableMap(), it.rtcpFeedback)
        },
        ext.headerExtensions.map { RtpHeaderExt(it.kind, it.uri, it.recvId, it.encrypt) }
    )

    fun validateTransportInfo(info: TransportInfo?) {
        if (info == null) throw Exception("missing SCTP capabilities")
    }
}

/** The RTP parameter rules of sending and receiving. */
object Ortc {
    fun validateRtpParameters(params: RtpParameters?) {
        if (params == null) throw Exception("missing RTP parameters")
        if (params.codecs.isEmpty()) throw Exception("RTP parameters without codecs")
        for (codec in params.codecs) {
            if (!codec.mimeType.contains('/')) throw Exception("invalid codec.mimeType ${codec.mimeType}")
            if (codec.effectivePayloadType == null) throw Exception("missing codec.payloadType for ${codec.mimeType}")
        }
    }

    /** Whether the first codec of [params] is one the common capabilities receive. */
    fun canReceive(params: RtpParameters, ext: ExtendedRtpCapabilities?): Boolean {
        validateRtpParameters(params)
        if (ext == null) return false
        val first = params.codecs.first()
        return ext.codecs.any { it.remotePayloadType == first.effectivePayloadType }
    }

    private fun sending(kind: RTCRtpMediaType, ext: ExtendedRtpCapabilities, local: Boolean): RtpParameters {
        val codecs = ext.codecs.filter { it.kind == kind }.map {
            val pt = it.localPayloadType
            ProducerCodec(it.kind, it.mimeType, pt, it.clockRate, it.channels, it.parameters.toMutableMap(), it.rtcpFeedback, pt)
        }
        val exts = ext.headerExtensions.filter { it.kind == kind && it.sendId != null }.map {
            io.evbenor.media.utils.RtpHeaderExtensionParameters(it.uri, (if (local) it.sendId else it.recvId) ?: it.sendId!!, it.encrypt)
        }
        return RtpParameters(null, codecs.toMutableList(), exts.toMutableList(), mutableListOf(), io.evbenor.media.utils.RtcpParameters())
    }

    fun getSendingRtpParameters(kind: RTCRtpMediaType, ext: ExtendedRtpCapabilities): RtpParameters = sending(kind, ext, true)

    fun getSendingRemoteRtpParameters(kind: RTCRtpMediaType, ext: ExtendedRtpCapabilities): RtpParameters = sending(kind, ext, false)

    /** Keeps the wanted codec (the first one when none is given) and the RTX codec that goes with it. */
    fun reduceCodecs(codecs: List<ProducerCodec>, capCodec: ProducerCodec?): List<ProducerCodec> {
        val index = if (capCodec == null) 0 else codecs.indexOfFirst {
            it.mimeType.equals(capCodec.mimeType, true) && it.clockRate == capCodec.clockRate
        }
        if (index < 0 || index >= codecs.size) throw Exception("no matching codec found")
        val chosen = codecs[index]
        val result = mutableListOf(chosen)
        codecs.getOrNull(index + 1)?.takeIf {
            it.mimeType.endsWith("/rtx", true) && it.parameters["apt"]?.toString() == chosen.effectivePayloadType?.toString()
        }?.let { result.add(it) }
        return result
    }
}
