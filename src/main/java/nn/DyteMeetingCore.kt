package nn

import app.chat.ChatManager
import chat.ChatFactory
import app.errors.MeetingException
import app.evbenor.models.MeetingInfoV2
import app.meeting.Controller
import app.meeting.MeetingInfo
import app.meeting.RecordingController
import app.platform.UtilsProvider
import dyte.core.JwtMeetingIdExtractor
import dyte.core.NetworkErrorCode
import dyte.core.DyteError
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.WaitlistListener
import waitingroom.WaitlistController

/**
 * The meeting core behind DyteMobileClient: it keeps the engine's controllers ([controller] and the
 * chat, recording and waiting-room controllers that the engine builds beside it), the meeting it
 * was set up for, and the listeners each part of the meeting tells. Each part (chat, polls, stage
 * ...) is one object that reads and drives the engine's controller for it.
 */
class DyteMeetingCore(val platformUtils: UtilsProvider) {
    internal val controller = Controller()
    internal val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("DyteMeetingCore"))

    internal var chatManager: ChatManager? = null
    internal var recordingController: RecordingController? = null
    internal var waitlistController: WaitlistController? = null

    /** What the meeting was set up with (the auth token and the starting microphone and camera). */
    var meetingInfo: MeetingInfoV2? = null
        private set

    private val chat = rn.MeetingChat(this)
    private val liveStream = rn.MeetingLiveStream(this)
    private val self = ao.MeetingSelf(this)
    private val meta = rn.MeetingMeta(this)
    private val participants = ao.MeetingParticipants(this)
    private val plugins = rn.MeetingPlugins(this)
    private val polls = rn.MeetingPolls(this)
    private val recording = rn.MeetingRecording(this)
    private val stage = rn.MeetingStage(this)
    private val waitlist = ListenerSet<WaitlistListener>()

    fun chat(): rn.MeetingChat = chat
    fun liveStream(): rn.MeetingLiveStream = liveStream
    fun self(): ao.MeetingSelf = self
    fun meta(): rn.MeetingMeta = meta
    fun participants(): ao.MeetingParticipants = participants
    fun plugins(): rn.MeetingPlugins = plugins
    fun polls(): rn.MeetingPolls = polls
    fun recording(): rn.MeetingRecording = recording
    fun stage(): rn.MeetingStage = stage

    // where each part keeps its listeners
    fun chatListeners(): rn.MeetingChat = chat
    fun liveStreamListeners(): rn.MeetingLiveStream = liveStream
    fun selfListeners(): ao.MeetingSelf = self
    fun metaListeners(): rn.MeetingMeta = meta
    fun participantListeners(): ao.MeetingParticipants = participants
    fun pluginListeners(): rn.MeetingPlugins = plugins
    fun pollListeners(): rn.MeetingPolls = polls
    fun recordingListeners(): rn.MeetingRecording = recording
    fun stageListeners(): rn.MeetingStage = stage
    fun waitlistListeners(): ListenerSet<WaitlistListener> = waitlist

    /** The meeting's listeners are told on the main thread (screens set their state from them). */
    private fun main(block: () -> Unit) {
        scope.launch(Dispatchers.Main) { block() }
    }

    /** Whether the engine's controllers have been handed in (the room can be joined). */
    val isEngineReady: Boolean
        get() = runCatching { controller.roomController }.isSuccess

    /** Sets the meeting up from its room details: the engine's meta controller is this info. */
    suspend fun init(dyteMeetingInfo: MeetingInfo) {
        controller.metaController = dyteMeetingInfo
        controller.meetingScope = scope
        controller.platformUtils = platformUtils
        init(MeetingInfoV2(dyteMeetingInfo.authToken, enableAudio = true, enableVideo = true))
    }

    /**
     * Sets the meeting up from its auth token. A token that names no meeting fails at once, and the
     * room listeners hear it.
     */
    suspend fun init(dyteMeetingInfo: MeetingInfoV2) {
        if (JwtMeetingIdExtractor.extractMeetingId(dyteMeetingInfo.authToken) == null) {
            val error = core.MeetingError(NetworkErrorCode.Invalid_Auth_Token)
            main { meta.emitRoom { it.onRoomFailure(error) } }
            return
        }
        meetingInfo = dyteMeetingInfo
        controller.meetingScope = scope
        controller.platformUtils = platformUtils
        self.audioOnJoin = dyteMeetingInfo.enableAudio
        self.videoOnJoin = dyteMeetingInfo.enableVideo
        var ready = false
        controller.initialize(
            app.models.InitializerParams(dyteMeetingInfo),
            {
                chatManager = chatOf(controller).also { chatManager -> chat.emit { chatManager.addMainThreadListener(it) } }
                waitlistController = controller.waitlistController.also { it.requestListener = waitlistEvents }
                // The meeting's recording follows the meeting socket's broadcasts; a preset that may record starts it.
                val canRecord = controller.selfControllerRef.getSelfParticipant().permissions.roomControls.canRecord
                recordingController = app.meeting.RecordingSocketServiceController(controller.apiClient, canRecord, controller.sockratesSocketService, scope)
                    .also { rc -> rc.sync(); rc.addMainThreadListener(recordingEvents); recording.emit { rc.addMainThreadListener(it) } }
                // The listeners added before the engine was in now hear its controllers too.
                self.emit { controller.selfControllerRef.addMainThreadListener(it) }
                polls.emit { listener -> polls.controller?.addMainThreadListener(listener) }
                controller.participantControllerRef.addMainThreadListener(participantEvents)
                controller.stageController.addMainThreadListener(stage.engineEvents)
                ready = true
            },
            { error -> main { meta.emitRoom { it.onRoomFailure(error) } } },
        )
        if (!ready) return
        controller.pluginsController = pluginsOf(controller, chatManager!!).controller
        main { meta.emitRoom { it.onRoomReady() } }
    }

    /** The organisation's plugins (the meeting API's list), turned on and off over the meeting socket. */
    private suspend fun pluginsOf(controller: Controller, chatSender: ChatManager): app.chat.Plugins {
        val meta = controller.metaController
        val self = controller.selfControllerRef.getSelfParticipant()
        return io.DytePluginsFactory(
            meta.roomName, meta.roomName, meta.organizationId, self.permissions.pluginsPermissions,
            controller.roomNodeSocketService, controller.sockratesSocketService, controller.apiClient,
            controller.apiClient.getBaseUrl(), platformUtils, controller.controllerEvents, controller.messageParser,
            chatSender, controller.participantList, self, controller.eventController,
        ).create("socket-service", "")
    }

    /** Tells the room's listeners (the header's recording mark) when the recording starts or stops. */
    private val recordingEvents = object : listeners.RecordingListener {
        override fun onRecordingStarted() = meta.emitTab { it.onRecordingStarted() }
        override fun onRecordingStopped() = meta.emitTab { it.onRecordingStopped() }
    }

    /** Tells the waiting-room listeners of each peer that asks to be let in. */
    private val waitlistEvents = object : WaitlistListener {
        override fun onWaitlistRequested(participant: app.chat.WaitlistedParticipant) = main { waitlist.emit { it.onWaitlistRequested(participant) } }
    }

    /** Hands the participant controller's changes on to the participant listeners. */
    private val participantEvents = object : listeners.ParticipantUpdateEvent {
        override fun onParticipantJoin(participant: app.evbenor.models.Participant) =
            participants.emit { it.onParticipantJoined(participant) }
        override fun onParticipantLeave(participant: app.evbenor.models.Participant) =
            participants.emit { it.onParticipantLeft(participant) }
        override fun onParticipantsChanged(participants: app.evbenor.models.ParticipantList) =
            this@DyteMeetingCore.participants.emit { it.onParticipantsUpdated(participants) }
        override fun onActiveParticipantsChanged(active: List<app.evbenor.models.Participant>) =
            participants.emit { it.onActiveParticipantsChanged(active) }
        override fun onParticipantPinned(participant: app.evbenor.models.Participant) =
            participants.emit { it.onParticipantPinned(participant) }
    }

    /** The meeting's chat over the meeting socket, for the local participant the engine made. */
    private fun chatOf(controller: Controller): ChatManager {
        val meta = controller.metaController
        val self = controller.selfControllerRef.getSelfParticipant()
        val chatPermissions = self.permissions.chatPermissions
        return ChatFactory(
            meta.peerId, self.userId, self.name, self,
            config.PrivateChatPermissions(chatPermissions.canSend, chatPermissions.isEnabled),
            null, null,
            controller.roomNodeSocketService as socket.RoomNodeSocketService,
            controller.sockratesSocketService,
            meta.serverUrl,
            platformUtils,
            controller.messageParser,
            meta.meetingType,
            meta.roomUuid,
            null,
        ).create("socket-service")
    }

    /** Joins the room through the engine's room controller; the callbacks run on the main thread. */
    suspend fun joinRoom(onSuccess: () -> Unit, onFailed: (DyteError) -> Unit) {
        if (!isEngineReady) {
            withContext(Dispatchers.Main) { onFailed(DyteError(NetworkErrorCode.Meeting_Init_Failed)) }
            return
        }
        main { meta.emitJoin { it.onJoining() } }
        controller.roomController.joinRoom(
            onJoin = {
                controller.chat.isJoined = true
                meta.markStarted()
                main {
                    meta.emitJoin { it.onJoined() }
                    meta.emitRoom { it.onRoomJoinCompleted() }
                    onSuccess()
                }
            },
            onError = { e ->
                main {
                    meta.emitJoin { it.onError(e) }
                    meta.emitRoom { it.onJoinError(e) }
                    onFailed(DyteError(NetworkErrorCode.Meeting_Init_Failed, e.message))
                }
            },
        )
    }

    /** Leaves the room: the room controller leaves and the sockets close. */
    suspend fun leaveRoom() {
        if (isEngineReady) {
            controller.roomController.leaveRoom()
            controller.handleDisconnect()
        }
        main {
            meta.emitJoin { it.onLeft() }
            meta.emitRoom { it.onEnded() }
        }
    }

    /** Leaves the room if it was joined and lets go of what the meeting held. */
    suspend fun release(onSuccess: () -> Unit, onFailed: (DyteError) -> Unit) {
        try {
            if (controller.chat.isJoined) leaveRoom()
            meetingInfo = null
            withContext(Dispatchers.Main) { onSuccess() }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) { onFailed(DyteError(NetworkErrorCode.Unknown_Error, e.message)) }
        }
    }
}
