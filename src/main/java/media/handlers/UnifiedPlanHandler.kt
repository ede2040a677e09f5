/*
 * Runs one WebRTC peer connection for a single transport direction and turns send and receive
 * requests into SDP offer/answer exchanges. run must come first: it fixes the direction, builds
 * the MediaSession that writes the remote-side SDP, works out the RTP parameters for each kind,
 * creates the peer connection and starts collectors for incoming tracks and ICE state. For
 * sending, the peer connection makes the offer and the MediaSession supplies the answer; for
 * receiving, the roles are reversed. The first exchange also calls setupTransport, which emits a
 * single "@connect" event with the local DTLS parameters. Transceivers are stored by mid, and that
 * mid is the local id used by later calls.
 */
package media.handlers

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.DtlsRole
import media.Ortc
import media.RecvBuffer
import media.SctpCapabilities
import media.SdpObject
import media.SimulcastLayers
import io.evbenor.media.TransportDirection
import media.TransportEvent
import models.Logger2
import models.MediaKind
import models.MediaSection
import models.RtpCapabilities
import models.SdpTypeParser
import sdp.CommonUtils
import sdp.MediaSession
import app.sdp.SimulcastSsrcs
import app.peer.iceConnectionStateChanges
import sdputils.SdpParser
import webrtc.BundlePolicy
import webrtc.IceConnectionState
import webrtc.IceTransportPolicy
import webrtc.MediaStreamHolder
import webrtc.OfferAnswerOptions
import webrtc.PeerConnection
import webrtc.RtcConfiguration
import webrtc.RtcStatsReport
import webrtc.RtcpMuxPolicy
import webrtc.RtpTransceiver
import webrtc.RtpTransceiverDirection
import webrtc.RtpTransceiverInit
import webrtc.Sdp
import webrtc.TrackKind
import webrtc.onTrack

class UnifiedPlanHandler(logger: Logger2) : BaseHandler() {
    private val logger: Logger2
    /**
     * Stays null until run. Because both direction checks compare against a fixed value, every
     * guarded method throws before run.
     */
    private var direction: TransportDirection? = null
    /**
     * Builds the remote side's SDP. Several methods use !! on it, so they fail if called before
     * run.
     */
    private var mediaSession: MediaSession? = null
    /**
     * Set only by run, and only when the remote role is not auto. While it is null, send and
     * receive pass client to setupTransport.
     */
    private var dtlsRole: DtlsRole? = null
    private var peerConnection: PeerConnection? = null
    private var transportConnected: Boolean = false
    /**
     * Holds the local sending parameters for each kind and is replaced by run. send calls copy()
     * on an entry and assigns the reduced codec list to that copy.
     */
    private var sendParams: Map<MediaKind, MediaSection>
    /**
     * Despite its name, this holds the remote-side parameters for sending. send uses them as the
     * answer's parameters.
     */
    private var recvParams: Map<MediaKind, MediaSection>
    /**
     * Keyed by mid. The same key is returned to callers as the local id.
     */
    private var transceivers: HashMap<String, RtpTransceiver>
    /**
     * Holds the last stream delivered by the onTrack collector. receive throws if no stream has
     * arrived yet.
     */
    private var receivedStream: MediaStreamHolder? = null
    private var handlerName: String = "Unified plan handler"
    init {
        this.logger = logger
        this.sendParams = LinkedHashMap()
        this.recvParams = LinkedHashMap()
        this.transceivers = HashMap()
    }

    /**
     * Throws unless run set the direction to recv, which also covers calls made before run.
     */
    private fun checkRecvDirection() {
        if (direction !== TransportDirection.recv) {
            throw Exception("method can just be called for handlers with recv direction")
        }
    }

    private fun checkSendDirection() {
        if (direction !== TransportDirection.send) {
            throw Exception("method can just be called for handlers with send direction")
        }
    }

