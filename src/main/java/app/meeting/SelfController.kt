/*
 * Keeps the local participant's state for a meeting and turns user calls and server socket events
 * into changes to that state and to media. A SelfParticipant built at construction holds audio,
 * video, stage and permission state. The enable and disable methods check the meeting type, the
 * device permission and the preset permission, then act through the ProducerController given to
 * setMeetingSession, the room node socket and MediaUtils. Listeners registered in init on the room
 * node socket and on sockratesSocketService feed mute, producer-close, room-message, kick and
 * preset-update events into the same state. setRoomJoined decides which branch the audio toggles
 * and screenshare take, and every event sent to MeetingListeners is followed by onSelfUpdated.
 */
package app.meeting

import kotlinx.coroutines.CoroutineScope
import app.evbenor.models.AudioDevice
import app.models.VideoDevice
import app.evbenor.models.LensFacing
import app.evbenor.models.MeetingType
import app.evbenor.models.ScreenShareAccess
import app.evbenor.models.SelfParticipant
import app.models.WaitListStatus
import app.stream.MeetingChatPermissions
import app.stream.ParticipantInfo
import app.platform.MediaUtils
import app.platform.VideoUtils
import app.events.EventEmitter
import app.events.RoomEventListener
import app.signaling.RpcMethod
import app.signaling.SocketEvent
import app.chat.ChatPermissions
import core.MeetingError
import core.MeetingResult
import dyte.core.ServiceErrorCode
import io.evbenor.core.VideoView
import socket.MessageListener
import socket.RoomNodeSocketService
import observability.AppLogger
import observability.Tracer
import host.RoomNodeController
import media2.ProducerController
import media2.TransportSession
import listeners.MeetingListener
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.contentOrNull
import sockrates.BroadcastListener
import socket.HiveEvents
import sockrates.SockratesSocketService
import app.util2.CallTypes
import app.util2.JsonConverter
import socket.events.InboundEvent
import socket.inbound.WebSocketPeerMuteModel
import socket.inbound.WebSocketProducerClosedModel
import socket.inbound.WebSocketRoomMessage
import socket.WebSocketJoinRoomModel
import proto.InstallReceiver
import kotlinx.coroutines.launch

/**
 * Both emits to MeetingListeners and receives RoomEventListener callbacks, rebroadcasting some of
 * them to its own listeners. meetingUserPeerId becomes the self participant id that the mute
 * events are matched against. When muteLocally is true, the audio toggles send no mute or unmute
 * RPC after joining. mediaUtils and videoUtils may be null: media actions on them are then
 * skipped, and the device and preview getters that need them throw.
 */
