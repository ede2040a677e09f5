/*
 * Models a WebRTC peer connection whose negotiation is done entirely in Kotlin. Transceivers and
 * data channels are kept in lists, createOffer and createAnswer turn them into media sections
 * through localSection and applicationSection, and write serialises those sections with SdpParser.
 * Mids come lazily from one counter shared by transceivers and the data section.
 * setRemoteDescription with an offer creates receive-only transceivers with their own tracks and
 * emits them to the replayed track flow; createAnswer then needs a transceiver for every remote
 * audio or video mid. Changes that need a new offer emit on negotiation, and close stops
 * everything.
 */
package webrtc

import app.rtc.Direction
import app.sdp.Connection
import app.sdp.Extmap
import app.sdp.Fingerprint
import app.sdp.Fmtp
import app.sdp.MediaDescription
import app.sdp.RtcpFeedback
import app.sdp.RtpMap
import app.sdp.Ssrc
import app.sdp.SsrcGroup
import io.evbenor.webrtc.AudioStreamTrack
import io.evbenor.webrtc.Encoding
import io.evbenor.webrtc.IceServer
import io.evbenor.webrtc.MediaStream
import io.evbenor.webrtc.MediaStreamTrack
import io.evbenor.webrtc.PeerConnectionFactoryHolder
import io.evbenor.webrtc.VideoStreamTrack
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import media.SdpGroup
import media.SdpObject
import sdputils.SdpParser
import java.security.SecureRandom
import java.util.UUID
import kotlin.random.Random

enum class BundlePolicy { Balanced, MaxBundle, MaxCompat }

enum class RtcpMuxPolicy { Negotiate, Require }

enum class IceConnectionState { New, Checking, Connected, Completed, Failed, Disconnected, Closed }

/** The type of a session description. */
enum class SdpType { Offer, PrAnswer, Answer, Rollback }

/** The direction of a transceiver. */
enum class RtpTransceiverDirection(val sdp: Direction) {
    /**
     * Each value carries the SDP Direction that is written into media sections.
     */
    SendRecv(Direction.SendRecv), SendOnly(Direction.SendOnly), RecvOnly(Direction.RecvOnly), Inactive(Direction.Inactive)
}

/** A session description: its type and SDP text. */
class Sdp(val type: SdpType, val sdp: String)

/**
 * Of these settings, only bundlePolicy is read in this file: MaxBundle makes write add a BUNDLE
 * group.
 */
class RtcConfiguration(
    val bundlePolicy: BundlePolicy = BundlePolicy.Balanced,
    val iceServers: List<IceServer> = emptyList(),
    val iceTransportPolicy: IceTransportPolicy = IceTransportPolicy.All,
    val rtcpMuxPolicy: RtcpMuxPolicy = RtcpMuxPolicy.Require
)

class OfferAnswerOptions(val iceRestart: Boolean = false)

/** How a transceiver starts: its direction, the streams its track belongs to, and the encodings to send. */
class RtpTransceiverInit(
    val direction: RtpTransceiverDirection,
    val streams: List<MediaStream?>,
    val encodings: List<Encoding>
)

/** A sender and receiver pair under one mid (null until the first offer or answer). */
class RtpTransceiver(
    val kind: TrackKind,
    var direction: RtpTransceiverDirection,
    val sender: RtpSender,
    val receiver: RtpReceiver,
    streamIds: List<String>
) {
    /**
     * Set when a transceiver comes through the app.peer overload, whose streams are given as ids;
     * it wins over the ids taken from MediaStream objects.
     */
    internal var streamIdsOverride: List<String>? = null
    private val initialStreamIds = streamIds
    /**
     * The first id names the msid stream in outgoing sections, and "-" is written when there is
     * none.
     */
    val streamIds: List<String> get() = streamIdsOverride ?: initialStreamIds
    /**
     * Assigned by createOffer for local transceivers, or taken from the remote offer for those
     * setRemoteDescription creates.
     */
    var mid: String? = null
        internal set
    var stopped = false
        private set
    /**
     * Random SSRCs from 1 to 0xFFFFFFFE, which fit the unsigned 32-bit field and are never 0;
     * video also uses rtxSsrc for its retransmission stream.
     */
    internal val ssrc = Random.nextLong(1, 0xFFFFFFFFL)
    internal val rtxSsrc = Random.nextLong(1, 0xFFFFFFFFL)

    /**
     * Stopping makes the transceiver Inactive in later sections and stops only the received track;
     * the sender's track is left alone.
     */
    fun stop() {
        stopped = true
        direction = RtpTransceiverDirection.Inactive
        receiver.track?.stop()
    }
}

