/*
 * Converts between SDP text and the SdpObject model. parse walks the text line by line and treats
 * a= lines as session attributes until the first m= line. After that, they become attributes of
 * the latest media section, and candidates are read by parseCandidate. write emits the model in a
 * fixed line order and groups each codec's rtcp-fb and fmtp lines under its rtpmap. Several
 * attribute readers use toInt and direct indexing, so a malformed rtpmap, fmtp, rtcp-fb, extmap,
 * ssrc, rtcp, rid, simulcast or candidate line throws.
 */
package sdputils

import app.rtc.Direction
import app.sdp.Connection
import app.sdp.Extmap
import app.sdp.Fingerprint
import app.sdp.Fmtp
import app.sdp.MediaDescription
import app.sdp.Rid
import app.sdp.Rtcp
import app.sdp.RtcpFeedback
import app.sdp.RtpMap
import app.sdp.Simulcast
import app.sdp.Ssrc
import app.sdp.SsrcGroup
import io.evbenor.media.CandidateProtocol
import io.evbenor.media.CandidateType
import io.evbenor.media.IceCandidate
import io.evbenor.media.InvalidLine
import io.evbenor.media.TcpCandidateType
import io.evbenor.media.Timing
import media.SdpGroup
import media.SdpObject
import media.SdpOrigin

/** Reads SDP text into an [SdpObject] and writes one back as SDP text (lines end in CRLF). */
object SdpParser {

    fun parse(sdp: String): SdpObject {
        val session = SdpObject()
        var media: MediaDescription? = null
        // Splitting on LF and then trimming a trailing CR accepts both CRLF and bare LF line
        // endings.
        for (raw in sdp.split('\n')) {
            val line = raw.trimEnd('\r')
            // Blank lines and lines without a type letter followed by '=' are skipped.
            if (line.length < 2 || line[1] != '=') continue
            val value = line.substring(2)
            when (line[0]) {
                'v' -> session.version = value.toIntOrNull() ?: 0
                'o' -> value.split(' ').let {
                    // The origin is taken only when all six fields are present; "IP6" becomes 6,
                    // and an unreadable version defaults to 4.
                    if (it.size >= 6) session.origin = SdpOrigin(it[0], it[1], it[2].toLongOrNull() ?: 0, it[3], it[4].removePrefix("IP").toIntOrNull() ?: 4, it[5])
                }
                's' -> session.name = value
                't' -> value.split(' ').let { session.timing = Timing(it[0].toIntOrNull() ?: 0, it.getOrNull(1)?.toIntOrNull() ?: 0) }
                'm' -> {
                    // Every field after the protocol is kept as the payload list, so "audio 9
                    // UDP/TLS/RTP/SAVPF 111 0" gives payloads "111 0".
                    val parts = value.split(' ')
                    media = MediaDescription(
                        type = parts[0],
                        port = parts.getOrNull(1)?.toIntOrNull(),
                        protocol = parts.getOrNull(2),
                        payloads = parts.drop(3).joinToString(" ")
                    ).also { session.media.add(it) }
                }
                'c' -> media?.let { m ->
                    value.split(' ').let { if (it.size >= 3) m.connection = Connection(it[1].removePrefix("IP").toIntOrNull() ?: 4, it[2]) }
                }
                'a' -> {
                    // a= lines before the first m= line belong to the session, and later ones to
                    // the last section read. A c= line is read only at media level, so a
                    // session-level one is dropped.
                    val m = media
                    if (m == null) parseSessionAttribute(session, value) else parseMediaAttribute(m, value)
                }
            }
        }
        return session
    }

    private fun parseSessionAttribute(session: SdpObject, value: String) {
        // Flag attributes such as ice-lite have no ':', so their argument is empty. Session
        // attributes not listed here are dropped, while unknown media attributes are kept as
        // invalid lines.
        val name = value.substringBefore(':')
        val arg = value.substringAfter(':', "")
        when (name) {
            "group" -> session.groups.add(SdpGroup(arg.substringBefore(' '), arg.substringAfter(' ', "")))
            "msid-semantic" -> session.msidSemantic = arg.trim()
            "ice-ufrag" -> session.iceUfrag = arg
            "ice-pwd" -> session.icePwd = arg
            "ice-lite" -> session.iceLite = true
            "fingerprint" -> session.fingerprint = Fingerprint(arg.substringBefore(' '), arg.substringAfter(' '))
            "extmap-allow-mixed" -> session.extmapAllowMixed = true
        }
    }

