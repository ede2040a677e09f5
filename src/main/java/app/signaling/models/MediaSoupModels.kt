package app.signaling.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * The room node's mediasoup signalling models: what it sends to set up the device and the
 * transports (GDeviceInfo, GInitTransport), and what the client sends back to connect a transport
 * (DtlsRequest) and describe a producer's RTP parameters (CodecModel, HeaderExtensionModel, ...).
 * Fields the server may leave out are nullable.
 */

@Serializable
data class FingerprintModel(
    val algorithm: String? = null,
    val value: String? = null,
)

/** The client's DTLS parameters when it connects a transport. */
@Serializable
data class DtlsRequest(
    val fingerprints: List<FingerprintModel>,
    val role: String,
)

@Serializable
data class RtcpFeedbackModel(
    val type: String,
    val parameter: String = "",
)

@Serializable
data class CodecParametersModel(
    @SerialName("x-google-start-bitrate") val xGoogleStartBitrate: Int? = null,
    val apt: Int? = null,
    val profileId: Int? = null,
    @SerialName("packetization-mode") val packetizationMode: Int? = null,
    @SerialName("level-asymmetry-allowed") val levelAsymmetryAllowed: Int? = null,
    @SerialName("profile-level-id") val profileLevelId: String? = null,
)

/** A codec of the router's capabilities or of a producer's / consumer's RTP parameters. */
@Serializable
data class CodecModel(
    val kind: String? = null,
    val mimeType: String? = null,
    val preferredPayloadType: Int? = null,
    val clockRate: Int,
    val channels: Int? = null,
    val rtcpFeedback: List<RtcpFeedbackModel>? = null,
    val parameters: CodecParametersModel? = null,
    val payloadType: Int? = null,
)

/** A header extension in use in RTP parameters: its URI, id and whether it is encrypted. */
@Serializable
data class HeaderExtensionModel(
    val uri: String,
    val id: Int,
    val encrypt: Boolean = false,
)

/** A header extension the router supports, for one kind of media and direction. */
@Serializable
data class HeaderExtensionCapabilityModel(
    val kind: String? = null,
    val uri: String? = null,
    val preferredId: Int? = null,
    val preferredEncrypt: Boolean? = null,
    val direction: String? = null,
)

/** The router's RTP capabilities, which the device loads. */
@Serializable
data class GDeviceInfo(
    val codecs: List<CodecModel>? = null,
    val headerExtensions: List<HeaderExtensionCapabilityModel>? = null,
)

@Serializable
data class IceParametersModel(
    val usernameFragment: String? = null,
    val password: String? = null,
    val iceLite: Boolean? = null,
)

@Serializable
data class IceCandidateModel(
    val foundation: String? = null,
    val ip: String? = null,
    val port: Int? = null,
    val type: String? = null,
    val priority: Long? = null,
    val protocol: String? = null,
    val tcpType: String? = null,
)

@Serializable
data class DtlsParametersModel(
    val role: String? = null,
    val fingerprints: List<FingerprintModel>? = null,
)

/** A server-side transport the client connects to: its id, ICE and DTLS parameters. */
@Serializable
data class GInitTransport(
    val id: String? = null,
    val iceParameters: IceParametersModel? = null,
    val iceCandidates: List<IceCandidateModel>? = null,
    val dtlsParameters: DtlsParametersModel? = null,
)
