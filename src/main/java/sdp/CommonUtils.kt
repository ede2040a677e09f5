/*
 * Reads a parsed local session description into what a media transport needs: the codecs and
 * header extensions it can use, its DTLS role and fingerprint, and a sending section's CNAME.
 * applyCodecParameters works in the other direction. It merges the remote side's opus settings
 * into the fmtp lines of an answer section, reading and rewriting those lines with parseParams.
 */
package sdp

import app.sdp.Fmtp
import app.sdp.MediaDescription
import cp.RTCRtpMediaType
import io.evbenor.media.DtlsFingerprint
import io.evbenor.media.DtlsHash
import io.evbenor.media.DtlsParameters
import io.evbenor.media.utils.Direction
import io.evbenor.media.utils.ProducerCodec
import io.evbenor.media.utils.RtcpFeedback
import io.evbenor.media.utils.RtpCapabilities
import io.evbenor.media.utils.RtpHeaderExt
import io.evbenor.media.utils.RtpParameters
import media.SdpObject

/** What a local session description tells: its RTP capabilities, DTLS parameters and a sender's CNAME. */
object CommonUtils {

    /** "a=b;c=d" to a map; numbers become Ints. */
    fun parseParams(config: String): MutableMap<String, Any> {
        // Insertion order is kept, so keys come back in the order they were read:
        // "minptime=10;useinbandfec=1" gives minptime=10 and then useinbandfec=1, both as Ints.
        val map = mutableMapOf<String, Any>()
        for (part in config.split(';')) {
            val key = part.substringBefore('=').trim()
            if (key.isEmpty()) continue
            // A part without '=' gets an empty string value, so "x" maps to "x" -> "".
            val value = part.substringAfter('=', "").trim()
            map[key] = value.toIntOrNull() ?: value
        }
        return map
    }

    /** Every codec and header extension of the audio and video sections (each payload type once). */
    fun extractRtpCapabilities(sdpObject: SdpObject): RtpCapabilities {
        // Keyed by payload type, so the first section that lists a type wins and later repeats are
        // skipped.
        val codecs = LinkedHashMap<Int, ProducerCodec>()
        val exts = mutableListOf<RtpHeaderExt>()
        for (m in sdpObject.media) {
            // Sections other than audio and video, such as data channels, add nothing.
            val kind = when (m.type) {
                "audio" -> RTCRtpMediaType.RTCRtpMediaTypeAudio
                "video" -> RTCRtpMediaType.RTCRtpMediaTypeVideo
                else -> continue
            }
            for (rtp in m.rtp ?: mutableListOf()) {
                if (codecs.containsKey(rtp.payloadType)) continue
                // Audio channels default to 1 when the rtpmap gives no count, and video gets null.
                // Feedback stored with payload type -1 (a "*" rtcp-fb) is given to every codec of
                // the section.
                codecs[rtp.payloadType] = ProducerCodec(
                    kind,
                    "${m.type}/${rtp.encodingName}",
                    rtp.payloadType,
                    rtp.clockRate ?: 0,
                    if (kind == RTCRtpMediaType.RTCRtpMediaTypeAudio) rtp.encodingParameters?.toIntOrNull() ?: 1 else null,
                    m.fmtp?.firstOrNull { it.payload == rtp.payloadType }?.let { parseParams(it.config) } ?: mutableMapOf(),
                    m.rtcpFb?.filter { it.payloadType == rtp.payloadType || it.payloadType == -1 }
                        ?.map { RtcpFeedback(it.type, it.subtype ?: "") } ?: emptyList()
                )
            }
            for (ext in m.ext ?: mutableListOf()) {
                // Each header extension is added once per URI and media kind, so the same URI in
                // audio and in video yields two entries.
                if (exts.none { it.uri == ext.uri && it.kind == kind }) {
                    exts.add(RtpHeaderExt(kind, ext.uri, ext.value, false, Direction.sendrecv))
                }
            }
        }
        return RtpCapabilities(codecs.values.toList(), exts)
    }

    /** The fingerprint and the role that the a=setup line gives (active = client, passive = server). */
    fun extractDtlsParameters(sdpObject: SdpObject): DtlsParameters {
        // Prefers the first section with an ICE username fragment and a non-zero port, since port
        // 0 marks a closed section. Otherwise it takes the first section, or none when there are
        // no sections.
        val m = sdpObject.media.firstOrNull { it.iceUfrag != null && it.port != 0 } ?: sdpObject.media.firstOrNull()
        // The section's own fingerprint wins over the session-level one; with neither, this
        // throws.
        val fingerprint = m?.fingerprint ?: sdpObject.fingerprint ?: throw Exception("no a=fingerprint found")
        val role = when (m?.setup) {
            "active" -> DtlsHash.client
            "passive" -> DtlsHash.server
            else -> DtlsHash.auto
        }
        return DtlsParameters(role, listOf(DtlsFingerprint(fingerprint.type, fingerprint.hash)))
    }

    /** The CNAME of a sending section's SSRCs, or null. */
    fun getCname(offerMediaObject: MediaDescription): String? =
        offerMediaObject.ssrcs?.firstOrNull { it.attribute == "cname" }?.value

    /** Puts the codec parameters the remote side asked for (opus stereo, DTX, FEC) into the local answer. */
    fun applyCodecParameters(rtpParameters: RtpParameters, answerMediaObject: MediaDescription) {
        for (codec in rtpParameters.codecs) {
            if (!codec.mimeType.equals("audio/opus", true)) continue
            // Only opus codecs whose payload type has an rtpmap line in the answer are changed.
            // The skip also happens when the answer has no rtpmap list at all.
            val pt = codec.effectivePayloadType ?: continue
            if (answerMediaObject.rtp?.none { it.payloadType == pt } != false) continue
            val fmtps = answerMediaObject.fmtp ?: mutableListOf<Fmtp>().also { answerMediaObject.fmtp = it }
            val existing = fmtps.firstOrNull { it.payload == pt }
            val params = existing?.let { parseParams(it.config) } ?: mutableMapOf()
            // Example: an existing "minptime=10;useinbandfec=1" with sprop-stereo=1 and usedtx=1
            // becomes "minptime=10;useinbandfec=1;stereo=1;usedtx=1". A key that is already
            // present keeps its place and takes the new value.
            codec.parameters["sprop-stereo"]?.let { params["stereo"] = if (it.toString() == "1") 1 else 0 }
            codec.parameters["usedtx"]?.let { params["usedtx"] = it }
            codec.parameters["useinbandfec"]?.let { params["useinbandfec"] = it }
            // The old line is removed and the merged one appended, so this payload's fmtp moves to
            // the end of the list.
            existing?.let { fmtps.remove(it) }
            fmtps.add(Fmtp(pt, params.entries.joinToString(";") { "${it.key}=${it.value}" }))
        }
    }
}