    private fun parseMediaAttribute(m: MediaDescription, value: String) {
        val name = value.substringBefore(':')
        val arg = value.substringAfter(':', "")
        when (name) {
            "rtpmap" -> {
                // Example: "111 opus/48000/2" gives payload 111, "opus", clock rate 48000 and
                // channels "2".
                val pt = arg.substringBefore(' ').toInt()
                val enc = arg.substringAfter(' ').split('/')
                m.rtp!!.add(RtpMap(pt, enc[0], enc.getOrNull(1)?.toIntOrNull(), enc.getOrNull(2)))
            }
            "fmtp" -> m.fmtp!!.add(Fmtp(arg.substringBefore(' ').toInt(), arg.substringAfter(' ', "")))
            "rtcp-fb" -> {
                val parts = arg.split(' ')
                // A "*" payload type is stored as -1, which write and extractRtpCapabilities treat
                // as applying to every codec.
                m.rtcpFb!!.add(RtcpFeedback(if (parts[0] == "*") -1 else parts[0].toInt(), parts[1], parts.getOrNull(2)))
            }
            "extmap" -> {
                val parts = arg.split(' ')
                // "3/sendonly" splits into id 3 and direction "sendonly"; without a slash, the
                // direction is null.
                val id = parts[0].substringBefore('/')
                m.ext!!.add(Extmap(id.toInt(), parts[1], parts[0].substringAfter('/', "").ifEmpty { null }, parts.getOrNull(2)))
            }
            "ssrc" -> {
                // Example: "1234 cname:abc" gives SSRC 1234, attribute "cname" and value "abc"; an
                // attribute with no ':' gets an empty value.
                val id = arg.substringBefore(' ').toLong()
                val attr = arg.substringAfter(' ')
                m.ssrcs!!.add(Ssrc(id, attr.substringBefore(':'), attr.substringAfter(':', "")))
            }
            "ssrc-group" -> m.ssrcGroups!!.add(SsrcGroup(arg.substringBefore(' '), arg.substringAfter(' ')))
            "mid" -> m.mid = arg
            "msid" -> m.msid = arg
            "setup" -> m.setup = arg
            "ice-ufrag" -> m.iceUfrag = arg
            "ice-pwd" -> m.icePwd = arg
            "ice-options" -> m.iceOptions = arg
            "fingerprint" -> m.fingerprint = Fingerprint(arg.substringBefore(' '), arg.substringAfter(' '))
            "candidate" -> m.candidates = (m.candidates ?: listOf()) + parseCandidate(arg)
            "end-of-candidates" -> m.endOfCandidates = "end-of-candidates"
            "sendrecv", "sendonly", "recvonly", "inactive" -> m.direction = Direction.fromString(name)
            "rtcp" -> m.rtcp = Rtcp(arg.substringBefore(' ').toInt())
            "rtcp-mux" -> m.rtcpMux = "rtcp-mux"
            "rtcp-rsize" -> m.rtcpRsize = "rtcp-rsize"
            "extmap-allow-mixed" -> m.extmapAllowMixed = true
            "rid" -> arg.split(' ').let { m.rids!!.add(Rid(it[0], it[1], it.getOrNull(2))) }
            "simulcast" -> arg.split(' ').let { m.simulcast = Simulcast(it[0], it[1], it.getOrNull(2), it.getOrNull(3)) }
            "sctp-port" -> m.sctpPort = arg.toIntOrNull()
            "max-message-size" -> m.maxMessageSize = arg.toIntOrNull()
            else -> m.invalid = (m.invalid ?: listOf()) + InvalidLine(value)
        }
    }

    /**
     * Candidate fields are positional: foundation, component, transport, priority, address, port,
     * the word "typ" and then the type. Optional key/value pairs therefore start at index 8.
     */
    private fun parseCandidate(arg: String): IceCandidate {
        val p = arg.split(' ')
        var relatedAddress: String? = null
        var relatedPort: Int? = null
        var tcpType: TcpCandidateType? = null
        var i = 8
        // Pairs are read two at a time. A trailing unpaired token is ignored, as are keys other
        // than raddr, rport and tcptype.
        while (i + 1 < p.size) {
            when (p[i]) {
                "raddr" -> relatedAddress = p[i + 1]
                "rport" -> relatedPort = p[i + 1].toIntOrNull()
                "tcptype" -> tcpType = TcpCandidateType.fromString(p[i + 1])
            }
            i += 2
        }
        // The component at index 1 is not kept. The transport token is stored both as a protocol
        // and, lowercased, as text.
        return IceCandidate(
            foundation = p[0], ip = p[4], port = p[5].toInt(), type = CandidateType.fromString(p[7]),
            priority = p[3].toLong(), protocol = CandidateProtocol.fromString(p[2]), tcpType = tcpType,
            transport = p[2].lowercase(), relatedAddress = relatedAddress, relatedPort = relatedPort
        )
    }