/** A remote track arrived, with the streams it belongs to. */
class TrackEvent(val receiver: RtpReceiver, val track: MediaStreamTrack?, val streams: List<MediaStream>)

/**
 * A peer connection. The native engine here is the plain io.webrtc stand-in that carries no media,
 * so this side does the session negotiation itself: it writes offers and answers for its
 * transceivers (a fixed set of codecs: opus, VP8, H264), applies the remote side's descriptions,
 * makes receive transceivers and remote tracks for what the remote offers, and reports them on
 * [onTrack]. ICE never connects, so the connection state stays New.
 */
class PeerConnection(val configuration: RtcConfiguration) {
    private val transceivers = mutableListOf<RtpTransceiver>()
    /**
     * The ICE credentials and the fingerprint are made once per connection and shared by every
     * section it writes; ufrag is 4 characters and pwd is 22.
     */
    private val iceUfrag = randomToken(4)
    private val icePwd = randomToken(22)
    /**
     * 32 random bytes written as colon-joined uppercase hex pairs (for example 0A:1F:…), the
     * length of a SHA-256 fingerprint.
     */
    private val fingerprint = Fingerprint(
        "sha-256",
        ByteArray(32).also { SecureRandom().nextBytes(it) }.joinToString(":") { "%02X".format(it) }
    )
    private val cname = randomToken(16)
    /**
     * Counter behind mid numbers; both createOffer's transceiver mids and the data section advance
     * it.
     */
    private var nextMid = 0
    /**
     * Incremented on each description written, for offers and answers alike.
     */
    private var sessionVersion = 1L
    private var closed = false
    /**
     * The data section's mid, fixed once it is chosen so later offers keep it; createAnswer takes
     * it from the remote offer.
     */
    private var dataMid: String? = null
    /**
     * Keeps the last 8 track events for collectors that subscribe after setRemoteDescription has
     * run.
     */
    private val trackEvents = MutableSharedFlow<TrackEvent>(replay = 8, extraBufferCapacity = 8)

    var localDescription: Sdp? = null
        private set
    var remoteDescription: Sdp? = null
        private set
    var iceConnectionState: IceConnectionState = IceConnectionState.New
        private set

    internal val trackFlow: SharedFlow<TrackEvent> get() = trackEvents
    /**
     * With replay 1 the latest state is held, so the Closed state from close still reaches later
     * collectors.
     */
    internal val iceStates = MutableSharedFlow<IceConnectionState>(replay = 1, extraBufferCapacity = 8)
    internal val gatheringStates = MutableSharedFlow<IceGatheringState>(replay = 1, extraBufferCapacity = 8)
    internal val candidates = MutableSharedFlow<IceCandidateEvent>(extraBufferCapacity = 8)
    /**
     * Signals that a new offer is needed; adding a transceiver or data channel and removing a
     * track fire it.
     */
    internal val negotiation = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    /**
     * Replays the last 8 created channels to late collectors.
     */
    internal val channels = MutableSharedFlow<DataChannel>(replay = 8, extraBufferCapacity = 8)
    private val dataChannels = mutableListOf<DataChannel>()

    /** A data channel on this connection; the next offer carries an application section for it. */
    fun createDataChannel(label: String): DataChannel? {
        if (closed) return null
        val channel = DataChannel(label, dataChannels.size)
        dataChannels.add(channel)
        channels.tryEmit(channel)
        negotiation.tryEmit(Unit)
        return channel
    }

    /** A transceiver as the hive handler uses it (its mid is known once the offer is made). */
    fun addTransceiver(track: MediaStreamTrack?, kind: TrackKind, init: app.peer.RtpTransceiverInit): app.peer.RtpTransceiver? {
        // The plain transceiver is built with no MediaStream objects, and the app.peer stream ids
        // are applied as the override, so offers name those ids in msid.
        val t = addTransceiver(track, kind, RtpTransceiverInit(init.direction, emptyList(), init.sendEncodings))
        t.streamIdsOverride = init.streams
        return app.peer.RtpTransceiver(t)
    }

