/*
 * Runs the client side of a server-routed media session: consumeMedia loads a Device with the
 * server's codecs, the two create-transport methods build send and receive transports, and
 * transport events such as connect and produce are relayed to the room node controller. Local mic,
 * camera and screen-share tracks become producers on the send transport, and remote producers
 * arrive as consumers mapped to participants. The transports, producers, local tracks, consumers
 * list and consumer-to-participant map are shared across the methods. Consumer additions and
 * resumes run one at a time under a mutex on a single-thread scope. init must run first, then
 * consumeMedia, before either transport is created.
 */
package media2

import app.callstats.CallStatsClient
import app.callstats.events.ConsumerStats
import app.callstats.events.ProducerStats
import app.callstats.events.TransportStats
import app.evbenor.models.MeetingType
import app.evbenor.models.Participant
import app.evbenor.models.ParticipantList
import app.env.CallStatsInit
import app.meeting.MeetingServices
import app.meeting.DeviceKind as PermissionType
import app.platform.MediaUtils
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import app.signaling.models.CodecModel
import app.signaling.models.CodecParametersModel
import app.signaling.models.DtlsRequest
import app.signaling.models.FingerprintModel
import app.signaling.models.GDeviceInfo
import app.signaling.models.GInitTransport
import app.signaling.models.HeaderExtensionModel
import app.signaling.models.RtcpFeedbackModel
import socket.RoomNodeSocketService
import socket.MessageListener as SocketMessageListener
import socket.events.SocketMessage as InboundSocketMessage
import app.util2.CallTypes
import io.evbenor.core.network.models.IceServerData
import socket.inbound.EncodingRequest
import socket.inbound.PeerAppData
import socket.inbound.ProduceRequest
import socket.inbound.RtpParametersRequest
import socket.inbound.WebSocketConsumerClosedModel
import socket.inbound.WebSocketConsumerModel
import socket.inbound.WebSocketConsumerResumedModel
import io.evbenor.media.CandidateProtocol
import io.evbenor.media.CandidateType
import io.evbenor.media.Consumer
import io.evbenor.media.Device
import io.evbenor.media.DtlsFingerprint
import io.evbenor.media.DtlsHash
import io.evbenor.media.DtlsParameters
import io.evbenor.media.IceCandidate
import io.evbenor.media.IceParameters
import io.evbenor.media.Producer
import io.evbenor.media.TcpCandidateType
import io.evbenor.media.Transport
import io.evbenor.media.TransportEvent
import cp.RTCRtpMediaType as DeviceKind
import io.evbenor.media.utils.Direction
import io.evbenor.media.utils.LocalRtpParameters
import io.evbenor.media.utils.ProducerCodec
import io.evbenor.media.utils.RtcpFeedback
import io.evbenor.media.utils.RtcpParameters
import io.evbenor.media.utils.RtpCapabilities
import io.evbenor.media.utils.RtpHeaderExt
import io.evbenor.media.utils.RtpHeaderExtensionParameters
import io.evbenor.webrtc.AudioStreamTrack
import io.evbenor.webrtc.Encoding
import io.evbenor.webrtc.IceServer
import io.evbenor.webrtc.MediaStream
import io.evbenor.webrtc.TrackState
import io.evbenor.webrtc.VideoStreamTrack
import io.evbenor.webrtc.readyState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import observability.DyteLogger
import media2.MediaSoupClient.ConsumerStopAction
import media2.MediaSoupClient.ProcessAction
import media2.MediaSoupClient.ScreenShareStoppedWatcher

/**
 * data is the participant list searched by peerId when a consumer is created and when a
 * screen-share consumer closes. socketService is used only in init, to subscribe to
 * resume-consumer messages.
 */