class SelfController internal constructor(
    private val permissionController: PermissionController,
    private val internalEventsEmitter: EventEmitter<RoomEventListener>,
    meetingUserPeerId: String,
    private val muteLocally: Boolean,
    private val mediaStateHolder: MediaStateHolder?,
    private val roomNodeSocket: RoomNodeSocketService,
    private val mediaUtils: MediaUtils?,
    private val participantInfo: ParticipantInfo,
    private val participantController: ParticipantController,
    private val metaController: MetaController,
    hostController: RoomNodeController,
    private val sockratesSocketService: SockratesSocketService,
    private val scope: CoroutineScope,
    private val videoUtils: VideoUtils?,
    private val eventController: EventController,
    private val tracer: Tracer
) : EventEmitter<MeetingListener>(), RoomEventListener {
    /**
     * Null until setMeetingSession is called. Every call on it uses ?., so before that the toggles
     * only change local state (where they change it) or do nothing.
     */
    private var meetingSession: ProducerController? = null
    /**
     * Written only by setRoomJoined. It selects the branch taken in enableAudio, disableAudio and
     * enableScreenshare.
     */
    private var roomJoined: Boolean = false

    /**
     * Captured once at construction, so every supported-type check in this class uses the type
     * known at that time.
     */
    private val meetingType = metaController.getMeetingType()
    /**
     * Starts with ChatPermissions(false, false, false) as its permissions, and a preset update for
     * this user later replaces the chat part. It is given this controller as roomEventsEmitter, so
     * the participant emits through the same listeners.
     */
    private val selfParticipant: SelfParticipant =
        SelfParticipant(
            id = meetingUserPeerId,
            userId = this.participantInfo.userId,
            displayName = this.participantInfo.displayName,
            presetName = this.participantInfo.presetName,
            isPinned = false,
            customParticipantId = this.participantInfo.customParticipantId,
            permissions = ChatPermissions(false, false, false),
            customData = this.participantInfo.presetInfo.customData,
            roomEventsEmitter = this,
            participant = participantInfo,
            participantController = participantController,
            metaController = metaController,
            hostController = hostController,
            permissionController = permissionController
        )

    /**
     * A single listener is shared by three sockrates event ids, and eventsHandler branches on the
     * id it receives.
     */
    private val kickListener: BroadcastListener =
        object : BroadcastListener {
            override fun onBroadcast(
                event: Int,
                roomId: String?,
                data: ByteArray?
            ) {
                eventsHandler(event, data)
            }
        }

    /**
     * Stage status matters later: enableScreenshare refuses when self is OFF_STAGE, and non-group
     * calls derive audio and video allowance from the stage status. Example: a preset with audio
     * allowed and video denied still puts self ON_STAGE.
     */
    init {
        // put self on stage if the preset allows audio or video
        if (this.participantInfo.presetInfo.permissions.getMediaPermissions().canProduceAudio ||
            this.participantInfo.presetInfo.permissions.getMediaPermissions().canProduceVideo
        ) {
            this.selfParticipant.setStageStatus(StageStatus.ON_STAGE)
        }

        // Room node socket listeners

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_PEER_MUTED,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // The payload cast assumes the socket layer delivers a WebSocketPeerMuteModel
                    // for this event, and destructuring takes its first component as the peer id.
                    // Mute events for other peers are ignored.
                    val (peerId: String) = event.payload as WebSocketPeerMuteModel
                    if (peerId == selfParticipant.id) {
                        selfParticipant.setAudioOn(false)
                        emitEvent {
                            it.onAudioUpdate(false)
                        }
                        // Runs after the emit, so both this controller's listeners and the
                        // participant list learn of the new audio state.
                        participantController.notifyParticipantAudioChanged(selfParticipant)
                    }
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_PEER_UNMUTED,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // Mirrors the muted listener: only an unmute carrying this participant's id
                    // turns local audio on.
                    val (peerId: String) = event.payload as WebSocketPeerMuteModel
                    if (peerId == selfParticipant.id) {
                        selfParticipant.setAudioOn(true)
                        emitEvent {
                            it.onAudioUpdate(true)
                        }
                        participantController.notifyParticipantAudioChanged(selfParticipant)
                    }
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_PRODUCER_CLOSED,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // The safe cast drops the event when no session is set or when the session is
                    // not a TransportSession.
                    val meetingSession = getMeetingSession() as? TransportSession
                    if (meetingSession != null) {
                        val (producerId: String) = event.payload as WebSocketProducerClosedModel
                        meetingSession.closeProducer(producerId)
                    }
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_MUTE_ALL_VIDEO,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // Both mute-all and disable video go through disableVideo, so they return
                    // early in types without video and when video is already off.
                    disableVideo()
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_DISABLE_VIDEO,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    disableVideo()
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_MUTE_ALL_AUDIO,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // Goes through disableAudio. When the room is joined and muteLocally is false,
                    // that call sends MUTE_SELF_AUDIO.
                    disableAudio()
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_DISABLE_AUDIO,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    disableAudio()
                }
            }
        )

        this.roomNodeSocket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_ROOM_MESSAGE,
            object : MessageListener {
                override suspend fun onMessage(event: InboundEvent) {
                    // The first component is taken as a JsonElement, and jsonObject throws if it
                    // is not an object.
                    val (payload) =
                        event.payload as WebSocketRoomMessage

                    val json = payload.jsonObject

                    // A missing or non-primitive "type" drops the message silently. A missing
                    // "payload" also returns, but a payload that is present and is not an object
                    // makes jsonObject throw.
                    val eventType = (json["type"] as? JsonPrimitive)?.contentOrNull ?: return
                    val jsonPayload = json["payload"]
                    val map = jsonPayload?.let { it.jsonObject } ?: return

                    // only primitive values are forwarded
                    val result = HashMap<String, Any>()
                    // Only primitives that JsonConverter converts to non-null are kept. Example:
                    // payload {"q":"x","n":2,"opts":[1]} with type "poll" reaches listeners as
                    // onRoomMessage("poll", map with q and n); opts is dropped because it is an
                    // array.
                    for ((key, value) in map) {
                        val jsonValue = value as? JsonPrimitive ?: continue
                        val converted = JsonConverter.primitiveToValue(jsonValue) ?: continue
                        result[key] = converted
                    }

                    emitEvent {
                        it.onRoomMessage(eventType, result)
                    }
                }
            }
        )

        // Sockrates listeners
        sockratesSocketService.addListener(HiveEvents.BroadcastEvent.KICK.id, kickListener)
        // Registered in init, so kick and preset events can arrive before setMeetingSession or
        // setRoomJoined have been called.
        sockratesSocketService.addListener(
            HiveEvents.BroadcastEvent.KICK_ALL.id,
            kickListener
        )
        sockratesSocketService.addListener(
            HiveEvents.PresetEvent.UPDATE_USER_PRESET.id,
            kickListener
        )
    }

    /**
     * Event ids other than the three registered ones are ignored. The kick branches launch on
     * scope because onRemovedFromMeeting suspends, while the preset branch runs synchronously
     * inside the broadcast callback.
     */
    private fun eventsHandler(
        event: Int,
        data: ByteArray?,
    ) {
        if (event == HiveEvents.BroadcastEvent.KICK.id) {
            AppLogger.info(
                "SelfController::handleSocketServiceEvent::self kicked",
                mapOf(
                    "id" to selfParticipant.id
                )
            )
            scope.launch {
                // Media is disposed before onRemovedFromMeeting disconnects the sockets. With a
                // null mediaUtils this step is skipped.
                mediaUtils?.dispose()
                onRemovedFromMeeting()
            }
        } else if (event == HiveEvents.BroadcastEvent.KICK_ALL.id) {
            AppLogger.info("SelfController::handleSocketServiceEvent::KICK ALL,meeting ended")
            scope.launch {
                mediaUtils?.dispose()
                // Passing true makes onRemovedFromMeeting set ControllerEvent.Muted instead of
                // emitting onRemovedFromMeeting to listeners.
                onRemovedFromMeeting(true)
            }
        } else if (event == HiveEvents.PresetEvent.UPDATE_USER_PRESET.id) {
            AppLogger.info("SelfController::handleSocketServiceEvent::preset updated")
            // A null payload logs and returns, leaving permissions unchanged.
            val payload =
                data ?: run {
                    AppLogger.info("SelfController::handleSocketServiceEvent::null payload for preset update")
                    return
                }
            // Decoding errors are not caught here, so they propagate out of onBroadcast.
            val users = InstallReceiver.adapter.decode(payload).users
            // Entries are matched on userId rather than peer id. If several entries share this
            // userId, each is applied in turn and the last one wins.
            users.map { user ->
                if (user.userId == selfParticipant.userId) {
                    AppLogger.info("SelfController::handleSocketServiceEvent::preset update for self")
                    val patch = user.patch

                    if (patch != null) {
                        AppLogger.info("SelfController::handleSocketServiceEvent::chat patch:: $patch")
                        val publicChat =
                            patch.chat?.publicChat ?: run {
                                AppLogger.info("SelfController::handleSocketServiceEvent::something is null for public chat patch")
                                return@map
                            }
                        // Each missing field defaults to false. Example: publicChat with canSend =
                        // true and the other fields null gives MeetingChatPermissions(true, false,
                        // false).
                        val newChatPermissions =
                            MeetingChatPermissions(
                                publicChat.canSend ?: false,
                                publicChat.canSendFile ?: false,
                                publicChat.allow ?: false
                            )

                        // copy replaces only chatPermissions; media permissions and stage status
                        // stay as they were.
                        selfParticipant.setPermissions(
                            selfParticipant.getPermissions().copy(chatPermissions = newChatPermissions)
                        )
                        emitEvent {
                            it.onPermissionsUpdated(selfParticipant.getPermissions())
                        }
                    } else {
                        AppLogger.info("SelfController::handleSocketServiceEvent::null patch update for self")
                    }
                }
            }
        }
    }

    /**
     * Public and suspending, so it can also be called outside the kick paths. Steps run in this
     * order: notify the internal emitter, disconnect both sockets, then either set
     * ControllerEvent.Muted (kick all) or tell listeners onRemovedFromMeeting.
     */
    suspend fun onRemovedFromMeeting(isKickAll: Boolean = false) {
        AppLogger.info("self::removed from meeting::isKickAll ? $isKickAll")

        // The internal RoomEventListeners receive onConnected at this point.
        internalEventsEmitter.emitEvent {
            it.onConnected()
        }

        roomNodeSocket.disconnect()
        sockratesSocketService.disconnect()
        if (isKickAll) {
            eventController.setEventListener(ControllerEvent.Muted)
        } else {
            emitEvent {
                it.onRemovedFromMeeting()
            }
        }
    }

    /**
     * Does not set roomJoined; that happens only through setRoomJoined. Both checks only emit
     * denial events and block nothing, so a type supporting audio and video with both permissions
     * missing fires two events, each followed by onSelfUpdated.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {
        super.onRoomJoined(webSocketJoinRoomModel)
        if (CallTypes.isVideoSupported(meetingType) &&
            !permissionController.hasPermission(TrackStates.CAMERA)
        ) {
            emitEvent {
                it.onCameraPermissionDenied()
            }
        }

        if (CallTypes.isAudioSupported(meetingType) &&
            !permissionController.hasPermission(TrackStates.MICROPHONE)
        ) {
            emitEvent {
                it.onMicrophonePermissionDenied()
            }
        }
    }

    /**
     * Returns Failure only for a type without video. When video is already off it returns Success
     * without touching the session. Otherwise it disables the session's video, clears local state
     * and the video view, and notifies.
     */
    suspend fun disableVideo(): MeetingResult<Unit, MeetingError> {
        AppLogger.info("DyteSelf.disableVideo")
        tracer.startTrace("self::disableVideo")
        if (!CallTypes.isVideoSupported(meetingType)) {
            AppLogger.info("DyteSelf::disableVideo::cannot disable video in a $meetingType")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Video_Prod_Not_Supported,
                    "cannot disable video in a $meetingType"
                )
            )
        }

        if (!selfParticipant.isVideoOn()) {
            AppLogger.info("DyteSelf::disableVideo::video is already disabled")
            return MeetingResult.Success(Unit)
        }

        // With no session set, only the local state and the listeners are updated.
        meetingSession?.disableVideo()

        // update local
        selfParticipant.setVideoOn(false)
        selfParticipant.setVideoView(null)

        emitEvent { it.onVideoUpdate(false) }
        participantController.notifyParticipantChanged(selfParticipant)
        tracer.endTrace("self::disableVideo")
        return MeetingResult.Success(Unit)
    }

    /**
     * Checks run in order: meeting type, microphone permission, already on, preset allowance.
     * Example: if joined and muteLocally is false, the session enables audio and
     * UN_MUTE_SELF_AUDIO is sent, but isAudioOn changes only when the PEER_UNMUTED listener sees
     * this participant's id.
     */
    suspend fun enableAudio(): MeetingResult<Unit, MeetingError> {
        AppLogger.info("DyteSelf.enableAudio")
        tracer.startTrace("self::enableAudio")
        if (!CallTypes.isAudioSupported(meetingType)) {
            AppLogger.info("SelfController::enableAudio::cannot enable audio in a $meetingType")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Audio_Prod_Not_Supported,
                    "cannot enable audio in a $meetingType"
                )
            )
        }

        // check for mic perms
        if (!permissionController.hasPermission(TrackStates.MICROPHONE)) {
            AppLogger.info("DyteSelf.enableAudio::microphone permission not granted")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Audio_Not_Permitted,
                    "cannot enable audio in a $meetingType"
                )
            )
        }

        if (selfParticipant.isAudioOn()) {
            AppLogger.info("DyteSelf.enableAudio::already enabled")
            return MeetingResult.Success(Unit)
        }

        // The result depends on the meeting type and, outside group calls, on the current stage
        // status.
        if (!isAudioAllowed()) {
            AppLogger.info("DyteSelf.enableAudio::audio not allowed")
            return MeetingResult.Failure(MeetingError(ServiceErrorCode.Audio_Not_Allowed))
        }
        AppLogger.debug("DyteSelf::enableAudio::room joined ? $roomJoined")
        // Before joining, no session call or RPC is made, and the state is purely local.
        if (!roomJoined) {
            // before joining only the local state changes
            selfParticipant.setAudioOn(true)

            emitEvent { it.onAudioUpdate(true) }
            participantController.notifyParticipantAudioChanged(selfParticipant)
        } else {
            meetingSession?.enableAudio()

            // With muteLocally true, the session's audio is enabled without telling the room node.
            if (!muteLocally) {
                roomNodeSocket.sendMessage(RpcMethod.UN_MUTE_SELF_AUDIO, null)
            }
        }
        tracer.endTrace("self::enableAudio")
        return MeetingResult.Success(Unit)
    }

    /**
     * Unlike setVideoDevice, this does no permission check. With a null mediaUtils nothing happens
     * beyond the log.
     */
    fun setAudioDevice(audioDevice: AudioDevice) {
        AppLogger.info("DyteSelf.setDevice.audio.${audioDevice.type.displayName}")
        mediaUtils?.setAudioDevice(audioDevice)
    }

    /**
     * Returns silently when video is not allowed. Afterwards it reports the selected device, or a
     * placeholder VideoDevice with an empty id and LensFacing.UNKNOWN when none can be read, for
     * example when mediaUtils is null or the type has no video.
     */
    fun setVideoDevice(videoDevice: VideoDevice) {
        if (!isVideoAllowed()) {
            AppLogger.info("DyteSelf.setDevice::not permitted")
            return
        }
        AppLogger.info("DyteSelf.setDevice.video.${videoDevice.type.displayName}")
        mediaUtils?.setVideoDevice(videoDevice)
        emitEvent {
            it.onVideoDeviceChanged(
                getSelectedVideoDevice() ?: VideoDevice("", LensFacing.UNKNOWN)
            )
        }
    }

    /**
     * Returns early if the preset forbids screenshare, self is off stage, or the participants
     * sharing their screens have reached maxScreenShareCount (1 when the preset gives no config).
     */
    fun enableScreenshare() {
        AppLogger.info("DyteSelf.enableScreenshare")
        // Example: with maxScreenShareCount 2 in the preset config and two entries in
        // getParticipantModels(), 2 >= 2 refuses. Without a config the limit is 1.
        if (selfParticipant.getPermissions().getMediaPermissions().screenShareAccess ==
            ScreenShareAccess.NOT_ALLOWED ||
            selfParticipant.getStageStatus() ==
            StageStatus.OFF_STAGE ||
            participantController.getParticipantModels().size >=
            (selfParticipant.getPermissions().getPresetConfig()?.maxScreenShareCount ?: 1)
        ) {
            AppLogger.info("DyteSelf.enableScreenshare not allowed")
            return
        }
        // Before joining, a call that passes every check does nothing and reports nothing.
        if (roomJoined) {
            meetingSession?.enableScreenshare()
        }
    }

    /**
     * Accepts null, which detaches every later media call again.
     */
    fun setMeetingSession(meetingSession: ProducerController?) {
        this.meetingSession = meetingSession
    }

    override fun onConnected() {
        super.onConnected()
    }

    /**
     * Must be set once the room is joined; otherwise the audio toggles stay on their local-only
     * branch and screenshare stays a no-op.
     */
    fun setRoomJoined(roomJoined: Boolean) {
        this.roomJoined = roomJoined
    }

    /**
     * Unlike enableAudio, this has no joined branch. It sets local state first, then enables the
     * session's video and starts capture through mediaUtils, the same before and after joining.
     */
    suspend fun enableVideo(): MeetingResult<Unit, MeetingError> {
        AppLogger.info("DyteSelf.enableVideo")
        tracer.startTrace("self::enableVideo")
        if (!CallTypes.isVideoSupported(meetingType)) {
            AppLogger.info("DyteSelf::enableVideo::cannot enable video in a $meetingType")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Video_Prod_Not_Supported,
                    "cannot enable video in a $meetingType"
                )
            )
        }

        if (!permissionController.hasPermission(TrackStates.CAMERA)) {
            AppLogger.info("DyteSelf.enableVideo::camera permission not granted")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Video_Not_Permitted,
                    "cannot enable video in a $meetingType"
                )
            )
        }

        if (selfParticipant.isVideoOn()) {
            AppLogger.info("DyteSelf.enableVideo::already enabled")
            return MeetingResult.Success(Unit)
        }

        if (!isVideoAllowed()) {
            AppLogger.info("DyteSelf.enableVideo::not permitted")
            return MeetingResult.Failure(MeetingError(ServiceErrorCode.Video_Not_Allowed))
        }
        selfParticipant.setVideoOn(true)
        meetingSession?.enableVideo()
        mediaUtils?.startVideo()
        emitEvent { it.onVideoUpdate(true) }
        participantController.notifyParticipantChanged(selfParticipant)
        tracer.endTrace("self::enableVideo")
        return MeetingResult.Success(Unit)
    }

    /**
     * Throws IllegalStateException both for a type without audio and for a null mediaUtils, where
     * getSelectedAudioDevice returns null instead.
     */
    fun getAudioDevices(): List<AudioDevice> {
        if (!CallTypes.isAudioSupported(meetingType)) {
            AppLogger.warn("DyteSelf::getAudioDevices::audio devices not available in a $meetingType meeting")
            throw IllegalStateException("AudioDevices not available in a $meetingType meeting")
        }

        return mediaUtils?.getAudioDevices()
            ?: run {
                AppLogger.error("DyteSelf::getAudioDevices::mediaUtils is null")
                throw IllegalStateException("Failed to get AudioDevices")
            }
    }

    override fun onDisconnected() {
        super.onDisconnected()
    }

    /**
     * Returns null for a type without audio or when mediaUtils is null, so null does not tell the
     * caller which of these happened.
     */
    fun getSelectedAudioDevice(): AudioDevice? {
        if (!CallTypes.isAudioSupported(meetingType)) {
            AppLogger.warn("DyteSelf::getSelectedAudioDevice::audio devices not available in a $meetingType meeting")
            return null
        }

        return mediaUtils?.getSelectedAudioDevice()
    }

    fun getSelectedVideoDevice(): VideoDevice? {
        if (!CallTypes.isVideoSupported(meetingType)) {
            AppLogger.warn("DyteSelf::getSelectedVideoDevice::video devices not available in a $meetingType meeting")
            return null
        }

        return mediaUtils?.getSelectedVideoDevice()
    }

    /**
     * Returns the same instance as getSelfParticipant and getLocalParticipant, so changes made
     * through any of them are seen through all of them.
     */
    fun getSelfParticipantRef(): SelfParticipant {
        return selfParticipant
    }

    override fun onReconnecting() {
        super.onReconnecting()
    }

    // the spotlight's name for the local participant
    fun getLocalParticipant(): SelfParticipant = getSelfParticipant()

    fun getSelfParticipant(): SelfParticipant {
        return selfParticipant
    }

    /**
     * Throws IllegalStateException for a type without video and when videoUtils is null.
     */
    fun getSelfPreview(): VideoView {
        if (!CallTypes.isVideoSupported(meetingType)) {
            AppLogger.warn("SelfController::getSelfPreview::cannot create selfPreview in a $meetingType meeting")
            throw IllegalStateException("SelfPreview not available in a $meetingType meeting")
        }

        return videoUtils?.getSelfPreview()
            ?: run {
                AppLogger.error("SelfController::getSelfPreview::videoUtils is null")
                throw IllegalStateException("Failed to get SelfPreview")
            }
    }

    /**
     * The producer-closed listener reads the session through this getter.
     */
    fun getMeetingSession(): ProducerController? {
        return meetingSession
    }

    /**
     * When the internal emitter calls onError, listeners receive WaitListStatus.ACCEPTED and then
     * onSelfUpdated.
     */
    override fun onError() {
        AppLogger.info("DyteSelf::onWaitlistEntryAccepted::")
        emitEvent {
            it.onWaitListStatusUpdate(WaitListStatus.ACCEPTED)
        }
    }

    /** Tells the local participant's listeners of an event (followed, as every event, by onSelfUpdated). */
    fun dispatchEvent(event: (MeetingListener) -> Unit) = emitEvent(event)

    /**
     * notifyListeners and notifySelfListeners behave exactly like dispatchEvent: each goes through
     * the overriding emitEvent.
     */
    fun notifyListeners(event: (MeetingListener) -> Unit) = emitEvent(event)

    fun notifySelfListeners(event: (MeetingListener) -> Unit) = emitEvent(event)

    // every event is followed by an update of the self participant
    override fun emitEvent(event: (MeetingListener) -> Unit) {
        // The two super calls are separate dispatches. Example: disableVideo produces
        // onVideoUpdate(false) on every listener, then onSelfUpdated with the same participant.
        super.emitEvent(event)
        super.emitEvent {
            it.onSelfUpdated(getSelfParticipant())
        }
    }

    override fun onStarted() {
        super.onStarted()
    }

    /**
     * Group calls look only at the preset's canProduceAudio and ignore stage. Other types ask the
     * permissions about the current stage status, so a stage change can flip the result.
     */
    fun isAudioAllowed(): Boolean {
        return if (meetingType == MeetingType.GROUP_CALL) {
            selfParticipant.getPermissions().getMediaPermissions().canProduceAudio
        } else {
            selfParticipant.getPermissions().isAudioAllowedIn(selfParticipant.getStageStatus())
        }
    }

    override fun onStopped() {
        super.onStopped()
    }

    /**
     * Disposes media before listeners receive WaitListStatus.REJECTED and then onSelfUpdated.
     */
    override fun onMuted() {
        AppLogger.info("DyteSelf::onWaitlistEntryRejected::")
        mediaUtils?.dispose()
        emitEvent {
            it.onWaitListStatusUpdate(WaitListStatus.REJECTED)
        }
    }

    /**
     * Throws IllegalStateException for a type without video or when mediaUtils is null, like
     * getAudioDevices.
     */
    fun getVideoDevices(): List<VideoDevice> {
        if (!CallTypes.isVideoSupported(meetingType)) {
            AppLogger.error("DyteSelf::getVideoDevices::video devices not available in a $meetingType meeting")
            throw IllegalStateException("Video devices not available in a $meetingType meeting")
        }

        return mediaUtils?.getVideoDevices()
            ?: run {
                AppLogger.error("DyteSelf::getVideoDevices::mediaUtils is null")
                throw IllegalStateException("Failed to get Video devices")
            }
    }

    override fun onUnmuted() {
        super.onUnmuted()
    }

    fun isRoomJoined(): Boolean {
        return this.roomJoined
    }

    /**
     * Same split as isAudioAllowed: canProduceVideo alone for group calls, stage-dependent for
     * other types. Used by enableVideo and setVideoDevice.
     */
    fun isVideoAllowed() =
        if (meetingType == MeetingType.GROUP_CALL) {
            selfParticipant.getPermissions().getMediaPermissions().canProduceVideo
        } else {
            selfParticipant.getPermissions().isVideoAllowedIn(selfParticipant.getStageStatus())
        }

    /**
     * Calls the session's disableAudio even before joining, whereas enableAudio calls the session
     * only after joining. After joining, local state is not changed here; the PEER_MUTED listener
     * sets it when an event carrying this participant's id arrives.
     */
    suspend fun disableAudio(): MeetingResult<Unit, MeetingError> {
        AppLogger.info("DyteSelf.disableAudio")
        tracer.startTrace("self::disableAudio")
        if (!CallTypes.isAudioSupported(meetingType)) {
            AppLogger.info("SelfController::disableAudio::cannot disable audio in a $meetingType")
            return MeetingResult.Failure(
                MeetingError(
                    ServiceErrorCode.Audio_Prod_Not_Supported,
                    "cannot disable audio in a $meetingType"
                )
            )
        }

        if (!selfParticipant.isAudioOn()) {
            return MeetingResult.Success(Unit)
        }

        meetingSession?.disableAudio()

        // Before joining, only local state and listeners change. After joining with muteLocally
        // true, only the session call above has run.
        if (roomJoined) {
            if (!muteLocally) {
                roomNodeSocket.sendMessage(RpcMethod.MUTE_SELF_AUDIO, null)
            }
        } else {
            selfParticipant.setAudioOn(false)
            emitEvent { it.onAudioUpdate(false) }
            participantController.notifyParticipantAudioChanged(selfParticipant)
        }
        tracer.endTrace("self::disableAudio")
        return MeetingResult.Success(Unit)
    }

    /**
     * Makes no permission, stage or joined check. With no session set, it only opens and closes
     * the trace.
     */
    suspend fun disableScreenshare() {
        AppLogger.info("DyteSelf.disableScreenshare")
        tracer.startTrace("self::disableScreenshare")
        meetingSession?.disableScreenshare()
        tracer.endTrace("self::disableScreenshare")
    }
}