    /**
     * Sender and receiver share one random UUID as id; the receiver starts with no track and the
     * mid stays null until createOffer. Throws IllegalStateException after close.
     */
    fun addTransceiver(track: MediaStreamTrack?, kind: TrackKind, init: RtpTransceiverInit): RtpTransceiver {
        check(!closed) { "peer connection closed" }
        val id = UUID.randomUUID().toString()
        val transceiver = RtpTransceiver(
            kind,
            init.direction,
            RtpSender(id, track, init.encodings),
            RtpReceiver(id, null),
            init.streams.mapNotNull { it?.id }
        )
        transceivers.add(transceiver)
        negotiation.tryEmit(Unit)
        return transceiver
    }

    fun getTransceivers(): List<RtpTransceiver> = transceivers.toList()

    /**
     * Finds the transceiver by sender identity and drops the send half of its direction: SendRecv
     * becomes RecvOnly and SendOnly becomes Inactive, while other directions stay as they are.
     * Returns false for a sender this connection doesn't hold.
     */
    fun removeTrack(sender: RtpSender): Boolean {
        val transceiver = transceivers.firstOrNull { it.sender === sender } ?: return false
        sender.replaceTrack(null)
        transceiver.direction = when (transceiver.direction) {
            RtpTransceiverDirection.SendRecv -> RtpTransceiverDirection.RecvOnly
            RtpTransceiverDirection.SendOnly -> RtpTransceiverDirection.Inactive
            else -> transceiver.direction
        }
        negotiation.tryEmit(Unit)
        return true
    }

    /**
     * Builds the offer without storing it, so setLocalDescription must still be called with the
     * result. Sections follow transceiver order, with the data section last.
     */
    suspend fun createOffer(options: OfferAnswerOptions): Sdp {
        check(!closed) { "peer connection closed" }
        val media = transceivers.map { t ->
            if (t.mid == null) t.mid = generateSequence { (nextMid++).toString() }.first { m -> m != dataMid && transceivers.none { o -> o.mid == m } }
            localSection(t, t.kind, t.direction.sdp, null)
        }.toMutableList()
        if (dataChannels.isNotEmpty()) {
            // The data mid is taken straight from the counter and reused in later offers.
            if (dataMid == null) dataMid = (nextMid++).toString()
            // setup is forced to actpass because applicationSection would choose active while a
            // remote offer is still stored.
            media.add(applicationSection(dataMid!!).also { it.setup = "actpass" })
        }
        return Sdp(SdpType.Offer, write(media))
    }

    /**
     * Requires a stored remote description (else IllegalArgumentException). Every audio or video
     * section in it needs a transceiver with the same mid, which setRemoteDescription creates for
     * offer mids it hasn't seen; otherwise first throws NoSuchElementException.
     */
    suspend fun createAnswer(options: OfferAnswerOptions): Sdp {
        check(!closed) { "peer connection closed" }
        val remote = SdpParser.parse(requireNotNull(remoteDescription) { "no remote offer" }.sdp)
        val media = remote.media.map { r ->
            if (r.type == "application") return@map applicationSection(r.mid ?: "0").also { dataMid = r.mid }
            val t = transceivers.first { it.mid == r.mid }
            // The answer direction mirrors the offer. Remote SendOnly gives RecvOnly unless our
            // transceiver is Inactive. Remote RecvOnly gives SendOnly only when we have a sender
            // track, otherwise Inactive. SendRecv and any other value give SendRecv with a track,
            // otherwise RecvOnly.
            val direction = when (r.direction) {
                Direction.SendOnly -> if (t.direction == RtpTransceiverDirection.Inactive) Direction.Inactive else Direction.RecvOnly
                Direction.RecvOnly -> if (t.sender.track != null) Direction.SendOnly else Direction.Inactive
                Direction.Inactive -> Direction.Inactive
                else -> if (t.sender.track != null) Direction.SendRecv else Direction.RecvOnly
            }
            // A section the offer rejected with port 0 stays rejected in the answer.
            localSection(t, t.kind, direction, r).also { if (r.port == 0) it.port = 0 }
        }
        return Sdp(SdpType.Answer, write(media))
    }

    suspend fun setLocalDescription(sdp: Sdp) {
        check(!closed) { "peer connection closed" }
        // Only stores the description; nothing is parsed or applied.
        localDescription = sdp
    }