internal class DyteMediaSoup(
    private val callStatsClient: CallStatsClient,
    private val data: ParticipantList,
    private val socketService: RoomNodeSocketService
) : TransportSession, MediaSoupClient {

    /**
     * Set in init. Any method that touches controllerContainer or mediaUtils before init throws
     * UninitializedPropertyAccessException.
     */
    private  lateinit var  controllerContainer: MeetingServices
    private lateinit var mediaUtils : MediaUtils
    private var sendTransport: Transport? = null
    private var recvTransport: Transport? = null
    /**
     * When true, isMicOn builds a fresh video track even if the current one is still live.
     */
    private var forceVideoTrack: Boolean=false
    private var audioProducer: Producer? = null
    private var cameraProducer: Producer? = null
    private var screenShareProducer: Producer? = null
    /**
     * Created and loaded in consumeMedia. Transport creation and the enable paths read it, so
     * consumeMedia has to run before them.
     */
    private lateinit var  mediaSoupDevice : Device
    private var localVideoTrack: VideoStreamTrack? =null;
    private var localAudioTrack : AudioStreamTrack? = null
    /**
     * Keyed by consumer id. Entries are added together with consumers in
     * handleNewConsumerInternal, and removed together with them in setProducerListener and
     * cleanupConsumers.
     */
    private val consumerParticipants = hashMapOf<String, Participant>()
    private val consumers = mutableListOf<Consumer>()
    /**
     * Held by handleNewConsumer and onConsumerResumed, so a resume cannot run while a new consumer
     * is only partly registered.
     */
    private val mutex = Mutex()
    /**
     * A single dedicated thread, so transport event handlers and consumer coroutines never run in
     * parallel with each other. stopProducing closes it.
     */
    private val scopeDispatcher = newSingleThreadContext("DyteMediaSoup")
    private val scope = CoroutineScope(scopeDispatcher)
    /**
     * Runs on Dispatchers.Default rather than scope, so cancelling scope does not stop it.
     * stopProducing cancels it separately.
     */
    private var screenShareStoppedJob: Job? = null


    /**
     * Guards run in order and each one only logs and returns: an open camera producer already
     * exists, the send transport or local video track is missing, or the role forbids video. A
     * producer that exists but is closed is replaced.
     */
    private suspend fun createCameraProducer() {
        if (cameraProducer != null && !cameraProducer!!.closed) {
            DyteLogger.error("MediasoupCamera producer already exists and is open")
            return
        }

        if (sendTransport == null || localVideoTrack == null) {
            DyteLogger
                .error("Mediasoup::producer::Send transport or local video track is null")
            return
        }

        if (!controllerContainer.selfController.isVideoAllowed()) {
            DyteLogger
                .warn("Mediasoup::producer::produce_not_permitted", mapOf(Pair("kind", "video")))
            return
        }

        val peerInfo = PeerAppData(
            false,
            this.controllerContainer.metaController.peerId
        )

        // An ended track is swapped for a new one, so produce is always given a track that has not
        // ended.
        if (localVideoTrack?.let { it.readyState } is TrackState.Ended) {
            localVideoTrack = mediaUtils.createVideoTrack()
        }

        // The self participant is pointed at whichever track is about to be produced, including a
        // replacement made by the step above.
        controllerContainer.selfController.getSelfParticipant().videoTrack = localVideoTrack
        DyteLogger.info(
            "Mediasoup::producer::initializing",
            mapOf(Pair("producer.kind", "video"))
        )

        // A single active encoding with scaleResolutionDownBy 1.0, so the camera is sent at
        // capture resolution with no lower layers.
        val encoding = Encoding().apply {
            active = true
            scaleResolutionDownBy = 1.0

        }

        // The codec is the first device codec whose mimeType lowercases to video/vp8. If there is
        // none, first throws NoSuchElementException. If rtpCapabilities() or its codecs are null,
        // null is passed. A null video stream throws at the !!. enableCamImpl catches these
        // exceptions, but isMicOn lets them propagate.
        cameraProducer = sendTransport!!.produce(
            track = localVideoTrack!!,
            stream = mediaUtils.getVideoStream()!!,
            encodings = listOf(encoding),
            codec = this.mediaSoupDevice.rtpCapabilities()
                ?.codecs
                ?.first {
                    it.mimeType
                        .lowercase() == "video/vp8"
                },
            appData =  mapOf(
                Pair("peerId", peerInfo.peerId)
            ),
            seedNumberForSpeedId = "")

        // Stats are registered only when produce returned a producer.
        if (cameraProducer != null) {
            DyteLogger.info(
                "Mediasoup::producer::initialized",
                mapOf(Pair("producer.kind", "video"), Pair("producer.id", cameraProducer!!.id))
            )
            this.callStatsClient.registerProducer(ProducerStats(false, cameraProducer!!))
        }
    }

    /**
     * Unlike the camera path, an existing audioProducer stops the call even if it is closed. No
     * codec or encodings are passed to produce. isStartingCamera relies on the early return to
     * unmute by re-enabling the track alone.
     */
    private suspend fun createMicProducer() {
        if (sendTransport == null || this.localAudioTrack == null) {
            DyteLogger
                .error("Mediasoup::producer::Send transport or local audio track is null")
            return
        }

        if (!controllerContainer.selfController.isAudioAllowed()) {
            DyteLogger
                .warn("Mediasoup::producer::produce_not_permitted", mapOf(Pair("kind", "audio")))
            return
        }

        if (this.audioProducer != null) {
            DyteLogger.debug("Mediasoup::producer::already_exists")
            return
        }

        val peerInfo = PeerAppData(
            false,
            this.controllerContainer.metaController.peerId
        )

        DyteLogger.debug("Mediasoup::producer::initializing")
        audioProducer =
            sendTransport!!.produce(
                track = localAudioTrack!!,
                stream = this.mediaUtils.getAudioStream()!!,
                appData = mapOf(Pair("peerId", peerInfo.peerId)),
                seedNumberForSpeedId = "")

        // Same registration rule as for the camera producer.
        if (audioProducer != null) {
            DyteLogger.info(
                "Mediasoup::producer::initialized",
                mapOf(Pair("producer.kind", "audio"), Pair("producer.id", audioProducer!!.id))
            )
            callStatsClient.registerProducer(ProducerStats(false, audioProducer!!))
        }
    }

    /**
     * Checks run in order: an existing camera producer, a Device that is not loaded, a Device that
     * cannot produce video, and the self participant having video disabled. A local track is
     * created only when none exists. Exceptions are logged with their stack and not rethrown.
     */
    private suspend fun enableCamImpl() {
        try {
            if (cameraProducer != null) {
                DyteLogger
                    .warn("Mediasoup::producer::producer_exist", mapOf(Pair("kind", "video")))
                return
            }

            if (!mediaSoupDevice.loaded) {
                DyteLogger.error("Mediasoup::producer::device_not_loaded")
                return
            }

            if (!mediaSoupDevice.canProduce(DeviceKind.RTCRtpMediaTypeVideo)) {
                DyteLogger
                    .error("Mediasoup::producer::cannot_produce", mapOf(Pair("kind", "video")))
                return
            }

            // With videoEnabled false the camera is not started here. isMicOn is the path that
            // turns it on later.
            if (!controllerContainer.selfController.getSelfParticipant().videoEnabled) {
                DyteLogger.debug("Mediasoup::producer::video_disabled")
                return
            }

            if(localVideoTrack == null) {
                localVideoTrack = this.mediaUtils.createVideoTrack()
                localVideoTrack?.enabled = true
            }

            createCameraProducer()

        } catch (e: Exception) {
            DyteLogger.error(
                "Mediasoup::producer::error",
                mapOf(Pair("kind", "video"), Pair("stack", e.stackTraceToString()))
            )

        }

    }

    /**
     * Same guard order as enableCamImpl, without the videoEnabled-style check. A newly created
     * audio track starts enabled only if the self participant has audioEnabled set.
     */
    private suspend fun enableMicImpl() {
        try {
            if (audioProducer != null) {
                DyteLogger
                    .warn("Mediasoup::producer::producer_exist", mapOf(Pair("kind", "audio")))
                return
            }

            if (!mediaSoupDevice.loaded) {
                DyteLogger.error("Mediasoup::producer::device_not_loaded")
                return
            }

            if (!mediaSoupDevice.canProduce(DeviceKind.RTCRtpMediaTypeAudio)) {
                DyteLogger
                    .error("Mediasoup::producer::cannot_produce", mapOf(Pair("kind", "audio")))
                return
            }

            if(localAudioTrack == null) {
                localAudioTrack = this.mediaUtils.createAudioTrack()
                localAudioTrack?.enabled = this.controllerContainer.selfController.getSelfParticipant().audioEnabled
            }
            createMicProducer()
        } catch (e: Exception) {
            DyteLogger.error(
                "Mediasoup::producer::error",
                mapOf(Pair("kind", "audio"), Pair("stack", e.stackTraceToString()))
            )
            // After a failure the local audio track is disabled, so a track left without a
            // producer is muted.
            localAudioTrack?.enabled = false

        }

    }

    /**
     * Collects send-transport events on scope, one at a time on its thread. "connect" sends the
     * DTLS role and fingerprints to the room node. "produce" converts the local RTP parameters
     * into a ProduceRequest, asks the room node for a producer id and hands that id back to the
     * transport. "close" drops the producer stats. Event names not listed fall through the when
     * and are ignored.
     */
    private fun handleProduceTransport() {
        sendTransport!!.events.onEach { event ->

            when (event.name) {
                "connectionstatechanged" -> {
                    DyteLogger
                        .verbose(
                            "Mediasoup::sendTransport::status_changed",
                            mapOf(Pair("status", event.data?.get("state").toString()))
                        )
                }

                "connect" -> {
                    DyteLogger
                        .debug("Mediasoup::sendTransport::ice_state_connected")
                    // The !! and the cast throw if the event carries no DtlsParameters. A throw
                    // here ends the onEach collection for this transport.
                    val dtls = event.data!!["dtlsParameters"] as DtlsParameters
                    val connectTransportRequest = DtlsRequest(
                        dtls.fingerprints.map {
                            FingerprintModel(it.algorithm, it.value)
                        },
                        DtlsHash.asString(dtls.role)
                    )

                    // The server is addressed by the local transport id, which
                    // createSendTransportAsync copied from the server's GInitTransport.
                    this.controllerContainer.roomNodeController.connectProducerTransport(
                        transportId = sendTransport!!.id,
                        dtlsParameters = Json.encodeToString(connectTransportRequest)
                    )
                }

                "produce" -> {
                    DyteLogger.debug("Mediasoup::sendTransport::onProduce")
                    // The cast throws ClassCastException when rtpParameters is missing or of
                    // another type, because a null value fails the non-null cast.
                    val producerParametersRequest = event.data
                        ?.get("rtpParameters").let { rtpParam ->
                            val rParam = rtpParam as LocalRtpParameters
                            ProduceRequest(
                                codecs = rParam.codecs.map { codec ->
                                    val kind = DeviceKind.asString(codec.kind)
                                    // Every audio codec is reported with 2 channels whatever it
                                    // declares. For example, an audio codec with channels 1 is
                                    // sent as 2, while a video codec keeps its own value. Each
                                    // codec parameter is cast with as Int? or as String?, so an
                                    // absent key becomes null, but a value of another type throws
                                    // ClassCastException.
                                    CodecModel(
                                        kind,
                                        codec.mimeType,
                                        codec.preferredPayloadType,
                                        codec.clockRate,
                                        if (kind == "audio") 2 else codec.channels,
                                        codec.rtcpFeedback.map {
                                            RtcpFeedbackModel(it.type, it.parameter)
                                        },
                                        CodecParametersModel(
                                            codec.parameters["x-google-start-bitrate"] as Int?,
                                            codec.parameters["apt"] as Int?,
                                            codec.parameters["profileId"] as Int?,
                                            codec.parameters["packetization-mode"] as Int?,
                                            codec.parameters["level-asymmetry-allowed"] as Int?,
                                            codec.parameters["profile-level-id"] as String?
                                        ),
                                        codec.payloadType
                                    )


                                },
                                headerExtensions = rParam.headerExtensions.map {
                                    HeaderExtensionModel(uri = it.uri, id = it.id, encrypt = it.encrypt)
                                },
                                encodings = rParam.encodings?.map {
                                    // toInt keeps only the low 32 bits, so an ssrc of 3000000000
                                    // becomes -1294967296. A null ssrc stays null, and null
                                    // encodings give an empty list.
                                    EncodingRequest(ssrc = it.ssrc?.toInt())
                                } ?: emptyList(),
                                rtcp = RtpParametersRequest(
                                    rParam.rtcp?.cname,
                                    rParam.rtcp?.reducedSize,
                                    rParam.rtcp?.mux
                                ),
                                mid = rParam.mid
                            )
                        }

                    val producerEncodings = Json.encodeToString(producerParametersRequest)
                    // A missing appData is treated as an empty map. Any other non-Map value fails
                    // the cast.
                    val t = (event.data
                        ?.get("appData") ?: emptyMap<Any, Any>()) as Map<*, *>

                    var hasScreenShare = false
                    // peerId comes from toString, so when the key is absent the string "null" is
                    // sent.
                    val p = PeerAppData(
                        peerId = t["peerId"].toString())

                    // hasScreenShare follows whether the key exists, not its value. appData
                    // {screenShare=false} gives hasScreenShare true with screenShare false. A
                    // non-Boolean value throws at the cast.
                    if (t.containsKey("screenShare")) {
                        p.screenShare = t["screenShare"] as Boolean
                        hasScreenShare = true
                    }
                    val appData = Json.encodeToString(p)
                    DyteLogger.debug("Mediasoup::produce $t")


                    // kind is lowercased from toString, so a missing kind is sent as "null".
                    val producerId = this.controllerContainer.roomNodeController.produce(
                        sendTransport!!.id,
                        event.data?.get("kind").toString().lowercase(),
                        producerEncodings,
                        appData,
                        hasScreenShare
                    )
                    // The server's producer id is handed back to the transport as a returnProduce
                    // event on its responses flow.
                    sendTransport!!.responses.emit(
                        TransportEvent("returnProduce", mapOf(Pair("producerId", producerId)))
                    )
                }

                "close" -> {
                    // Stats are unregistered for the audio and camera producers. The producer
                    // fields themselves are left as they are.
                    DyteLogger.verbose(("Mediasoup::sendTransport::onClose"))
                    audioProducer?.let {
                        this.callStatsClient.unregisterProducer(ProducerStats(false, it))
                    }
                    cameraProducer?.let {
                        this.callStatsClient.unregisterProducer(ProducerStats(false, it))
                    }
                }

                "newproducer" -> {}

                "producerClose" -> {}
            }

        }.launchIn(scope)

    }

    /**
     * Mirrors handleProduceTransport for the receive side. Only connect, close and state-change
     * events are handled, and connect uses connectConsumerTransport.
     */
    private fun handleReceiveTransport() {
        // Listen for receive transport events

        recvTransport!!.events.onEach { event ->

            when (event.name) {
                "connectionstatechanged" -> {
                    DyteLogger
                        .verbose(
                            "Mediasoup::recvTransport::status_changed",
                            mapOf(Pair("state", event.data?.get("state").toString()))
                        )
                }

                "connect" -> {
                    DyteLogger.debug("Mediasoup::recvTransport::connect")

                    val dtls = event.data!!["dtlsParameters"] as DtlsParameters
                    val s = DtlsRequest(
                        dtls.fingerprints.map {
                            FingerprintModel(it.algorithm, it.value)
                        },
                        DtlsHash.asString(dtls.role)
                    )


                    this.controllerContainer.roomNodeController.connectConsumerTransport(
                        transportId = recvTransport!!.id,
                        dtlsParameters = Json.encodeToString(s)
                    )
                }

                "close" -> {
                    DyteLogger.verbose("Mediasoup::recvTransport::close")
                    // Every consumer still in the list loses its stats registration. The list
                    // itself is not cleared here.
                    consumers.forEach {
                        this.callStatsClient.unregisterConsumer(ConsumerStats(false, it))
                    }

                }

            }

        }.launchIn(scope)
    }

    /**
     * Both the consumer and its participant must be known, otherwise the method logs and returns.
     * Audio consumers need no work here. A video consumer whose appData has screenShare true
     * becomes the participant's screen-share track. Any other video consumer becomes the camera
     * track, and videoEnabled is copied from the track's enabled flag.
     */
    private fun resumeConsumer(s: String) {
        val consumer = consumers.firstOrNull { it.id == s }
        if (consumer == null) {
            DyteLogger
                .error("Mediasoup::resumeConsumer::consumer not found", mapOf(Pair("consumer.id", s)))
            return
        }

        val participant = consumerParticipants[s]
        if (participant == null) {
            DyteLogger.warn(
                "Mediasoup::resumeConsumer::corresponding participant not found",
                mapOf(Pair("consumer.id", s))
            )
            return
        }
        if (consumer.track !is AudioStreamTrack) {
            // as? Boolean == true treats a missing, null or non-Boolean screenShare as a camera
            // consumer.
            if ((consumer.appData["screenShare"] as? Boolean) == true) {
                participant.screenShareTrack = consumer.track as VideoStreamTrack
                controllerContainer.participantController.onPeerScreenShareStarted(participant)
            } else {
                participant.videoTrack =
                    consumer.track as VideoStreamTrack
                participant.videoEnabled = (consumer.track as VideoStreamTrack).enabled
                this.controllerContainer.participantController.notifyParticipantChanged(participant)
            }
        }


    }

    /**
     * Stats are tagged with this client's peer id, and ping stats start at once with the fixed
     * 7000L argument.
     */
    private fun initCallStats() {
        callStatsClient.initialize( CallStatsInit(controllerContainer.metaController.peerId))
        callStatsClient.startPingStats(7000L)

    }

    /**
     * Returns at once. The work is queued on scope behind the mutex. onDone runs only when
     * handleNewConsumerInternal finishes without throwing. A failure, such as an unknown peerId,
     * is logged and onDone is skipped.
     */
    override fun handleNewConsumer(webSocketConsumerModel: WebSocketConsumerModel, onDone: () -> Unit) {
        scope.launch {
            mutex.withLock{
                try {
                    handleNewConsumerInternal(webSocketConsumerModel,onDone)
                } catch (e:Exception){
                    DyteLogger.errorException("DyteMediaSoup::handleNewConsumer",e)
                }
            }
        }
    }

    /**
     * Turns the local camera off and always returns true. Before the room is joined it only
     * disables and drops the local video track. Once joined it reports the toggle to stats, closes
     * the producer locally and then on the server. If no camera producer exists, it just drops the
     * track.
     */
    override suspend fun isCameraOn(): Boolean {
        DyteLogger.debug("Mediasoup::muteSelfVideo")
        if (!this.controllerContainer.selfController.isRoomJoined()) {
            DyteLogger.debug("Mediasoup::muteSelfVideo::room_not_joined")
            this.localVideoTrack?.enabled = false
            this.localVideoTrack = null
            return true
        }

        this.callStatsClient.onCameraToggle(false)
        if (cameraProducer == null) {
            this.localVideoTrack = null
            return true
        }

        cameraProducer?.close()

        // The server-side id comes from roomNodeController, not from cameraProducer.id. When it is
        // null, only the local producer is closed.
        val s1 = controllerContainer.roomNodeController.getVideoProducerId()
        if (s1 != null) {
            this.controllerContainer.roomNodeController.closeProducer(s1)

        }
        this.localVideoTrack = null
        return true

    }

    /**
     * Turns the local camera on and always returns true. A new track is made when forced, absent
     * or ended. A camera producer is created only once the room is joined. In every case the track
     * is enabled and set on the self participant.
     */
    override suspend fun isMicOn(): Boolean {
        DyteLogger.debug("Mediasoup::unmuteSelfVideo")

        if (this.forceVideoTrack || this.localVideoTrack == null ||
                this.localVideoTrack?.let { it.readyState } is TrackState.Ended
            ) {
                this.localVideoTrack =this.mediaUtils.createVideoTrack()
            }

            if (!this.controllerContainer.selfController.isRoomJoined()) {
                DyteLogger.debug("Mediasoup::unmuteSelfVideo::room_not_joined")
            } else {
                createCameraProducer()
                this.callStatsClient.onCameraToggle(true)
            }
            this.localVideoTrack?.enabled = true
            this.controllerContainer.selfController.getSelfParticipant().videoTrack = this.localVideoTrack
            return true
    }

    /**
     * Mic and camera are shut down and the server told before the transports close. Media is
     * disposed only after that. An exception skips the remaining steps and is only logged; the
     * worker thread and the screen-share collector are released either way.
     */
    override suspend fun stopProducing() {
        DyteLogger.verbose("Mediasoup::leaveCall")
        try {
            // isSpeaking disables the mic track, isCameraOn closes the camera producer, and
            // enableCamera closes and clears both transports.
            this@DyteMediaSoup.isSpeaking()
            this@DyteMediaSoup.isCameraOn()
            this@DyteMediaSoup.enableCamera()
            this.mediaUtils.dispose()
            this.localAudioTrack = null
            this.localVideoTrack = null
            this.callStatsClient.stopPingStats()
            this.callStatsClient.dispose()
        }catch(e:Exception){
            DyteLogger.errorException("Mediasoup::leaveCall::error",e)

        } finally {
            screenShareStoppedJob?.cancel()
            screenShareStoppedJob = null
            // After this, coroutines launched on scope by handleNewConsumer, onConsumerResumed or
            // a transport event collector are cancelled and never run their work.
            scope.cancel()
            scopeDispatcher.close()
        }

    }

    /**
     * All three producers are closed and their fields cleared. The existing-producer guards in
     * enableCamImpl, enableMicImpl and createMicProducer then let new producers be made.
     */
    override suspend fun cleanupProducers(reason: String) {
        cameraProducer?.close(reason = "disconnection cleanup")
        audioProducer?.close(reason = "disconnection cleanup")
        screenShareProducer?.close(reason = "disconnection cleanup")
        cameraProducer = null
        audioProducer = null
        screenShareProducer = null
    }

    /**
     * Both the role check and the OS microphone permission must pass. Otherwise the refusal is
     * logged with kind audio and nothing is started.
     */
    suspend fun enableMicIfPermitted(message:String) {
        if (controllerContainer.selfController.isAudioAllowed() && controllerContainer.permissionService.hasPermission(PermissionType.MICROPHONE)) {
            enableMicImpl()
        } else {
            DyteLogger.error("Mediasoup::producer::produce_not_permitted", mapOf(Pair("kind", "audio")))
        }
    }

    /**
     * A null id throws IllegalArgumentException. Missing ICE parameters, a missing DTLS role, or
     * any required candidate field throw at their !!. Null candidate or fingerprint lists become
     * empty lists. The transport is registered with stats before its events are collected.
     */
    override suspend fun createRecvTransport(gInitTransport: GInitTransport, iceServers: List<IceServerData>) {
        val transportId = gInitTransport.id ?: throw IllegalArgumentException("Cannot create recv transport because id is null")
        DyteLogger.debug("Mediasoup::recvTransport::initializing")
        recvTransport = this.mediaSoupDevice.createRecvTransport(
            id = transportId,
            iceParameters = IceParameters(
                usernameFragment = gInitTransport.iceParameters!!.usernameFragment!!,
                password = gInitTransport.iceParameters!!.password!!,
                iceLite = gInitTransport.iceParameters!!.iceLite!!
            ),
            iceCandidates = gInitTransport.iceCandidates?.map {
                // Candidates with a tcpType get transport "tcp" and all others "udp". Related
                // address and port are always left null.
                IceCandidate(
                    foundation = it.foundation,
                    ip = it.ip!!,
                    port = it.port!!,
                    type = CandidateType.fromString(it.type!!),
                    priority = it.priority!!,
                    protocol = CandidateProtocol.fromString(it.protocol!!),
                    tcpType = it.tcpType?.let { it1 -> TcpCandidateType.fromString(it1) },
                    transport = if(it.tcpType!= null) "tcp" else "udp",
                    relatedAddress = null,
                    relatedPort = null
                )
            } ?: listOf(),
            dtlsParameters = DtlsParameters(
                role = DtlsHash.fromString(
                    gInitTransport.dtlsParameters!!.role!!
                ),
                fingerprints = gInitTransport.dtlsParameters?.fingerprints?.map {
                    DtlsFingerprint(it.algorithm!!, it.value!!)
                } ?: listOf()
            ),
            iceServers = iceServers.filter {
                // Servers without a non-blank username are dropped. For [a server with no
                // username, a server with username u and credential c], only the second is passed
                // on. A kept server with a null credential throws at the !!.
                !it.username.isNullOrBlank()
            }.map{
                IceServer(
                    urls = listOf(it.urls),
                    username = it.username!!,
                    credential = it.credential!!
                )

            }
        )
        DyteLogger.debug("Mediasoup::recvTransport::initialized")
        recvTransport?.let {
            callStatsClient.registerConsumingTransport(TransportStats(false, it))

        }
        handleReceiveTransport()
    }
    /**
     * Video and audio are decided separately. Each needs the role to allow it and the meeting type
     * to enable it, and the enable methods also check OS permission. A failed video check does not
     * stop audio.
     */
    suspend fun produceMedia() {
        DyteLogger.debug("Mediasoup::produceMedia")
        if (controllerContainer.selfController.isVideoAllowed() &&
            CallTypes.isVideoEnabled(controllerContainer.metaController.getMeetingType())
        ) {
            enableCamIfPermitted()
        }

        if (!controllerContainer.selfController.isAudioAllowed()) {
            return
        }
        if (!CallTypes.isAudioEnabled(controllerContainer.metaController.getMeetingType())) {
            return
        }
        enableMicIfPermitted("")
    }

    suspend fun enableCamIfPermitted() {
        if (controllerContainer.selfController.isVideoAllowed() && controllerContainer.permissionService.hasPermission(PermissionType.CAMERA)) {
            enableCamImpl()
        } else {
            DyteLogger.error("Mediasoup::producer::produce_not_permitted", mapOf(Pair("kind", "video")))
        }
    }

    /**
     * mediaUtils is set up from the platform context before anything else uses it. Local tracks
     * are pre-created only when meeting config, OS permission and role all allow them, and for
     * video only outside AUDIO_ROOM meetings. getLocalTracks can therefore return them before any
     * transport exists.
     */
    override fun init(controllerContainer: MeetingServices) {
        this.mediaUtils =controllerContainer.platformUtilsProvider.getMediaUtils()
        this.controllerContainer = controllerContainer
         mediaUtils.init(
             controllerContainer.platformUtilsProvider.getPlatformUtils().getContext()
         )
        initCallStats()
        screenShareStoppedJob = CoroutineScope(Dispatchers.Default).launch {
            ScreenShareStream.stoppedEvents.collect {
                // A new ScreenShareStoppedWatcher is built for each stop event. It calls back into
                // this instance, whose stopScreenShare runs isScreenSharing.
                ScreenShareStoppedWatcher(this@DyteMediaSoup).handleEvent(it)
            }
        }
        if (this.controllerContainer.metaController.meetingConfig.isVideoEnabled &&
            this.controllerContainer.permissionService.hasPermission(PermissionType.CAMERA) &&
            this.controllerContainer.selfController.isVideoAllowed() &&
            this.controllerContainer.metaController.getMeetingType() != MeetingType.AUDIO_ROOM
        ) {
           localVideoTrack= mediaUtils.createVideoTrack()
            this.controllerContainer.selfController.getSelfParticipant().videoTrack = localVideoTrack
            this.controllerContainer.selfController.getSelfParticipant().videoEnabled = true
        }

       if (controllerContainer.metaController.meetingConfig.isAudioEnabled &&
            controllerContainer.permissionService.hasPermission(PermissionType.MICROPHONE) &&
            controllerContainer.selfController.isAudioAllowed()) {
           localAudioTrack = this.mediaUtils.createAudioTrack()
            this.controllerContainer.selfController.getSelfParticipant().audioEnabled = true
        }
        socketService.addMessageEventListener(
            SocketEvent.WEB_SOCKET_RESUME_CONSUMER,
            object : SocketMessageListener {
                override suspend fun onMessage(message: InboundSocketMessage) {
                    // The payload is cast without a check, so any other payload type throws
                    // ClassCastException inside the listener.
                    val webSocketConsumerResumedModel : WebSocketConsumerResumedModel = message.payload as WebSocketConsumerResumedModel
                    onConsumerResumed(
                        webSocketConsumerResumedModel.id
                    )
                }
            }
        )

    }

    /**
     * Returns the current audio and video tracks, either of which may be null before init has
     * created them or after a camera-off call has dropped the video track.
     */
    override fun getLocalTracks(): Pair<Any?, VideoStreamTrack?> {

        return Pair(localAudioTrack,localVideoTrack)
    }

    /**
     * Built the same way as createRecvTransport, with the same null and ICE-server rules. Event
     * handling is launched before produceMedia, which starts camera and mic producing on this new
     * transport.
     */
    override suspend fun createSendTransportAsync(gInitTransport: GInitTransport, iceServers: List<IceServerData>) {
        val transportId = gInitTransport.id ?: throw IllegalArgumentException("Cannot create prod transport because id is null")
        DyteLogger.debug("Mediasoup::sendTransport::initializing")
        sendTransport = this.mediaSoupDevice.createSendTransport(
            id =  transportId,
            iceParameters = IceParameters(
                usernameFragment =gInitTransport.iceParameters!!.usernameFragment!!,
                password = gInitTransport.iceParameters!!.password!!,
                iceLite = gInitTransport.iceParameters!!.iceLite!!
            ),
            iceCandidates = gInitTransport.iceCandidates?.map {
                IceCandidate(
                    foundation = it.foundation,
                    ip = it.ip!!,
                    port = it.port!!,
                    type = CandidateType.fromString(it.type!!),
                    priority = it.priority!!,
                    protocol = CandidateProtocol.fromString(it.protocol!!),
                    tcpType = it.tcpType?.let { it1 -> TcpCandidateType.fromString(it1) },
                    transport = if(it.tcpType!= null) "tcp" else "udp",
                    relatedAddress = null,
                    relatedPort = null
                )
            } ?: listOf(),
            dtlsParameters = DtlsParameters(
                role = DtlsHash.fromString(
                    gInitTransport.dtlsParameters!!.role!!
                ),
                fingerprints = gInitTransport.dtlsParameters?.fingerprints?.map {
                    DtlsFingerprint(it.algorithm!!, it.value!!)
                } ?: listOf()
            ),
            iceServers = iceServers.filter {
                !it.username.isNullOrBlank()
            }.map{
                IceServer(
                    urls = listOf(it.urls),
                    username = it.username!!,
                    credential = it.credential!!
                )

            }
        )
        DyteLogger.debug("Mediasoup::sendTransport::initialized")
        sendTransport?.let {
            callStatsClient.registerProducingTransport(TransportStats(false, it))
        }
        handleProduceTransport()
        produceMedia()

    }

    /**
     * The participant must already be in data, otherwise IllegalStateException is thrown before
     * anything is registered. The server's RTP parameters are rebuilt as LocalRtpParameters:
     * required fields use !!, and each encoding's ssrc must be present. The consumer is created on
     * the receive transport, stored in both collections, and registered for stats. onDone is
     * called last.
     */
    @Throws(Exception::class)
    suspend fun handleNewConsumerInternal(
        webSocketConsumerModel: WebSocketConsumerModel,
        onDone: ()-> Unit
    ){

        val participant = data.participants
            .firstOrNull {
                it.id == webSocketConsumerModel.peerId
            } ?: throw IllegalStateException("Cannot find participant with peerId ${webSocketConsumerModel.peerId}")

            val consumerId = webSocketConsumerModel.id
            val producerId = webSocketConsumerModel.producerId
            val deviceKind = webSocketConsumerModel.kind
            val gConsumer = webSocketConsumerModel.rtpParameters
            val encoding = ArrayList<Encoding>()

            gConsumer.encodings?.forEach {
                Encoding().apply {
                    ssrc = it.ssrc!!.toLong()
                }.let {
                    encoding.add(it)
                }
            }

            DyteLogger.info(
                "Mediasoup::consumer::initializing",
                mapOf(Pair("consumer.kind", deviceKind), Pair("consumer.producerId", producerId))
            )

        // A codec's kind is video only when its mimeType starts with "video", a case-sensitive
        // check. "video/VP8" gives video, and "audio/opus" or "Video/VP8" gives audio. Codec
        // parameters are wrapped as JsonPrimitive values, including nulls.
        val rtpParameters = LocalRtpParameters(
            gConsumer.mid!!,

            gConsumer.codecs!!.map { producerCodec ->
                ProducerCodec(
                    if (producerCodec.mimeType!!.startsWith("video")) DeviceKind.RTCRtpMediaTypeVideo
                    else DeviceKind.RTCRtpMediaTypeAudio,
                    producerCodec.mimeType!!,
                    producerCodec.preferredPayloadType,
                    producerCodec.clockRate,
                    producerCodec.channels,
                    mutableMapOf<String, Any>(
                        Pair("apt", JsonPrimitive(producerCodec.parameters!!.apt)),
                        Pair("profileId", JsonPrimitive(producerCodec.parameters!!.profileId)),
                        Pair("profileLevelId", JsonPrimitive(producerCodec.parameters!!.profileLevelId)),
                        Pair("packetizationMode", JsonPrimitive(producerCodec.parameters!!.packetizationMode)),
                        Pair("levelAsymmetryAllowed", JsonPrimitive(producerCodec.parameters!!.levelAsymmetryAllowed))
                    ),
                    producerCodec.rtcpFeedback!!.map {
                        RtcpFeedback(it.type, it.parameter)

                    }.toMutableList(),
                    producerCodec.payloadType
                )
            }.toMutableList(),
            gConsumer.headerExtensions!!.map {
                RtpHeaderExtensionParameters(
                    it.uri,
                    it.id,
                    it.encrypt
                )
            }.toMutableList(),
            encoding,
            RtcpParameters(
                gConsumer.rtcp!!.mux,
                gConsumer.rtcp!!.cname!!,
                gConsumer.rtcp!!.reducedSize!!
            )
        )
            // appData stores peerId and screenShare under the keys that resumeConsumer and
            // setProducerListener read back later.
            val consumer = recvTransport!!.consumeRemote(
                consumerId,
                producerId,
                webSocketConsumerModel.peerId,
                DeviceKind.fromString(deviceKind),
                rtpParameters,
                mapOf("peerId" to webSocketConsumerModel.appData!!.peerId, "screenShare" to webSocketConsumerModel.appData!!.screenShare)
            )

            // The consumer is stored only after consumeRemote returned. A throw there leaves both
            // collections unchanged.
            consumers.add(consumer)
            consumerParticipants[consumerId] = participant
            DyteLogger.info(
                "Mediasoup::consumer::initialized",
                mapOf(
                    Pair("consumer.kind", deviceKind),
                    Pair("consumer.id", consumer.id),
                    Pair("consumer.peerId", participant.id)
                )
            )
            callStatsClient.registerConsumer(ConsumerStats(false, consumer))
        onDone.invoke()

    }

    /**
     * map { it } iterates a snapshot list. Only consumers still open are closed, and then both
     * collections are emptied.
     */
    override suspend fun cleanupConsumers() {
        consumers.map{it}.forEach {
            if(!it.closed){
                it.close()
            }
        }
        consumerParticipants.clear()
        consumers.clear()
        DyteLogger.debug("Mediasoup::cleanupConsumers")

    }
    /**
     * The id is compared with the audio, camera and screen-share producers in that order. Only the
     * first match is closed and cleared, and an id matching none of them does nothing.
     */
    override suspend fun handleCloseProducer(consumerId:String){
        if(audioProducer?.id == consumerId){
            audioProducer?.close(reason = "server producer close")
            audioProducer = null
        }else if(cameraProducer?.id == consumerId){
            cameraProducer?.close(reason = "server producer close")
            cameraProducer = null
        }
       else  if(screenShareProducer?.id == consumerId){
            screenShareProducer?.close(reason = "server producer close")
            screenShareProducer = null
        }
    }

    /**
     * Queued on scope behind the same mutex as handleNewConsumer, so the resume is applied after
     * any new-consumer work that already holds the lock.
     */
    fun onConsumerResumed(id: String) {
        scope.launch {
            mutex.withLock {
                resumeConsumer(id)
            }
        }
    }

    /**
     * Mutes the mic by disabling the local track and always returns true. The audio producer is
     * kept. The toggle is reported to stats only once the room is joined.
     */
    override suspend fun isSpeaking(): Boolean {
        DyteLogger.debug("Mediasoup::muteSelf")
        if(controllerContainer.selfController.isRoomJoined()){
            callStatsClient.onMicToggle(false)
        }
        localAudioTrack?.enabled = false
        return true

    }

    /**
     * The self participant's screen-share track is cleared and capture is stopped in every case.
     * Only when a screen-share producer exists is the server sent CLOSE_PRODUCER with
     * {"producerId": id}, the producer closed locally, the participant controller told the share
     * ended, and stopConsumer emitted.
     */
    override suspend fun isScreenSharing() {
        DyteLogger.debug("stopShareScreen()")
        controllerContainer.selfController.getSelfParticipant().screenShareTrack = null
        mediaUtils.stopScreenshare()
        val producers : MutableMap<String, JsonElement> = HashMap()
        val producer = screenShareProducer ?: return
        // Tell the server to close this producer.
        producers["producerId"] = JsonPrimitive(producer.id)
        this.controllerContainer.peerService.sendMessage(RpcMethod.CLOSE_PRODUCER, JsonObject(producers))
        screenShareProducer?.close()
        controllerContainer.participantController.onPeerScreenSharedEnded(controllerContainer.selfController.getSelfParticipant())
        this.controllerContainer.selfController.emitEvent(ConsumerStopAction.stopConsumer)
    }

    // The screen-share watcher stops the share through the same path as a user stop.
    override suspend fun stopScreenShare() = isScreenSharing()

    /**
     * Both transports are closed and their fields cleared. The next createRecvTransport or
     * createSendTransportAsync call builds new ones.
     */
    override suspend fun enableCamera() {
        recvTransport?.close()
        sendTransport?.close()
        recvTransport = null
        sendTransport = null

    }


    /**
     * Both fields are replaced with tracks from a fresh getMediaUtils() call. Video comes from
     * getVideoTrack rather than createVideoTrack.
     */
    override suspend fun enableMic() {
        localAudioTrack = this.controllerContainer
            .platformUtilsProvider.getMediaUtils().createAudioTrack()

        localVideoTrack = this.controllerContainer
            .platformUtilsProvider.getMediaUtils().getVideoTrack()


        }

    /**
     * The switch is ignored while the local video track is absent or disabled.
     */
    override fun switchCamera(deviceId: String) {
        if (localVideoTrack?.enabled == true) {
            mediaUtils.switchCamera(deviceId)
        }
    }

    /**
     * Handles a consumer closed by the server. Its appData decides whether the owner's screen
     * share must be ended, and the consumer is then dropped from both collections. The peerId cast
     * throws when that key is missing or not a String.
     */
    override fun setProducerListener(webSocketConsumerModel: WebSocketConsumerClosedModel) {
        val consumerId = webSocketConsumerModel.id

        DyteLogger.info("Mediasoup::consumer::closing", mapOf(Pair("consumer.id", consumerId)))

        val consumer = consumers.firstOrNull {
            it.id == consumerId
        }

        if (consumer == null) {
            DyteLogger
                .error("Mediasoup::consumer::close::not_found", mapOf(Pair("consumer.id", consumerId)))
            return
        }

        val peerId = consumer.appData["peerId"] as String
        val isScreenShare = consumer.appData["screenShare"] as? Boolean ?: false

        val peerAppData = PeerAppData(isScreenShare, peerId)
        if (peerAppData.screenShare) {
            // If either lookup fails, the method returns before the consumer is removed from
            // consumers and consumerParticipants.
            val cParticipant = consumerParticipants[consumerId] ?: return
            val participant =data.participants.firstOrNull {
                it.id == cParticipant.id
            } ?: return
            participant.screenShareTrack = null
            this.controllerContainer.participantController.onPeerScreenSharedEnded(participant)
        }
        consumers.remove(consumer)
        consumerParticipants.remove(consumerId)
        DyteLogger.info(
            "Mediasoup::consumer::closed",
            mapOf(Pair("consumer.id", consumerId))
        )
    }

    /**
     * Each call replaces the Device. Codecs are built with empty parameter maps, and required
     * codec, feedback and header-extension fields use !!, so a missing one throws before load.
     */
    override suspend fun consumeMedia(details: GDeviceInfo) {
        mediaSoupDevice = Device(MediaLogger())
        DyteLogger.debug("Mediasoup::device_created")
        var codecs : MutableList<ProducerCodec> = ArrayList()
        var headerExt : MutableList<RtpHeaderExt> = ArrayList()
        details.codecs?.forEach {
            val rtcpFeedback : MutableList<RtcpFeedback> = ArrayList()
            it.rtcpFeedback?.forEach { feedback ->
                rtcpFeedback.add(RtcpFeedback(feedback.type!!, feedback.parameter!!))
            }
            codecs.add(
                ProducerCodec(
                    DeviceKind.fromString(it.kind!!),
                    it.mimeType!!,
                    it.preferredPayloadType,
                    it.clockRate!!,
                    it.channels,
                    mutableMapOf<String, Any>(),
                    rtcpFeedback
                )
            )
        }

        details.headerExtensions?.forEach {
            headerExt.add(RtpHeaderExt(
                DeviceKind.fromString(it.kind!!),
                it.uri,
                it.preferredId,
                it.preferredEncrypt,
                Direction.fromString(it.direction!!)

            ))
        }
        val rtpCapabilities = RtpCapabilities(
            codecs,
            headerExt
        )
        // Rewrite the video-orientation header extension URI so it is not negotiated
        headerExt.forEachIndexed { index, rtpHeaderExt ->
            if(rtpHeaderExt.uri == "urn:3gpp:video-orientation") {
                headerExt[index].uri = "do not respect !urn:3gpp:video-orientation!"
            }
        }
        // load runs after the rewrite loop above, so the Device is loaded with the rewritten
        // header extension list.
        mediaSoupDevice.load(rtpCapabilities)

        DyteLogger.debug("Mediasoup::device_loaded")

    }

    /**
     * Starts a screen share. It logs and returns if a screen-share producer is already open or the
     * send transport is missing. Producing happens only when mediaUtils invokes the callback with
     * the captured track and stream.
     */
    override fun resetState(){

        if (screenShareProducer != null && !screenShareProducer!!.closed) {
            DyteLogger.error("MediasoupCamera producer already exists and is open")
            return
        }

        if (sendTransport == null) {
            DyteLogger.error("Mediasoup::producer::Send transport is null")
            return
        }

        val peerInfo = PeerAppData(
            false,
            this.controllerContainer.metaController.peerId
        )

        // The callback produces on the send transport with the first VP8 codec and appData
        // screenShare true. handleProduceTransport turns that flag into hasScreenShare true. It
        // then notifies the participant controller, emits processConsumer and registers stats when
        // a producer was returned.
        val ssStartedCallback: suspend (VideoStreamTrack, MediaStream) -> Unit = { localScreenTrack, stream ->
            this.controllerContainer.selfController.getSelfParticipant().screenShareTrack = localScreenTrack
            DyteLogger.warn(
                "Mediasoup::producer::initializing",
                mapOf(Pair("producer.kind", "video"), Pair("screenshare", "true"))
            )
            screenShareProducer = sendTransport!!.produce(
                track = localScreenTrack,
                stream = stream,
                codec = this.mediaSoupDevice.rtpCapabilities()
                    ?.codecs
                    ?.first {
                        it.mimeType
                            .lowercase() == "video/vp8"
                    },
                appData = mapOf(
                    Pair("screenShare" , true),
                    Pair("peerId", peerInfo.peerId)
                ),
                seedNumberForSpeedId = "")

            this.controllerContainer.participantController.onPeerScreenShareStarted(
                controllerContainer.selfController.getSelfParticipant()

            )

            this.controllerContainer.selfController.emitEvent(
                ProcessAction.processConsumer
            )
                if (screenShareProducer != null) {
                    DyteLogger.info(
                        "Mediasoup::producer::initialized screenshare",
                        mapOf(
                            Pair("producer.kind", "video"),
                            Pair("producer.id", screenShareProducer!!.id)
                        )
                    )
                    this.callStatsClient.registerProducer(ProducerStats(false, screenShareProducer!!))


                }
        }

        // startScreenshare receives the callback, this class's scope and the self controller.
        // resetState returns after this call without waiting for the producer.
        mediaUtils.startScreenshare(ssStartedCallback, scope, controllerContainer.selfController)
    }

    /**
     * Unmutes the mic and always returns true. A track is created when none exists. Once joined,
     * createMicProducer makes a producer only if none exists, so unmuting after isSpeaking just
     * re-enables the track. The track is enabled in every case.
     */
    override suspend fun isStartingCamera(): Boolean {
        DyteLogger.debug("Mediasoup::unmuteSelf")
        if (localAudioTrack == null) {
            localAudioTrack = controllerContainer.platformUtilsProvider.getMediaUtils().createAudioTrack()
        }
        if (!controllerContainer.selfController.isRoomJoined()) {
            DyteLogger.verbose("Mediasoup::unmuteSelf::room_not_joined")
        } else {
            createMicProducer()
            callStatsClient.onMicToggle(true)
        }
        localAudioTrack?.enabled = true
        return true


    }
}