    /**
     * Works from the given SDP, or else parses the current local description. Callers pass the SDP
     * they just created because the local description has not been set at that point. The local
     * DTLS role goes into the extracted parameters, and the opposite role is given to the
     * MediaSession for the remote side.
     */
    private suspend fun setupTransport(dtlsRole: DtlsRole, sdpObject: SdpObject?) {
        val localSdpObject: SdpObject
        if (sdpObject == null) {
            val localSdp = peerConnection?.localDescription?.sdp
            // If no local description exists, requireNotNull throws IllegalArgumentException.
            localSdpObject = SdpParser.parse(requireNotNull(localSdp))
        } else {
            localSdpObject = sdpObject
        }
        val dtlsParams = CommonUtils.extractDtlsParameters(localSdpObject)
        dtlsParams.role = dtlsRole
        val mediaSession = this.mediaSession
        if (mediaSession != null) {
            // Example: a local role of client makes the remote role server. Any other local role,
            // including server, makes the remote role client.
            val dtlsRole2: DtlsRole
            val dtlsRole3: DtlsRole = DtlsRole.client
            if (dtlsRole == dtlsRole3) {
                dtlsRole2 = DtlsRole.server
            } else {
                dtlsRole2 = dtlsRole3
            }
            mediaSession.updateDtlsRole(dtlsRole2)
        }
        // The flag is set only after emit returns. If emit throws, transportConnected stays false
        // and the next send or receive tries again.
        getEvents().emit(
            TransportEvent(
                "@connect",
                mapOf("dtlsParameters" to dtlsParams)
            )
        )
        transportConnected = true
    }

    /**
     * Only java.lang.Error from close is swallowed, so exceptions still propagate. The
     * peerConnection field is left set.
     */
    override suspend fun close() {
        logger.log("MEDIASOUP: Handlers/UnifiedPlan: close()")
        val pc = this.peerConnection
        if (pc != null) {
            try {
                pc.close()
            } catch (error: Error) {
            }
        }
    }

    /**
     * Uses a temporary peer connection with one audio and one video transceiver, creates an offer
     * and reads the capabilities from it. No description is ever set on it. Before run, direction
     * is null, so the transceivers are SendOnly. The finally block closes the connection even when
     * offer creation or parsing fails.
     */
    override suspend fun getNativeRtpCapabilities(): RtpCapabilities {
        val pc: PeerConnection = PeerConnection(
            RtcConfiguration(
                bundlePolicy = BundlePolicy.MaxBundle,
                iceTransportPolicy = IceTransportPolicy.All,
                rtcpMuxPolicy = RtcpMuxPolicy.Require
            )
        )
        try {
            val mode: RtpTransceiverDirection
            if (direction === TransportDirection.recv) {
                mode = RtpTransceiverDirection.RecvOnly
            } else {
                mode = RtpTransceiverDirection.SendOnly
            }
            pc.addTransceiver(null, TrackKind.Audio, RtpTransceiverInit(mode, emptyList(), emptyList()))
            pc.addTransceiver(null, TrackKind.Video, RtpTransceiverInit(mode, emptyList(), emptyList()))
            val offer = pc.createOffer(OfferAnswerOptions())
            val sdpObject = SdpParser.parse(requireNotNull(offer.sdp))
            return CommonUtils.extractRtpCapabilities(sdpObject)
        } finally {
            try {
                pc.close()
            } catch (closeError: Error) {
            }
        }
    }

    override suspend fun getSupportedCapabilities(): SctpCapabilities {
        return SctpCapabilities(RecvBuffer(1024, 1024))
    }

    /**
     * A missing transceiver throws before the null check on the connection. A null result
     * therefore means only that run has not created a peer connection.
     */
    override suspend fun getReceiverState(localId: String?): RtcStatsReport? {
        checkRecvDirection()
        val transceiver = transceivers[localId]
        if (transceiver == null) {
            throw Exception("associated RTCRtpTransceiver not found")
        }
        val pc = this.peerConnection
        if (pc == null) {
            return null
        }
        return pc.getStats(transceiver.receiver)
    }

    override suspend fun getSenderState(localId: String?): RtcStatsReport? {
        checkSendDirection()
        val transceiver = transceivers[localId]
        if (transceiver == null) {
            throw Exception("associated RTCRtpTransceiver not found")
        }
        val pc = this.peerConnection
        if (pc == null) {
            return null
        }
        return pc.getStats(transceiver.sender)
    }

    /**
     * Returns at most one report, and an empty list before run.
     */
    override suspend fun getTransportStats(): List<RtcStatsReport> {
        val stats = this.peerConnection?.getStats()
        if (stats != null) {
            return listOf(stats)
        } else {
            return emptyList()
        }
    }