    /** A remote offer makes a receive transceiver (and a remote track) for each mid not seen before. */
    suspend fun setRemoteDescription(sdp: Sdp) {
        check(!closed) { "peer connection closed" }
        remoteDescription = sdp
        // Answers and other types are only stored; only an offer creates transceivers.
        if (sdp.type != SdpType.Offer) return
        for (r in SdpParser.parse(sdp.sdp).media) {
            if (r.type == "application") continue
            // Mids already known are skipped, so a repeated offer doesn't create second tracks.
            if (transceivers.any { it.mid == r.mid }) continue
            val kind = if (r.type == "video") TrackKind.Video else TrackKind.Audio
            // msid has the form "stream track": "s1 t1" gives stream s1 and track t1, "s1" alone
            // keeps stream s1 with a random UUID track id, and no msid gives stream "-".
            val trackId = r.msid?.substringAfter(' ', "")?.ifEmpty { null } ?: UUID.randomUUID().toString()
            val streamId = r.msid?.substringBefore(' ') ?: "-"
            val factory = PeerConnectionFactoryHolder.factory
            val track: MediaStreamTrack = if (kind == TrackKind.Video) {
                VideoStreamTrack(factory.createVideoTrack(trackId, factory.createVideoSource(false)))
            } else {
                AudioStreamTrack(factory.createAudioTrack(trackId, factory.createAudioSource(io.webrtc.MediaConstraints())))
            }
            val receiver = RtpReceiver(trackId, track)
            // The sender has no track or encodings, so createAnswer answers a SendRecv offer on
            // this mid with RecvOnly.
            val transceiver = RtpTransceiver(kind, RtpTransceiverDirection.RecvOnly, RtpSender(trackId, null, emptyList()), receiver, listOf(streamId))
            transceiver.mid = r.mid
            transceivers.add(transceiver)
            val stream = MediaStream(factory.createLocalMediaStream(streamId)).also { it.addTrack(track) }
            // Each new remote track is reported together with a fresh local MediaStream that holds
            // it.
            trackEvents.emit(TrackEvent(receiver, track, listOf(stream)))
        }
    }

    /** Stats of the whole connection: one entry per transceiver. */
    suspend fun getStats(): RtcStatsReport = RtcStatsReport(
        System.currentTimeMillis() * 1000,
        transceivers.associate { (it.mid ?: it.sender.id) to transceiverStats(it) }
    )

    /**
     * Timestamps are in microseconds (milliseconds × 1000). Keys use the mid, so before the first
     * offer the key reads outbound-rtp-null; a sender not held here gives an empty report.
     */
    suspend fun getStats(sender: RtpSender): RtcStatsReport = RtcStatsReport(
        System.currentTimeMillis() * 1000,
        transceivers.filter { it.sender === sender }.associate { "outbound-rtp-${it.mid}" to transceiverStats(it) }
    )

    /**
     * Works like the sender variant, but matches by receiver identity and uses inbound-rtp-<mid>
     * keys.
     */
    suspend fun getStats(receiver: RtpReceiver): RtcStatsReport = RtcStatsReport(
        System.currentTimeMillis() * 1000,
        transceivers.filter { it.receiver === receiver }.associate { "inbound-rtp-${it.mid}" to transceiverStats(it) }
    )

    /**
     * Byte counters are always reported as 0; trackId prefers the sender's track and falls back to
     * the received one.
     */
    private fun transceiverStats(t: RtpTransceiver): Map<String, Any?> = mapOf(
        "mid" to t.mid,
        "kind" to t.kind.toString(),
        "ssrc" to t.ssrc,
        "direction" to t.direction.sdp.value,
        "trackId" to (t.sender.track ?: t.receiver.track)?.id,
        "bytesSent" to 0L,
        "bytesReceived" to 0L
    )

    /**
     * Idempotent. Afterwards, createOffer, createAnswer, both description setters and
     * addTransceiver throw IllegalStateException, and createDataChannel returns null.
     */
    fun close() {
        if (closed) return
        closed = true
        iceConnectionState = IceConnectionState.Closed
        iceStates.tryEmit(IceConnectionState.Closed)
        transceivers.forEach { it.stop() }
        dataChannels.forEach { it.close() }
    }

