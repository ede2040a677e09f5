/*
 * Holds one media section of a session description as a mutable kotlinx.serialization class, so it
 * can be decoded from and encoded to JSON keyed by its property names. Every field is nullable and
 * has a default, so a JSON object that omits any key still decodes. An omitted list becomes empty,
 * but an explicit JSON null leaves it null, so readers must handle both cases.
 */
package app.sdp

import io.evbenor.media.IceCandidate
import io.evbenor.media.InvalidLine
import app.rtc.Direction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.handlers.sdp.MediaObject")
class MediaDescription(
    @JsonNames("candiates") var candidates: List<IceCandidate>? = listOf(),
    @JsonNames("iceUfrag") var iceUfrag: String? = null,
    @JsonNames("icePwd") var icePwd: String? = null,
    @JsonNames("endOfCandiates") var endOfCandidates: String? = null,
    @JsonNames("iceOptions") var iceOptions: String? = null,
    @JsonNames("setup") var setup: String? = null,
    @JsonNames("mid") var mid: String? = null,
    @JsonNames("port") var port: Int? = null,
    @JsonNames("direction") var direction: Direction? = null,
    @JsonNames("rtp") var rtp: MutableList<RtpMap>? = mutableListOf(),
    @JsonNames("fmtp") var fmtp: MutableList<Fmtp>? = mutableListOf(),
    @JsonNames("type") var type: String? = null,
    @JsonNames("protocol") var protocol: String? = null,
    @JsonNames("payloads") var payloads: String? = null,
    @JsonNames("connection") var connection: Connection? = null,
    @JsonNames("rtcp") var rtcp: Rtcp? = null,
    @JsonNames("ext") var ext: MutableList<Extmap>? = mutableListOf(),
    @JsonNames("msid") var msid: String? = null,
    @JsonNames("rtcpMux") var rtcpMux: String? = null,
    @JsonNames("rtcpFb") var rtcpFb: MutableList<RtcpFeedback>? = mutableListOf(),
    @JsonNames("ssrcs") var ssrcs: MutableList<Ssrc>? = mutableListOf(),
    @JsonNames("ssrcGroups") var ssrcGroups: MutableList<SsrcGroup>? = mutableListOf(),
    @JsonNames("simulcast") var simulcast: Simulcast? = null,
    @SerialName("simulcast_03") @JsonNames("simulcast_03") var simulcast03: Simulcast03? = null,
    @JsonNames("rids") var rids: MutableList<Rid>? = mutableListOf(),
    @JsonNames("extmapAllowMixed") var extmapAllowMixed: Boolean? = false,
    @JsonNames("rtcpRsize") var rtcpRsize: String? = null,
    @JsonNames("sctpPort") var sctpPort: Int? = null,
    @JsonNames("maxMessageSize") var maxMessageSize: Int? = null,
    @JsonNames("sctpmap") var sctpmap: SctpMap? = null,
    @JsonNames("xGoogleFlag") var xGoogleFlag: String? = null,
    @JsonNames("fingerprint") var fingerprint: Fingerprint? = null,
    @JsonNames("rtcpFbTrrInt") var rtcpFbTrrInt: List<RtcpFeedbackTrrInt>? = listOf(),
    @JsonNames("crypto") var crypto: List<Crypto>? = listOf(),
    @JsonNames("invalid") var invalid: List<InvalidLine>? = listOf(),
    @JsonNames("ptime") var ptime: Int? = null,
    @JsonNames("maxptime") var maxptime: Int? = null,
    @JsonNames("label") var label: String? = null,
    @JsonNames("bandwidth") var bandwidth: List<app.sdp.Bandwidth>? = listOf(),
    @JsonNames("framerate") var framerate: String? = null,
    @JsonNames("bundleOnly") var bundleOnly: String? = null,
    @JsonNames("imageattrs") var imageattrs: List<app.sdp.ImageAttr>? = listOf(),
    @JsonNames("sourceFilter") var sourceFilter: SourceFilter? = null,
    @JsonNames("description") var description: String? = null
) {
    // Though empty, this is where the serialization plugin attaches serializer(), and it gives
    // other files a receiver for extension functions on MediaDescription.
    companion object
}
