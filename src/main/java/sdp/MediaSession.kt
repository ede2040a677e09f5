/*
 * Builds the server side of a transport as SDP for the local peer connection, one m-section per
 * track, using the transport's ICE, DTLS and candidate values. send answers a local sending
 * section with a receive-only one, receive adds a send-only section for a remote track, and
 * closeMediaSection retires a section. getNextMediaSectionIdx tells the caller where the next
 * section will land. getSdp renders the shared section list with a session version that rises on
 * each call.
 */
package sdp

import app.rtc.Direction
import app.sdp.Connection
import app.sdp.Extmap
import app.sdp.Fingerprint
import app.sdp.Fmtp
import app.sdp.MediaDescription
import app.sdp.RtcpFeedback
import app.sdp.RtpMap
import app.sdp.Ssrc
import cp.RTCRtpMediaType
import io.evbenor.media.DtlsHash
import io.evbenor.media.DtlsParameters
import io.evbenor.media.IceCandidate
import io.evbenor.media.IceParameters
import io.evbenor.media.ProducerCodecOptions
import io.evbenor.media.SctpParameters
import io.evbenor.media.utils.RtpParameters
import media.SdpGroup
import media.SdpObject
import sdputils.SdpParser

/** Where the next m-section goes: its index, and the mid of the closed section it reuses (if any). */
class MediaSectionIdx(val idx: Int, val reuseMid: String? = null)

/**
 * The server side of a transport as a session description: its ICE and DTLS parameters and one
 * m-section per sent or received track, in the order the local peer connection has them.
 */
