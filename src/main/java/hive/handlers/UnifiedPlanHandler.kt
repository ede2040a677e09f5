/*
 * Wraps one PeerConnection as a signaling handler that works in a single transceiver direction.
 * init builds the connection from the handler options and starts collectors that turn peer
 * callbacks into ProducerEvent values on the shared events flow. send, stopSending and connect
 * each create and apply a local offer. Each returns that offer with a suspend callback that
 * applies the remote answer and then updates the inherited transceiver map. init must run first,
 * because peerConnection and direction are lateinit and assigned only there.
 */
package hive.handlers

import app.log.Logger
import app.media.ConnectionState
import app.media.ProducerEvent
import app.sdp.Fmtp
import app.sdp.RtcpFeedback
import app.peer.IceConnectionState
import app.peer.IceGatheringState
import app.peer.MediaTrack
import app.peer.OfferOptions
import app.peer.PeerConnection
import app.peer.ProducerStats
import app.peer.RtcConfiguration
import app.peer.RtpTransceiverInit
import app.peer.SessionDescription
import app.peer.TransceiverDirection
import app.peer.dataChannels
import app.peer.iceCandidates
import app.peer.iceConnectionStateChanges
import app.peer.iceGatheringStateChanges
import app.peer.negotiationNeeded
import app.peer.tracks
import hive.sdp.SdpParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class UnifiedPlanHandler constructor(
    val coroutineScope: CoroutineScope,
    private val logger: Logger?) : SignalingClient() {
    /**
     * Built with default settings (no replay, no extra buffer), so emit suspends until every
     * current collector takes the value, and a value emitted while nobody collects is dropped.
     */
    val events = MutableSharedFlow<ProducerEvent>()
    /**
     * Assigned only in init; any member except close reads it without a check, so calling one
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var peerConnection: PeerConnection
    /**
     * Set from the handler options in init; every public guard compares against it to allow only
     * send-side or only receive-side calls.
     */
    private lateinit var direction: TransceiverDirection

    /**
     * Each listener is launched as its own coroutine in coroutineScope, so these run concurrently
     * and keep collecting until the scope is cancelled or the source flow ends; init calls this
     * after peerConnection is assigned.
     */
    private suspend fun addEventListeners() {
        peerConnection.iceConnectionStateChanges().onEach {
            logger?.log("DyteMediaClient: HiveUnifiedPlan: IceConnectionStateChange: ${it.name}")
            // Checking maps to Connecting, and both Connected and Completed map to Connected; any
            // state not listed falls to else and is only logged, not emitted.
            when (it) {
                IceConnectionState.Checking -> events.emit(ProducerEvent("@connectionstatechange", ConnectionState.Connecting))
                IceConnectionState.Connected,
                IceConnectionState.Completed -> events.emit(ProducerEvent("@connectionstatechange", ConnectionState.Connected))
                IceConnectionState.Failed -> events.emit(ProducerEvent("@connectionstatechange", ConnectionState.Failed))
                IceConnectionState.Disconnected -> events.emit(ProducerEvent("@connectionstatechange", ConnectionState.Disconnected))
                IceConnectionState.Closed -> events.emit(ProducerEvent("@connectionstatechange", ConnectionState.Closed))
                else -> logger?.log("Unknown IceConnectionState")
            }
        }.launchIn(coroutineScope)

        peerConnection.iceCandidates().onEach {
            logger?.log("DyteMediaClient: HiveUnifiedPlan: IceCandidate: ${it.candidate}")
            events.emit(ProducerEvent("@icecandidate", it))
        }.launchIn(coroutineScope)

        peerConnection.negotiationNeeded().onEach {
            logger?.log("DyteMediaClient: HiveUnifiedPlan: NegotiationNeeded")
            events.emit(ProducerEvent("@negotiationneeded"))
        }.launchIn(coroutineScope)

        peerConnection.iceGatheringStateChanges().onEach {
            logger?.log("DyteMediaClient: HiveUnifiedPlan: IceGatheringState: ${it.name}")
            // Only Gathering and Complete are forwarded; every other gathering state is dropped
            // without a log line.
            when (it) {
                IceGatheringState.Gathering -> events.emit(ProducerEvent("@icegatheringstatechange", IceGatheringState.Gathering))
                IceGatheringState.Complete -> events.emit(ProducerEvent("@icegatheringstatechange", IceGatheringState.Complete))
                else -> {}
            }
        }.launchIn(coroutineScope)

        // Every incoming channel gets four more collectors in the same scope. Open, close and
        // error are only logged; messages are re-emitted as a "datachannel" event (no @ prefix)
        // carrying the channel and the payload decoded as UTF-8 text.
        peerConnection.dataChannels().onEach { channel ->
            channel.onOpen.onEach {
                logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel open: ${channel.label}")
            }.launchIn(coroutineScope)
            channel.onClose.onEach {
                logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel closed: ${channel.label}")
            }.launchIn(coroutineScope)
            channel.onError.onEach {
                logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel error: $it for ${channel.label}")
            }.launchIn(coroutineScope)
            channel.onMessage.onEach {
                logger?.log("DyteMediaClient: HiveUnifiedPlan: Data channel message: $it for ${channel.label}")
                events.emit(ProducerEvent("datachannel", mapOf("channel" to channel, "message" to it.decodeToString())))
            }.launchIn(coroutineScope)
        }.launchIn(coroutineScope)
    }

    override fun getProtocolName(): String {
        return "UnifiedPlan"
    }

    /**
     * Allowed only for RecvOnly handlers; stats come from the receiver stored under localId in the
     * inherited receivers map.
     */
    override suspend fun getReceiverStats(localId: String): ProducerStats {
        if (direction != TransceiverDirection.RecvOnly) {
            throw Error("Method can just be called for handlers with recv direction")
        }
        val receiver = receivers[localId] ?: throw Error("Associated RtpReceiver not found")
        return peerConnection.getStats(receiver)
    }

    override suspend fun getSenderStats(localId: String): ProducerStats {
        if (direction != TransceiverDirection.SendOnly) {
            throw Error("Method can just be called for handlers with send direction")
        }
        val transceiver = transceivers[localId] ?: throw Error("Associated RtpTransceiver not found")
        return peerConnection.getStats(transceiver.sender)
    }

    /**
     * A null track only logs and leaves the sender untouched; to detach a track, stopSending calls
     * the sender directly instead.
     */
    override suspend fun replaceTrack(localId: String, track: MediaTrack?) {
        if (direction != TransceiverDirection.SendOnly) {
            throw Error("Method can just be called for handlers with send direction")
        }
        track?.let {
            logger?.log("DyteMediaClient: HiveUnifiedPlan: replaceTrack() with localId=$localId, trackId=${it.id}")
            val transceiver = transceivers[localId] ?: throw Error("Associated RtpTransceiver not found")
            transceiver.sender.replaceTrack(it)
        } ?: logger?.log("DyteMediaClient: HiveUnifiedPlan: replaceTrack() localId=$localId with no track")
    }

    /**
     * Detaches the track, removes the sender and marks the transceiver Inactive before the new
     * offer, so the offer reflects the stopped stream.
     */
    override suspend fun stopSending(localId: String): SdpResult {
        if (direction != TransceiverDirection.SendOnly) {
            throw Error("Method can just be called for handlers with send direction")
        }

        logger?.log("DyteMediaClient: HiveUnifiedPlan: stopSending for localId: $localId");
        val transceiver = transceivers[localId] ?: throw Error("Associated RtpTransceiver not found")
        transceiver.sender.replaceTrack(null)
        peerConnection.removeTrack(transceiver.sender)

        transceiver.direction = TransceiverDirection.Inactive
        val offer = peerConnection.createOffer(OfferOptions())
        peerConnection.setLocalDescription(offer)

        // The transceiver stays in the map until the answer is applied here; if the callback is
        // never invoked, the entry remains.
        return SdpResult(offer, object : (suspend (SessionDescription) -> Unit) {
            override suspend fun invoke(answer: SessionDescription) {
                peerConnection.setRemoteDescription(answer)
                transceivers.remove(localId)
            }
        })
    }

    /**
     * Safe to call before init thanks to the isInitialized check; only Error is caught, so an
     * Exception from close propagates.
     */
    override fun close() {
        logger?.log("DyteMediaClient: HiveUnifiedPlan: close()")
        if (this::peerConnection.isInitialized) {
            try {
                peerConnection.close()
            }catch ( err  : Error){
                logger?.log("DyteMediaClient: HiveUnifiedPlan: pc.close() $err");
            }
        }
    }

    /**
     * The data channel is created before the offer so that the offer includes an application
     * section for it; the !! throws if creation returns null.
     */
    override suspend fun connect(): SdpResult {
        val dataChannel = peerConnection.createDataChannel("dyte")!!
        val offer = peerConnection.createOffer(OfferOptions())
        peerConnection.setLocalDescription(offer)

        return SdpResult(offer, object : (suspend (SessionDescription) -> Unit) {
            override suspend fun invoke(answer: SessionDescription) {
                peerConnection.setRemoteDescription(answer)
                dataChannel.id
            }
        })
    }

    override fun getPeerConnection(): PeerConnection {
        return peerConnection
    }

    override suspend fun getStats(): ProducerStats {
        return peerConnection.getStats()
    }

    /**
     * Each setting is taken first from additionalSettings when the value has the expected type
     * (as? yields null otherwise), then from the handler option field, then from a default. For
     * example, with no iceTransportPolicy in either place the policy is All.
     */
    override suspend fun init(handlerOptions: EcommerceTracker) {
        logger?.log("DyteMediaClient: HiveUnifiedPlan: init()")
        direction = handlerOptions.direction
        val options = handlerOptions?.additionalSettings
        val iceServers: List<app.peer.IceServer>? = (options?.get("iceServers") as? List<app.peer.IceServer>) ?: handlerOptions.iceServers
        val iceTransportPolicy: app.peer.IceTransportPolicy? = options?.get("iceTransportPolicy") as? app.peer.IceTransportPolicy ?: handlerOptions?.iceTransportPolicy
        // bundlePolicy and rtcpMuxPolicy can come only from additionalSettings, falling back to
        // MaxBundle and Require.
        val bundlePolicy: app.peer.BundlePolicy? = options?.get("bundlePolicy") as? app.peer.BundlePolicy
        val rtcpMuxPolicy: app.peer.RtcpMuxPolicy? = options?.get("rtcpMuxPolicy") as? app.peer.RtcpMuxPolicy

        val config = RtcConfiguration(
            bundlePolicy ?: app.peer.BundlePolicy.MaxBundle,
            iceServers = iceServers ?: emptyList(),
            iceTransportPolicy = iceTransportPolicy ?: app.peer.IceTransportPolicy.All,
            rtcpMuxPolicy = rtcpMuxPolicy ?: app.peer.RtcpMuxPolicy.Require
        )
        peerConnection = PeerConnection(
            config
        )
        // The track collector starts before addEventListeners and hands each remote track to the
        // caller's onTrack callback.
        peerConnection.tracks().onEach { track ->
            logger?.log("DyteMediaClient: HiveUnifiedPlan: Received track event")
            handlerOptions.onTrack.invoke(track)
        }.launchIn(coroutineScope)

        addEventListeners()
    }

    override suspend fun send(sendOptions: EventNames): EventController {
        logger?.log("DyteMediaClient: HiveUnifiedPlan: Send for ${sendOptions.track.kind}")
        if (direction != TransceiverDirection.SendOnly) {
            throw Error("Method can just be called for handlers with send direction")
        }
        // The transceiver is send-only, tagged with the single streamId and given the caller's
        // encodings, or none.
        val transceiver = peerConnection.addTransceiver(
            sendOptions.track,
            sendOptions.track.kind,
            RtpTransceiverInit(
                direction = TransceiverDirection.SendOnly,
                streams = listOf(sendOptions.streamId),
                sendEncodings = sendOptions.encodings ?: emptyList()
            )
        )!!

        // The local description is the unmodified offer; the codec edits below change only the SDP
        // returned to the caller.
        val offer = peerConnection.createOffer(OfferOptions())
        peerConnection.setLocalDescription(offer)

        var offerDesc: SessionDescription? = null
        // Enable DTX and NACK for Opus
        if (sendOptions?.settings?.codec == "opus") {

            // If the exact fmtp substring is absent, replace changes nothing; the rtcp-fb line is
            // appended to the end of the text, so it falls under the last media section.
            val appendLine = offer.sdp.replace(
                oldValue = "minptime=10;useinbandfec=1", newValue = "minptime=10;useinbandfec=1;usedtx=1",
            )
                .plus("a=rtcp-fb:111 nack\r\n")
            offerDesc = SessionDescription(
                offer.type, appendLine
            )
        }
        // For codecs other than opus the offer is parsed as generated.
        val theOffer = offerDesc?.sdp ?: offer.sdp
        val sdpMsg = SdpParser.parse(theOffer)
        var localId: Long? = null
        // The edits assign into the media objects of sdpMsg, which is what serialize reads. If
        // several sections match the track kind, localId ends up as the first SSRC of the last
        // one.
        val theMedia = sdpMsg?.media?.map { media ->
            if (media.type == "${sendOptions.track.kind}".lowercase()) {
                // Keep only the chosen codec in the matching media section
                val ssrc = media.ssrcs?.firstOrNull()
                localId = ssrc?.id
                // The codec match is an exact, case-sensitive comparison of encodingName; with no
                // match the section is left as it is.
                val codec = media.rtp?.find {
                    it.encodingName == sendOptions.settings?.codec
                }
                val fmtpAttrs =
                    media.fmtp?.filter {
                        it.payload == codec?.payloadType
                    }
                val rtcpFeedbackArrs =
                    media.rtcpFb?.filter {
                        it.payloadType == codec?.payloadType
                    }
                if (codec != null) {
                    val extendedRtcpFbList = rtcpFeedbackArrs?.toMutableList() ?: mutableListOf<RtcpFeedback>()
                    val extendedFmtpList = fmtpAttrs?.toMutableList() ?: mutableListOf<Fmtp>()
                    sendOptions.settings?.extraFeedback?.forEach {
                        // Each extraFeedback value ("type [subtype]") becomes an rtcp-fb line under the
                        // chosen codec's payload type, unless the same feedback already exists.
                        val fb = RtcpFeedback(codec.payloadType, it.substringBefore(' '), it.substringAfter(' ', "").ifEmpty { null })
                        // For example, "nack pli" gives type "nack" with subtype "pli", while
                        // "transport-cc" has no space, so its subtype becomes null. A value is
                        // skipped when the same type/subtype pair is already among the codec's own
                        // feedback lines.
                        if (!extendedRtcpFbList.any { existing -> existing.type == fb.type && existing.subtype == fb.subtype }) {
                            extendedRtcpFbList.add(fb)
                        }
                    }
                    // After this the section offers a single codec; with payload type 96, the
                    // payload list becomes just "96", and only that type's fmtp and rtcp-fb lines
                    // stay.
                    media.rtp = mutableListOf(codec)
                    media.rtcpFb = extendedRtcpFbList
                    media.fmtp = extendedFmtpList
                    media.payloads = codec.payloadType.toString()
                }

            }
            media
        }


        val theSDP = SdpParser.serialize(sdpMsg)

        // The callback applies the answer, then stores the transceiver under its mid and returns
        // that mid; localId carries the SSRC read from the SDP.
        return EventController(SessionDescription(offer.type, theSDP), object : (suspend (SessionDescription) -> String) {
            override suspend operator fun invoke(answer: SessionDescription): String {
                peerConnection.setRemoteDescription(answer)
                transceivers[transceiver.mid] = transceiver
                return transceiver.mid
            }
        }, localId = localId)
    }

    companion object Factory {
        /**
         * Each call of the returned lambda builds a new handler with its own scope on
         * Dispatchers.Default, so handlers do not share collectors.
         */
        fun create(logger: Logger? = null): () -> SignalingClient {
            return {
                UnifiedPlanHandler(
                    coroutineScope = CoroutineScope(kotlinx.coroutines.Dispatchers.Default) ,
                    logger
                )
            }
        }

    }
}
