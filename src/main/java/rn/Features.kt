package rn

import app.chat.ChatMessage
import app.chat.Poll
import app.chat.PollOption
import app.evbenor.models.MeetingType
import app.evbenor.models.TabType
import app.meeting.ControllerEvent
import app.meeting.LivestreamState
import app.meeting.RecordingState
import app.meeting.StageStatus
import app.spotlight.ActiveTab
import core.UiKitMeeting
import dyte.io.uikit.view.dytegrid.ActiveTabListener
import dyte.io.uikit.view.dytegrid.PluginListener
import kotlinx.coroutines.launch
import listeners.ChatListener
import listeners.LiveStreamListener
import listeners.MeetingEventListener
import listeners.PollListener
import listeners.RecordingListener
import listeners.RoomListener
import nn.ListenerSet
import plugins.MeetingPlugin
import java.time.Instant

/*
 * The parts of a meeting as DyteMobileClient hands them out. Each reads and drives the engine's
 * controller for it, kept by the meeting core (nn.DyteMeetingCore), and keeps the listeners of
 * its kind.
 */

/** The meeting's chat: its messages and sending text to everyone. */
class MeetingChat(private val core: nn.DyteMeetingCore) : ListenerSet<ChatListener>(), UiKitMeeting.Chat {
    override val messages: List<ChatMessage>
        get() = core.chatManager?.getMessages() ?: emptyList()

    override fun sendTextMessage(message: String) {
        val chat = checkNotNull(core.chatManager) { "the meeting's chat is not set up" }
        chat.sendTextMessage(message, emptyList())
    }

    override fun add(listener: ChatListener) {
        super.add(listener)
        core.chatManager?.addMainThreadListener(listener)
    }

    override fun remove(listener: ChatListener) {
        super.remove(listener)
        core.chatManager?.removeMainThreadListener(listener)
    }
}

/** The meeting's livestream: its state, starting and stopping it, and who follows it. */
class MeetingLiveStream(private val core: nn.DyteMeetingCore) {
    private val liveStreamListeners = ListenerSet<LiveStreamListener>()
    private val roomListeners = ListenerSet<RoomListener>()

    val state: LivestreamState
        get() = runCatching { core.controller.sessionLifecycle.status }.getOrDefault(LivestreamState.IDLE)

    val isLiveStreaming: Boolean get() = state == LivestreamState.LIVESTREAMING

    fun start() {
        core.scope.launch {
            core.controller.sessionLifecycle.join()
            liveStreamListeners.emit { it.onStarted() }
        }
    }

    fun stop() {
        core.scope.launch {
            core.controller.sessionLifecycle.leave()
            liveStreamListeners.emit { it.onStopped() }
        }
    }

    /** Adds a livestream listener; the engine's event controller tells it too once the engine is in. */
    fun addLiveStreamListener(listener: LiveStreamListener) {
        liveStreamListeners.add(listener)
        runCatching { core.controller.eventController }.getOrNull()?.onTransportUpdated(listener)
    }

    fun removeLiveStreamListener(listener: LiveStreamListener) {
        liveStreamListeners.remove(listener)
        runCatching { core.controller.eventController }.getOrNull()?.onTransportCreated(listener)
    }

    /** Adds a room listener to the engine's event controller (it tells the spotlight tab and the room's end). */
    fun addRoomListener(listener: RoomListener) {
        roomListeners.add(listener)
        runCatching { core.controller.eventController }.getOrNull()?.onConsumerAdded(listener)
    }

    fun removeRoomListener(listener: RoomListener) {
        roomListeners.remove(listener)
        runCatching { core.controller.eventController }.getOrNull()?.onProducerAdded(listener)
    }

    internal fun emit(event: (LiveStreamListener) -> Unit) = liveStreamListeners.emit(event)
}

/** The meeting itself: its kind, title, start, the tab in the spotlight, and the room's listeners. */
class MeetingMeta(private val core: nn.DyteMeetingCore) : ListenerSet<RoomListener>(), UiKitMeeting.MediaState {
    private val tabListeners = ListenerSet<ActiveTabListener>()
    private val joinListeners = ListenerSet<listeners.EventController>()
    private var pinnedTab: ActiveTab? = null
    private var startedAt: String? = null

    override val meetingType: MeetingType
        get() = runCatching { core.controller.metaController.meetingType }.getOrNull() ?: MeetingType.GROUP_CALL

    override val activeTab: ActiveTab? get() = pinnedTab

    override fun pinParticipant(id: String, type: TabType) {
        val tab = ActiveTab(id = id, type = type, userId = core.self().userId ?: "")
        pinnedTab = tab
        emit { it.onTabChanged(tab) }
        emit { it.onTabDetailsChanged(id, type) }
        tabListeners.emit { it.onActiveTabChanged(tab) }
        tabListeners.emit { it.onTabSelected(id, type) }
        runCatching { core.controller.eventController }.getOrNull()?.setEventListener(ControllerEvent.TabChanged(tab))
    }

    override fun getStage(): String? = startedAt

    override val meetingTitle: String
        get() = runCatching { core.controller.metaController.roomName }.getOrNull() ?: ""