    /**
     * Receiving reverses the offer roles. The MediaSession adds a section and its SDP is applied
     * as the remote offer. The local answer is then created, given the codec parameters, and set.
     * Finally the new transceiver is found by mid.
     */
    override suspend fun receive(options: MediaTrackInfo): RecvResult {
        checkRecvDirection()
        val message: String =
            "MEDIASOUP: Handlers/UnifiedPlan: receive() [trackId:" + options.trackId + ", kind:" + MediaKind.typeToString(
                options.kind
            ) + "]"
        logger.log(message)
        var midString = options.rtpParameters.mid
        // When the RTP parameters carry no mid, the current number of stored transceivers is used.
        // For example, with two stored, the mid becomes "2".
        if (midString == null) {
            val size = transceivers.size
            midString = size.toString()
        }
        val mediaSession = this.mediaSession
        if (mediaSession != null) {
            val kind3 = options.kind
            val params3 = options.rtpParameters
            val rtcp = requireNotNull(options.rtpParameters.rtcp)
            mediaSession.receive(midString, kind3, params3, rtcp.cname, options.trackId)
        }
        val offer = Sdp(SdpTypeParser.parse("offer"), this.mediaSession!!.getSdp())
        peerConnection?.setRemoteDescription(offer)
        val localAnswer = peerConnection?.createAnswer(OfferAnswerOptions())
        val localSdpObject = SdpParser.parse(requireNotNull(localAnswer!!.sdp))
        // If the answer has no section with this mid, the !! on the next line throws a
        // NullPointerException.
        val answerMediaObject = localSdpObject.media.firstOrNull { it.mid == midString }
        // localSdpObject is written back out after this call, so any change the call makes to
        // answerMediaObject ends up in the answer that gets set.
        CommonUtils.applyCodecParameters(options.rtpParameters, answerMediaObject!!)

        val answer = Sdp(
            SdpTypeParser.parse("answer"),
            SdpParser.write(localSdpObject)
        )
        // setupTransport runs on the parsed answer before setLocalDescription, so the DTLS
        // parameters come from the SDP about to be applied.
        if (!transportConnected) {
            setupTransport(dtlsRole ?: DtlsRole.client, localSdpObject)
        }
        peerConnection?.setLocalDescription(answer)
        val pcTransceivers = peerConnection?.getTransceivers()
        val transceiver2: RtpTransceiver =
            pcTransceivers?.firstOrNull { it.mid == midString }
                ?: throw Exception("new RTCRtpTransceiver not found")
        // refresh the stored transceivers with the peer connection's current instances
        for (entry in transceivers.entries) {
            val key = entry.key
            val updated = pcTransceivers!!.firstOrNull { it.mid == key }
            if (updated != null) {
                transceivers[key] = updated
            }
        }
        transceivers[midString] = transceiver2
        // Depends on the onTrack collector started in run having seen a stream by this point;
        // otherwise an exception is thrown.
        val stream = receivedStream ?: throw Exception("Stream not found")
        val track = requireNotNull(transceiver2.receiver.track)
        return RecvResult(midString, track, transceiver2.receiver, stream)
    }

    /**
     * Only swaps the sender's track. No renegotiation takes place, so the SDP stays unchanged.
     */
    override suspend fun replaceTrack(options: ReplaceTrackOptions) {
        checkSendDirection()
        val message: String =
            "MEDIASOUP: Handlers/UnifiedPlan: replaceTrack() [localId:" + options.localId + ", track.id" + options.track.id
        logger.log(message)
        val transceiver = transceivers[options.localId]
        if (transceiver == null) {
            throw Exception("associated RTCRtpTransceiver not found")
        }
        transceiver.sender.replaceTrack(options.track)
    }