    private fun localSection(t: RtpTransceiver, kind: TrackKind, direction: Direction, remote: MediaDescription?): MediaDescription {
        val m = MediaDescription(type = kind.toString(), port = 9, protocol = "UDP/TLS/RTP/SAVPF", mid = t.mid, direction = direction)
        m.connection = Connection(4, "0.0.0.0")
        m.iceUfrag = iceUfrag
        m.icePwd = icePwd
        m.iceOptions = "trickle"
        m.fingerprint = fingerprint
        // As offerer this side leaves the DTLS role open; as answerer it takes the active (client)
        // role.
        m.setup = if (remote == null) "actpass" else "active"
        m.rtcpMux = "rtcp-mux"
        m.rtcpRsize = "rtcp-rsize"
        val codecs = if (kind == TrackKind.Audio) AUDIO_CODECS else VIDEO_CODECS
        val mapped = mutableMapOf<Int, Int>()
        for (c in codecs) {
            // In an answer, a codec stays only when the offer has it, under the offer's payload type.
            val pt = if (remote == null) c.pt else remote.rtp?.firstOrNull {
                it.encodingName.equals(c.name, true) && it.clockRate == c.clockRate &&
                    (c.name != "rtx" || remote.fmtp?.any { f -> f.payload == it.payloadType && f.config.split(';').any { p -> p.trim() == "apt=${mapped[c.fmtp.substringAfter('=').toInt()]}" } } == true)
            }?.payloadType ?: continue
            // Maps our payload type to the one written, for the rtx lookups that follow.
            mapped[c.pt] = pt
            m.rtp!!.add(RtpMap(pt, c.name, c.clockRate, c.channels))
            val fmtp = if (c.name == "rtx") {
                // In an answer the rtx fmtp is copied from the offer's entry for that payload
                // type, keeping the offer's apt value.
                val apt = if (remote == null) c.fmtp else remote.fmtp?.firstOrNull { it.payload == pt }?.config ?: c.fmtp
                apt
            } else c.fmtp
            if (fmtp.isNotEmpty()) m.fmtp!!.add(Fmtp(pt, fmtp))
            // "nack pli" becomes type nack with parameter pli, while "nack" alone has no
            // parameter.
            c.feedback.forEach { m.rtcpFb!!.add(RtcpFeedback(pt, it.substringBefore(' '), it.substringAfter(' ', "").ifEmpty { null })) }
        }
        // The m-line payload list follows the rtpmap order.
        m.payloads = m.rtp!!.joinToString(" ") { it.payloadType.toString() }
        val exts = if (kind == TrackKind.Audio) AUDIO_EXTENSIONS else VIDEO_EXTENSIONS
        exts.forEachIndexed { i, uri ->
            val id = if (remote == null) i + 1 else remote.ext?.firstOrNull { it.uri == uri }?.value ?: return@forEachIndexed
            m.ext!!.add(Extmap(id, uri))
        }
        val track = t.sender.track
        // Only a sending section with a track carries msid, SSRCs and simulcast.
        if (track != null && (direction == Direction.SendOnly || direction == Direction.SendRecv)) {
            val streamId = t.streamIds.firstOrNull() ?: "-"
            m.msid = "$streamId ${track.id}"
            val encodings = t.sender.parameters.encodings
            // Simulcast rids go only into offers, and only with two or more encodings; missing
            // rids become r0, r1 and so on, so three unnamed encodings give "r0;r1;r2".
            if (remote == null && encodings.size > 1) {
                encodings.forEachIndexed { i, e -> m.rids!!.add(app.sdp.Rid(e.rid ?: "r$i", "send")) }
                m.simulcast = app.sdp.Simulcast("send", encodings.mapIndexed { i, e -> e.rid ?: "r$i" }.joinToString(";"))
            }
            // Video pairs its primary and retransmission SSRCs in an FID group and lists both;
            // audio lists a single SSRC.
            if (kind == TrackKind.Video) m.ssrcGroups!!.add(SsrcGroup("FID", "${t.ssrc} ${t.rtxSsrc}"))
            for (ssrc in if (kind == TrackKind.Video) listOf(t.ssrc, t.rtxSsrc) else listOf(t.ssrc)) {
                m.ssrcs!!.add(Ssrc(ssrc, "cname", cname))
                m.ssrcs!!.add(Ssrc(ssrc, "msid", "$streamId ${track.id}"))
            }
        }
        return m
    }