class MediaSession(
    private val iceParameters: IceParameters,
    private val iceCandidates: List<IceCandidate>,
    private var dtlsParameters: DtlsParameters,
    private val sctpParameters: SctpParameters?
) {
    /**
     * The list order is the m-line order of the SDP; a closed section keeps its slot until it is
     * reused.
     */
    private val sections = mutableListOf<MediaDescription>()
    /**
     * Incremented before each render, so the first getSdp reports version 1.
     */
    private var version = 0L
    /**
     * Fixed for the life of this object, so every rendered SDP carries the same session id.
     */
    private val sessionId = System.currentTimeMillis().toString()

    fun updateDtlsRole(role: DtlsHash) {
        dtlsParameters = DtlsParameters(role, dtlsParameters.fingerprints)
    }

    /** The first closed section is reused; otherwise a new one is added at the end. */
    fun getNextMediaSectionIdx(): MediaSectionIdx {
        // Example: with mids 0, 1 and 2 where 1 is closed, this returns index 1 reusing mid "1";
        // with none closed it returns index 3 and no mid.
        val closed = sections.indexOfFirst { it.port == 0 }
        return if (closed >= 0) MediaSectionIdx(closed, sections[closed].mid) else MediaSectionIdx(sections.size)
    }

    private fun setupValue(): String = when (dtlsParameters.role) {
        DtlsHash.client -> "active"
        DtlsHash.server -> "passive"
        DtlsHash.auto -> "actpass"
    }

    /**
     * Every section gets the same ICE credentials, candidates and muxed RTCP, with a fixed port
     * and connection line. Its payload, rtpmap, fmtp, rtcp-fb and extmap lines all come from
     * params.
     */
    private fun baseSection(type: String, mid: String, params: RtpParameters, direction: Direction): MediaDescription {
        val m = MediaDescription(type = type, port = 7, protocol = "UDP/TLS/RTP/SAVPF", mid = mid, direction = direction)
        m.connection = Connection(4, "127.0.0.1")
        m.iceUfrag = iceParameters.usernameFragment
        m.icePwd = iceParameters.password
        m.iceOptions = "renomination"
        m.candidates = iceCandidates
        m.endOfCandidates = "end-of-candidates"
        m.rtcpMux = "rtcp-mux"
        m.rtcpRsize = "rtcp-rsize"
        m.payloads = params.codecs.mapNotNull { it.effectivePayloadType }.joinToString(" ")
        for (codec in params.codecs) {
            val pt = codec.effectivePayloadType ?: continue
            // The channel count is written only when it is above one, so a two-channel opus codec
            // gives "opus/48000/2" and a mono one just "opus/48000".
            val channels = codec.channels?.takeIf { it > 1 }?.toString()
            m.rtp!!.add(RtpMap(pt, codec.mimeType.substringAfter('/'), codec.clockRate, channels))
            if (codec.parameters.isNotEmpty()) {
                m.fmtp!!.add(Fmtp(pt, codec.parameters.entries.joinToString(";") { "${it.key}=${it.value}" }))
            }
            // An empty feedback parameter becomes null, so the written line has no trailing space.
            codec.rtcpFeedback.forEach { m.rtcpFb!!.add(RtcpFeedback(pt, it.type, it.parameter.ifEmpty { null })) }
        }
        params.headerExtensions.forEach { m.ext!!.add(Extmap(it.id, it.uri)) }
        return m
    }

    /** Answers a locally offered sending section with the server's receiving parameters. */
    fun send(
        offerMediaObject: MediaDescription,
        reuseMid: String?,
        offerRtpParameters: RtpParameters,
        answerRtpParameters: RtpParameters?,
        codecOptions: ProducerCodecOptions?,
        extmapAllowMixed: Boolean
    ) {
        // The mid comes from the offered section, then from the offer's RTP parameters, then from
        // the current section count.
        val mid = offerMediaObject.mid ?: offerRtpParameters.mid ?: sections.size.toString()
        // The server answers as receive-only because this section carries what the local side
        // sends.
        val answer = baseSection(offerMediaObject.type ?: "audio", mid, answerRtpParameters ?: offerRtpParameters, Direction.RecvOnly)
        // Mixed extmap is set only when the caller enables it and the offered section also carries
        // it.
        answer.extmapAllowMixed = extmapAllowMixed && offerMediaObject.extmapAllowMixed == true
        // Options change only codecs that already have an fmtp line, and baseSection writes none
        // for a codec without parameters.
        codecOptions?.let { opts ->
            val codecs = (answerRtpParameters ?: offerRtpParameters).codecs
            answer.fmtp?.replaceAll { f ->
                val params = CommonUtils.parseParams(f.config)
                val mime = codecs.firstOrNull { it.effectivePayloadType == f.payload }?.mimeType?.lowercase() ?: ""
                if (mime == "audio/opus") {
                    opts.opusStereo?.let { params["stereo"] = if (it) 1 else 0 }
                    opts.opusDtx?.let { params["usedtx"] = if (it) 1 else 0 }
                    opts.opusFec?.let { params["useinbandfec"] = if (it) 1 else 0 }
                }
                if (mime.startsWith("video/") && mime != "video/rtx") {
                    opts.videoGoogleStartBitrate?.let { params["x-google-start-bitrate"] = it }
                }
                Fmtp(f.payload, params.entries.joinToString(";") { "${it.key}=${it.value}" })
            }
        }
        place(answer, reuseMid)
    }

    /** Offers a section the server sends on, so the local side receives the remote track. */
    fun receive(mid: String, kind: RTCRtpMediaType, offerRtpParameters: RtpParameters, streamId: String?, trackId: String) {
        val type = RTCRtpMediaType.mediaTypeToString(kind)
        // The section is send-only on the server's side, so the local peer connection receives the
        // track.
        val offer = baseSection(type, mid, offerRtpParameters, Direction.SendOnly)
        val cname = offerRtpParameters.rtcp?.cname ?: "-"
        // The msid stream falls back to the CNAME, and to "-" when the RTP parameters have no
        // CNAME.
        val msidStream = streamId ?: cname
        offer.msid = "$msidStream $trackId"
        // Only the first encoding's SSRC is described; without one, no ssrc lines are written.
        offerRtpParameters.encodings?.firstOrNull()?.ssrc?.let { ssrc ->
            offer.ssrcs!!.add(Ssrc(ssrc, "cname", cname))
            offer.ssrcs!!.add(Ssrc(ssrc, "msid", "$msidStream $trackId"))
        }
        // A section that already holds this mid is replaced in place; otherwise the new one is
        // appended.
        place(offer, sections.firstOrNull { it.mid == mid }?.mid)
    }

    private fun place(section: MediaDescription, reuseMid: String?) {
        val at = if (reuseMid != null) sections.indexOfFirst { it.mid == reuseMid } else -1
        if (at >= 0) sections[at] = section else sections.add(section)
    }

    /**
     * Closes a section (port 0, inactive). The first section carries the bundled transport, so it
     * is only disabled and false is returned; otherwise true.
     */
    fun closeMediaSection(mid: String?): Boolean {
        val index = sections.indexOfFirst { it.mid == mid }
        // An unknown mid changes nothing and returns false.
        if (index < 0) return false
        val section = sections[index]
        section.direction = Direction.Inactive
        section.ssrcs = mutableListOf()
        section.ssrcGroups = mutableListOf()
        section.msid = null
        // The first section has by now lost its direction, ssrc and msid lines but keeps its port.
        // It therefore stays in the BUNDLE group that getSdp writes.
        if (index == 0) return false
        section.port = 0
        return true
    }

    fun getSdp(): String {
        version++
        val fingerprint = dtlsParameters.fingerprints.lastOrNull()
        val sdp = SdpObject(
            iceLite = iceParameters.iceLite,
            msidSemantic = "WMS *",
            fingerprint = fingerprint?.let { Fingerprint(it.algorithm, it.value) },
            media = sections.onEach {
                // Closed sections keep the setup value they last had, while open ones follow the
                // current DTLS role.
                if (it.port != 0) it.setup = setupValue()
                it.fingerprint = fingerprint?.let { f -> Fingerprint(f.algorithm, f.value) }
            }.toMutableList()
        )
        sdp.origin.sessionId = sessionId
        sdp.origin.sessionVersion = version
        // Example: open mids 0 and 2 with mid 1 closed give "a=group:BUNDLE 0 2". When every
        // section is closed, no group line is written.
        val bundled = sections.filter { it.port != 0 }.mapNotNull { it.mid }
        if (bundled.isNotEmpty()) sdp.groups.add(SdpGroup("BUNDLE", bundled.joinToString(" ")))
        return SdpParser.write(sdp)
    }
}