    override val recordingState: RecordingState get() = core.recording().recordingState

    override val isLiveStreaming: Boolean get() = core.liveStream().isLiveStreaming

    override fun startLiveStream() = core.liveStream().start()

    override fun stopLiveStream() = core.liveStream().stop()

    fun addTabListener(listener: ActiveTabListener) = tabListeners.add(listener)
    fun removeTabListener(listener: ActiveTabListener) = tabListeners.remove(listener)
    fun addJoinListener(listener: listeners.EventController) = joinListeners.add(listener)
    fun removeJoinListener(listener: listeners.EventController) = joinListeners.remove(listener)

    internal fun emitRoom(event: (RoomListener) -> Unit) = emit(event)

    internal fun emitTab(event: (ActiveTabListener) -> Unit) = tabListeners.emit(event)

    internal fun emitJoin(event: (listeners.EventController) -> Unit) {
        joinListeners.emit(event)
    }

    /** Marks the meeting as started now, once the local user is in. */
    internal fun markStarted() {
        if (startedAt == null) startedAt = Instant.now().toString()
    }
}

/** The meeting's plugins: the ones on, all it offers, and their listeners. */
class MeetingPlugins(private val core: nn.DyteMeetingCore) : ListenerSet<PluginListener>(), UiKitMeeting.Plugins {
    override val plugins: List<MeetingPlugin>
        get() = runCatching { core.controller.pluginsController.getActivePlugins() }.getOrDefault(emptyList())

    override val all: List<MeetingPlugin>
        get() = runCatching { core.controller.pluginsController.getAllPlugins() }.getOrDefault(emptyList())
}

/** The meeting's polls: the list, voting and asking a new one. */
class MeetingPolls(private val core: nn.DyteMeetingCore) : ListenerSet<PollListener>(), UiKitMeeting.Polls {
    override val polls: List<Poll>
        get() = runCatching { core.controller.pollsLifecycle.polls }.getOrDefault(emptyList())

    override fun vote(poll: Poll, option: PollOption) {
        core.scope.launch { core.controller.pollsLifecycle.vote(poll, option) }
    }

    override fun create(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean) {
        core.scope.launch { core.controller.pollsLifecycle.createPoll(question, options, anonymous, hideVotes) }
    }

    /** The engine's polls controller, once the engine is in: it tells the listeners of polls asked and voted on. */
    internal val controller: polls.BasePollsController?
        get() = runCatching { core.controller.pollsLifecycle as polls.BasePollsController }.getOrNull()

    override fun add(listener: PollListener) {
        super.add(listener)
        controller?.addMainThreadListener(listener)
    }

    override fun remove(listener: PollListener) {
        super.remove(listener)
        controller?.removeMainThreadListener(listener)
    }
}

/** The meeting's recording: its state, and starting or stopping it. */
class MeetingRecording(private val core: nn.DyteMeetingCore) : ListenerSet<RecordingListener>(), UiKitMeeting.Recording {
    override val recordingState: RecordingState
        get() = core.recordingController?.currentState ?: RecordingState.IDLE

    override fun startRecording() {
        val recording = checkNotNull(core.recordingController) { "the meeting's recording is not set up" }
        core.scope.launch { recording.startRecording() }
    }

    override fun stopRecording() {
        val recording = checkNotNull(core.recordingController) { "the meeting's recording is not set up" }
        core.scope.launch { recording.stopRecording() }
    }

    override fun add(listener: RecordingListener) {
        super.add(listener)
        core.recordingController?.addMainThreadListener(listener)
    }

    override fun remove(listener: RecordingListener) {
        super.remove(listener)
        core.recordingController?.removeMainThreadListener(listener)
    }
}

/** The stage: the local user's place on it, asking onto it, and a host letting everyone on. */
class MeetingStage(private val core: nn.DyteMeetingCore) : ListenerSet<MeetingEventListener>(), UiKitMeeting.Stage {
    override val stageStatus: StageStatus
        get() = core.self().self?.stageStatus ?: StageStatus.OFF_STAGE

    override fun requestAccess() = onStage { it.requestAccess() }

    override fun cancelRequestAccess() = onStage { it.cancelRequestAccess() }

    override fun join() = onStage { it.join() }

    override fun leave() = onStage { it.leave() }

    /** Lets everyone who asked onto the stage. */
    fun grantAccessAll() = onStage { it.grantAccessAll() }

    /** Tells the stage's listeners of the engine's stage changes: the local user's status, and a peer asking onto it. */
    internal val engineEvents = object : stage.StageEventListener {
        override fun onStageStatusChanged(status: StageStatus) = emit { it.onStageStatusChanged(status); it.onStageStatus(status) }
        override fun onStageRequested(participant: app.evbenor.models.Participant) = emit { it.onStageJoinRequested(participant) }
    }

    private fun onStage(action: suspend (stage.BaseRoomNodeController) -> Unit) {
        val stage = core.controller.stageController
        core.scope.launch {
            action(stage)
            val status = stageStatus
            emit { it.onStageStatusChanged(status) }
        }
    }
}