    private fun applicationSection(mid: String): MediaDescription {
        val m = MediaDescription(type = "application", port = 9, protocol = "UDP/DTLS/SCTP", payloads = "webrtc-datachannel", mid = mid)
        m.connection = Connection(4, "0.0.0.0")
        m.iceUfrag = iceUfrag
        m.icePwd = icePwd
        m.fingerprint = fingerprint
        // The data section is active while a remote offer is stored and actpass otherwise;
        // createOffer overrides this to actpass.
        m.setup = if (remoteDescription?.type == SdpType.Offer) "active" else "actpass"
        // SCTP runs on port 5000 with a 262144-byte (256 KiB) message limit.
        m.sctpPort = 5000
        m.maxMessageSize = 262144
        return m
    }

    private fun write(media: List<MediaDescription>): String {
        val sdp = SdpObject(msidSemantic = "WMS", media = media.toMutableList())
        // The session id lives in the companion object, so every connection in the process shares
        // it; only the version changes between descriptions.
        sdp.origin.sessionId = SESSION_ID.toString()
        sdp.origin.sessionVersion = sessionVersion++
        val mids = media.filter { it.port != 0 }.mapNotNull { it.mid }
        if (configuration.bundlePolicy == BundlePolicy.MaxBundle && mids.isNotEmpty()) {
            sdp.groups.add(SdpGroup("BUNDLE", mids.joinToString(" ")))
        }
        return SdpParser.write(sdp)
    }

    /**
     * pt is the payload type used in offers; for rtx, fmtp holds apt= with our primary codec's
     * type.
     */
    private class Codec(val pt: Int, val name: String, val clockRate: Int, val channels: String?, val fmtp: String, val feedback: List<String>)

    private companion object {
        val SESSION_ID = Random.nextLong(1, Long.MAX_VALUE)
        val VIDEO_FEEDBACK = listOf("goog-remb", "transport-cc", "ccm fir", "nack", "nack pli")
        val AUDIO_CODECS = listOf(Codec(111, "opus", 48000, "2", "minptime=10;useinbandfec=1", listOf("transport-cc")))
        val VIDEO_CODECS = listOf(
            Codec(96, "VP8", 90000, null, "", VIDEO_FEEDBACK),
            Codec(97, "rtx", 90000, null, "apt=96", emptyList()),
            Codec(102, "H264", 90000, null, "level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f", VIDEO_FEEDBACK),
            Codec(103, "rtx", 90000, null, "apt=102", emptyList())
        )
        val AUDIO_EXTENSIONS = listOf(
            "urn:ietf:params:rtp-hdrext:ssrc-audio-level",
            "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
            "urn:ietf:params:rtp-hdrext:sdes:mid"
        )
        val VIDEO_EXTENSIONS = listOf(
            "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time",
            "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
            "urn:ietf:params:rtp-hdrext:sdes:mid",
            "urn:3gpp:video-orientation"
        )

        /**
         * Each character is drawn uniformly from 64 symbols: letters, digits, "+" and "/".
         */
        fun randomToken(length: Int): String {
            val chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/"
            return (1..length).map { chars[Random.nextInt(chars.length)] }.joinToString("")
        }
    }
}

enum class IceGatheringState { New, Gathering, Complete }

/** A local ICE candidate, as an a=candidate line. */
class IceCandidateEvent(val sdpMid: String?, val sdpMLineIndex: Int, val candidate: String)

/**
 * A data channel: its label and id, and its open, close, error and message events. Without a
 * network nothing arrives; what is sent is kept in [sent].
 */
class DataChannel(val label: String, val id: Int) {
    /**
     * Open and close events replay their last value, so late collectors still see them.
     */
    val onOpen = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)
    val onClose = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)
    val onError = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val onMessage = MutableSharedFlow<ByteArray>(extraBufferCapacity = 64)
    /**
     * Holds every payload passed to send before close, in order.
     */
    val sent = mutableListOf<ByteArray>()
    var isOpen = false
        private set
    private var closed = false

    /**
     * After close, send reports an error on onError and returns false; before close, it records
     * the data and returns true.
     */
    fun send(data: ByteArray): Boolean {
        if (closed) {
            onError.tryEmit("channel $label closed")
            return false
        }
        sent.add(data)
        return true
    }

    /**
     * Idempotent: only the first call marks the channel closed and emits onClose.
     */
    fun close() {
        if (closed) return
        closed = true
        isOpen = false
        onClose.tryEmit(Unit)
    }
}

typealias SessionDescription = Sdp

/** The remote tracks that arrive on this connection. */
val PeerConnection.onTrack: SharedFlow<TrackEvent> get() = trackFlow