    /**
     * Session lines come first, in the order v, o, s, t, then the group, msid-semantic and other
     * session attributes. Each section follows from its m= line down, and a null field produces no
     * line.
     */
    fun write(sdp: SdpObject): String {
        val out = StringBuilder()
        fun line(s: String) = out.append(s).append("\r\n")
        line("v=${sdp.version}")
        sdp.origin.let { line("o=${it.username} ${it.sessionId} ${it.sessionVersion} ${it.netType} IP${it.ipVer} ${it.address}") }
        line("s=${sdp.name}")
        line("t=${sdp.timing.start} ${sdp.timing.stop}")
        // A group with no mids is trimmed so the line ends after its type.
        sdp.groups.forEach { line("a=group:${it.type} ${it.mids}".trimEnd()) }
        sdp.msidSemantic?.let { line("a=msid-semantic: $it") }
        if (sdp.iceLite) line("a=ice-lite")
        sdp.iceUfrag?.let { line("a=ice-ufrag:$it") }
        sdp.icePwd?.let { line("a=ice-pwd:$it") }
        sdp.fingerprint?.let { line("a=fingerprint:${it.type} ${it.hash}") }
        if (sdp.extmapAllowMixed) line("a=extmap-allow-mixed")
        for (m in sdp.media) {
            // A section with no port is written with port 9, and an empty payload list leaves no
            // trailing space.
            line("m=${m.type} ${m.port ?: 9} ${m.protocol} ${m.payloads ?: ""}".trimEnd())
            m.connection?.let { line("c=IN IP${it.version} ${it.ip}") }
            m.rtcp?.let { line("a=rtcp:${it.port}") }
            m.iceUfrag?.let { line("a=ice-ufrag:$it") }
            m.icePwd?.let { line("a=ice-pwd:$it") }
            m.iceOptions?.let { line("a=ice-options:$it") }
            m.fingerprint?.let { line("a=fingerprint:${it.type} ${it.hash}") }
            m.setup?.let { line("a=setup:$it") }
            m.mid?.let { line("a=mid:$it") }
            // Each extmap line carries the id, then "/direction" and a trailing config only when
            // they are set.
            m.ext?.forEach { line("a=extmap:${it.value}${it.direction?.let { d -> "/$d" } ?: ""} ${it.uri}${it.config?.let { c -> " $c" } ?: ""}") }
            if (m.extmapAllowMixed == true) line("a=extmap-allow-mixed")
            m.direction?.let { line("a=${it.value}") }
            m.msid?.let { line("a=msid:$it") }
            m.rtcpMux?.let { line("a=rtcp-mux") }
            m.rtcpRsize?.let { line("a=rtcp-rsize") }
            // rtcp-fb and fmtp lines are written only under a matching rtpmap, so any for a
            // payload type without an rtpmap are left out.
            m.rtp?.forEach { r ->
                line("a=rtpmap:${r.payloadType} ${r.encodingName}${r.clockRate?.let { "/$it" } ?: ""}${r.encodingParameters?.let { "/$it" } ?: ""}")
                m.rtcpFb?.filter { it.payloadType == r.payloadType }?.forEach { line("a=rtcp-fb:${it.payloadType} ${it.type}${it.subtype?.let { s -> " $s" } ?: ""}") }
                m.fmtp?.filter { it.payload == r.payloadType }?.forEach { line("a=fmtp:${it.payload} ${it.config}") }
            }
            // Wildcard feedback (payload type -1) is written once, as "*", after all rtpmap
            // groups.
            m.rtcpFb?.filter { it.payloadType == -1 }?.forEach { line("a=rtcp-fb:* ${it.type}${it.subtype?.let { s -> " $s" } ?: ""}") }
            m.rids?.forEach { line("a=rid:${it.id} ${it.direction}${it.params?.let { p -> " $p" } ?: ""}") }
            m.simulcast?.let { line("a=simulcast:${it.dir1} ${it.list1}${it.dir2?.let { d -> " $d ${it.list2}" } ?: ""}") }
            m.ssrcGroups?.forEach { line("a=ssrc-group:${it.semantics} ${it.ids}") }
            // The ':' and value are written only when the value is non-empty, matching how parse
            // reads "cname:abc".
            m.ssrcs?.forEach { line("a=ssrc:${it.id} ${it.attribute}${if (it.value.isNotEmpty()) ":" + it.value else ""}") }
            // Every candidate is written with component 1, and with foundation "0" when it has
            // none.
            m.candidates?.forEach { c ->
                line(
                    "a=candidate:${c.foundation ?: "0"} 1 ${c.protocol.name} ${c.priority} ${c.ip} ${c.port} typ ${c.type.name}" +
                        (c.relatedAddress?.let { " raddr $it" } ?: "") + (c.relatedPort?.let { " rport $it" } ?: "") +
                        (c.tcpType?.let { " tcptype ${it.name}" } ?: "")
                )
            }
            // Any non-null value yields the bare flag; the stored text itself is not written.
            m.endOfCandidates?.let { line("a=end-of-candidates") }
            m.sctpPort?.let { line("a=sctp-port:$it") }
            m.maxMessageSize?.let { line("a=max-message-size:$it") }
        }
        return out.toString()
    }

    /** The same as [write]. */
    fun serialize(sdp: SdpObject): String = write(sdp)
}