    /**
     * Must run before any other method except close and the capability queries. Calling it again
     * replaces the session, the parameters and the peer connection, but the transceiver map and
     * transportConnected are kept.
     */
    override suspend fun run(config: RunConfig) {
        logger.log("MEDIASOUP: Handlers/UnifiedPlan: run()")
        direction = config.direction
        mediaSession = MediaSession(
            config.iceParameters,
            config.iceCandidates,
            config.dtlsParameters,
            config.sctpParameters
        )
        val audioKind = MediaKind.RTCRtpMediaTypeAudio
        val videoKind = MediaKind.RTCRtpMediaTypeVideo
        // Each !! throws if the config has no extended capabilities, before a peer connection has
        // been created.
        sendParams = mapOf(
            audioKind to Ortc.getSendingRtpParameters(audioKind, config.extendedRtpCapabilities!!),
            videoKind to Ortc.getSendingRtpParameters(videoKind, config.extendedRtpCapabilities!!)
        )
        recvParams = mapOf(
            audioKind to Ortc.getSendingRemoteRtpParameters(audioKind, config.extendedRtpCapabilities!!),
            videoKind to Ortc.getSendingRemoteRtpParameters(videoKind, config.extendedRtpCapabilities!!)
        )
        // The local role is the opposite of the remote one. A remote server gives client, and any
        // other role that is not auto gives server. With auto, the field keeps its previous value,
        // which is null on the first run.
        if (config.dtlsParameters.role !== DtlsRole.auto) {
            val role3: DtlsRole = config.dtlsParameters.role
            val role5: DtlsRole
            val role4: DtlsRole = DtlsRole.server
            if (role3 === role4) {
                role5 = DtlsRole.client
            } else {
                role5 = role4
            }
            dtlsRole = role5
        }
        // the constraints are built here but not passed to the peer connection
        val params: MutableMap<String, Any?> = (
            if (config.proprietaryConstraints.isEmpty())
                mapOf(
                    "mandatory" to emptyList<Any>(),
                    "optional" to listOf(mapOf("DtlsSrtpKeyAgreement" to true))
                )
            else
                config.proprietaryConstraints
            ).toMutableMap()
        // A missing "optional" entry, or one that is not a List, is treated as empty. With the
        // default map, the key-agreement entry ends up listed twice.
        params["optional"] = ((params["optional"] as? List<*>) ?: emptyList<Any?>()) + mapOf("DtlsSrtpKeyAgreement" to true)
        // The policy falls back to All when the config sets none. Bundle and RTCP-mux are always
        // fixed to MaxBundle and Require.
        peerConnection = PeerConnection(
            RtcConfiguration(
                bundlePolicy = BundlePolicy.MaxBundle,
                iceServers = config.iceServers,
                iceTransportPolicy = config.iceTransportPolicy ?: IceTransportPolicy.All,
                rtcpMuxPolicy = RtcpMuxPolicy.Require
            )
        )
        // Every stream of every track event overwrites receivedStream, so the last stream of the
        // latest event wins.
        CoroutineScope(Dispatchers.Unconfined).launch {
            peerConnection!!.onTrack.collect { event ->
                for (item in event.streams) {
                    receivedStream = item
                }
            }
        }
        // Each ICE state change is reported. Connected and Completed map to "connected". States
        // without a branch emit nothing.
        CoroutineScope(Dispatchers.Unconfined).launch {
            peerConnection!!.iceConnectionStateChanges().collect { state ->
                when (state) {
                    IceConnectionState.Checking ->
                        getEvents().emit(
                            TransportEvent(
                                "@connectionstatechange",
                                mapOf("state" to "connecting")
                            )
                        )
                    IceConnectionState.Connected,
                    IceConnectionState.Completed ->
                        getEvents().emit(
                            TransportEvent(
                                "@connectionstatechange",
                                mapOf("state" to "connected")
                            )
                        )
                    IceConnectionState.Failed ->
                        getEvents().emit(
                            TransportEvent(
                                "@connectionstatechange",
                                mapOf("state" to "failed")
                            )
                        )
                    IceConnectionState.Disconnected ->
                        getEvents().emit(
                            TransportEvent(
                                "@connectionstatechange",
                                mapOf("state" to "disconnected")
                            )
                        )
                    IceConnectionState.Closed ->
                        getEvents().emit(
                            TransportEvent(
                                "@connectionstatechange",
                                mapOf("state" to "closed")
                            )
                        )
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Sending follows this order: add a transceiver, create the local offer, connect the transport
     * if needed, possibly rewrite the offer, set it locally, fill in the parameters from the
     * applied SDP, and apply the MediaSession's answer.
     */
    override suspend fun send(options: ProducerInfo): ProducerResult {
        checkSendDirection()
        val kind = options.track.kind
        val message = "MEDIASOUP: Handlers/UnifiedPlan: send() [kind:" + kind + ", track.id:" + options.track.id
        logger.log(message)
        // rids are assigned only for simulcast. For example, three encodings become r0, r1 and r2,
        // while a single encoding keeps its rid.
        if (options.encodings.size > 1) {
            var index: Int = 0
            for (item in options.encodings) {
                item.rid = "r" + index
                index = index + 1
            }
        }
        // The kind is converted by its string form. If no entry matches, the parameters stay null
        // and the !! further down throws.
        val sdpMedia = sendParams[MediaKind.fromString(options.track.kind.toString())]
        val sendingRtpParameters: MediaSection? = if (sdpMedia != null) sdpMedia.copy() else null
        if (sendingRtpParameters != null) {
            sendingRtpParameters.codecs =
                Ortc.reduceCodecs(sendingRtpParameters.codecs, options.codec).toMutableList()
        }
        val recvSdpMedia = recvParams[MediaKind.fromString(options.track.kind.toString())]
        val sendingRemoteRtpParameters: MediaSection? = if (recvSdpMedia != null) recvSdpMedia.copy() else null
        if (sendingRemoteRtpParameters != null) {
            sendingRemoteRtpParameters.codecs =
                Ortc.reduceCodecs(sendingRemoteRtpParameters.codecs, options.codec).toMutableList()
        }
        // Taken before the transceiver is added. The same index is used later to find the new
        // section in the offer and in the local description.
        val mediaSectionIdx = this.mediaSession?.getNextMediaSectionIdx()!!
        val transceiver: RtpTransceiver? = peerConnection?.addTransceiver(
            options.track,
            options.track.kind,
            RtpTransceiverInit(
                RtpTransceiverDirection.SendOnly,
                listOf(options.stream),
                options.encodings
            )
        )
        var offer: Sdp? = peerConnection?.createOffer(OfferAnswerOptions())
        val localSdpObject = SdpParser.parse(offer!!.sdp)
        // Runs on the parsed offer before setLocalDescription, the same way receive does it.
        if (!transportConnected) {
            setupTransport(dtlsRole ?: DtlsRole.client, localSdpObject)
        }
        val layers = SimulcastLayers.fromEncodings(options.encodings)
        var hackVp9Svc: Boolean = false
        // Covers one encoding that describes several spatial layers. For VP9 only, extra SSRC
        // streams are added to the offer section so the layers are sent as legacy simulcast.
        if (options.encodings.size == 1 && layers.spatialLayers > 1) {
            val mimeType = sendingRtpParameters!!.codecs.first().mimeType?.lowercase()
            if (mimeType == "video/vp9") {
                logger.log("MEDIASOUP: Handlers/UnifiedPlan: send() | enabling legacy simulcast for VP9 SVC")
                val sdpObject = SdpParser.parse(offer.sdp)
                val offerMediaObject = sdpObject.media[mediaSectionIdx.idx]
                SimulcastSsrcs.addSimulcastStreams(offerMediaObject, layers.spatialLayers)
                offer = Sdp(SdpTypeParser.parse("offer"), SdpParser.write(sdpObject))
                hackVp9Svc = true
            }
        }
        // The offer is parsed and written again before it is set, so what gets applied is the
        // serializer's output.
        peerConnection?.setLocalDescription(
            Sdp(SdpTypeParser.parse("offer"), SdpParser.write(SdpParser.parse(offer.sdp)))
        )
        // The transceiver's mid is read after setLocalDescription. It then becomes both the
        // parameters' mid and the local id.
        val localId = transceiver?.mid!!
        sendingRtpParameters!!.mid = localId
        val localSdp = peerConnection!!.localDescription?.sdp
        // The cname is read from the applied local description, not from the offer object, using
        // the index taken before negotiation.
        val offerMediaObject = SdpParser.parse(localSdp!!).media[mediaSectionIdx.idx]
        sendingRtpParameters.rtcp?.cname = CommonUtils.getCname(offerMediaObject)
        // With no encodings, they come from the offer's SSRCs, and the first is set to full
        // resolution. With one encoding, the offer's encodings are used with the first replaced by
        // the caller's, which takes the first one's SSRC where it has none. With several, the
        // caller's list is used as is.
        if (options.encodings.isEmpty()) {
            sendingRtpParameters.encodings = SimulcastSsrcs.getFidGroups(offerMediaObject)
            sendingRtpParameters.encodings!![0].scaleResolutionDownBy = 1.0
        } else if (options.encodings.size == 1) {
            val newEncodings = SimulcastSsrcs.getFidGroups(offerMediaObject).toMutableList()
            options.encodings[0].ssrc = options.encodings[0].ssrc ?: newEncodings[0].ssrc
            newEncodings[0] = options.encodings[0]
            // With the VP9 rewrite, only the caller's encoding is kept, even though the offer now
            // carries several SSRC groups.
            sendingRtpParameters.encodings = if (hackVp9Svc) mutableListOf(newEncodings[0]) else newEncodings
        } else {
            sendingRtpParameters.encodings = options.encodings
        }
        this.mediaSession?.send(
            offerMediaObject,
            mediaSectionIdx.reuseMid,
            sendingRtpParameters,
            sendingRemoteRtpParameters,
            options.codecOptions,
            true
        )
        // The answer is applied before the transceiver is stored. If applying fails, the map is
        // left without the new entry.
        val answer = Sdp(SdpTypeParser.parse("answer"), this.mediaSession!!.getSdp())
        peerConnection?.setRemoteDescription(answer)
        transceivers[localId] = transceiver!!
        return ProducerResult(localId, sendingRtpParameters, transceiver.sender)
    }

    /**
     * Encodings at an index up to spatialLayer are switched on and the rest off. For example, with
     * three encodings and spatialLayer 1, the first two are active and the third inactive. A
     * negative value switches off all of them.
     */
    override suspend fun setMaxSpatialLayer(options: SetMaxSpatialLayerOptions) {
        checkSendDirection()
        val message =
            "MEDIASOUP: Handlers/UnifiedPlan: setMaxSpatialLayer() [localId:" + options.localId + ", spatialLayer:" + options.spatialLayer
        logger.log(message)
        val transceiver = transceivers[options.localId]
        if (transceiver == null) {
            throw Exception("associated RTCRtpTransceiver not found")
        }
        val parameters = transceiver.sender.parameters
        var index: Int = 0
        for (item in parameters.encodings) {
            if (index <= options.spatialLayer) {
                item.active = true
            } else {
                item.active = false
            }
            index = index + 1
        }
        transceiver.sender.setParameters(parameters)
    }

    override suspend fun setRtpEncodingParameters(options: SetRtpEncodingParametersOptions) {
        checkSendDirection()
        val message: String =
            "MEDIASOUP: Handlers/UnifiedPlan: setRtpEncodingParameters() [localId:" + options.localId + ", params:" + options.params + "]"
        logger.log(message)
        val transceiver = transceivers[options.localId]
        if (transceiver == null) {
            throw Exception("associated RTCRtpTransceiver not found")
        }
        val parameters = transceiver.sender.parameters
        for (item in parameters.encodings) {
            // encodings are left unchanged
        }
        transceiver.sender.setParameters(parameters)
        transceiver.sender.setParameters(parameters)
    }

    /**
     * Closes the section in the MediaSession, applies its SDP as a new remote offer, sets the
     * local answer, and then forgets the transceiver.
     */
    override suspend fun stopReceiving(localId: String) {
        checkRecvDirection()
        logger.log("MEDIASOUP: Handlers/UnifiedPlan: stopReceiving() [localId:" + localId)
        val rtpTransceiver = transceivers[localId]
        if (rtpTransceiver == null) {
            throw Exception("associated RTCRtpTransceiveer not found")
        }
        mediaSession?.closeMediaSection(rtpTransceiver.mid)
        val offer = Sdp(SdpTypeParser.parse("offer"), mediaSession!!.getSdp())
        val pc = peerConnection
        pc?.setRemoteDescription(offer)
        val answer = peerConnection?.createAnswer(OfferAnswerOptions())!!
        peerConnection?.setLocalDescription(answer)
        transceivers.remove(localId)
    }

    /**
     * For these two reasons nothing happens at all: there is no direction check, no renegotiation,
     * and the transceiver stays in the map.
     */
    override suspend fun stopSending(localId: String, reason: String?) {
        if (reason != "transport closed" &&
            reason != "disconnection cleanup"
        ) {
            checkSendDirection()
            logger.log("MEDIASOUP: Handlers/UnifiedPlan: stopSending() [localId:" + localId + "]")
            val rtpTransceiver = transceivers[localId]
            if (rtpTransceiver == null) {
                throw Exception("associated RTCRtpTransceiver not found")
            }
            // The track is detached and removed before the section is closed. The transceiver is
            // stopped only when closeMediaSection reports true.
            rtpTransceiver.sender.replaceTrack(null)
            peerConnection?.removeTrack(rtpTransceiver.sender)
            if (mediaSession?.closeMediaSection(rtpTransceiver.mid) == true) {
                rtpTransceiver.stop()
            }
            // A new local offer is set, and then the MediaSession's SDP, which no longer includes
            // the closed section, is applied as the answer.
            val offer = peerConnection?.createOffer(OfferAnswerOptions())!!
            peerConnection?.setLocalDescription(offer)
            val answer = Sdp(SdpTypeParser.parse("answer"), mediaSession!!.getSdp())
            peerConnection?.setRemoteDescription(answer)
            transceivers.remove(localId)
        }
    }
}
