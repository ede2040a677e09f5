/*
 * Wraps one meeting core, built from the platform utils provider, and exposes it three ways:
 * paired add/remove listener methods, an accessor for each meeting part, and the core.UiKitMeeting
 * interface. Listener and accessor calls go straight to the core on the caller's thread. By
 * contrast, init, joinRoom, leaveRoom and release each launch a coroutine on the private scope and
 * return at once. Room listeners sit in two core sets, so adding and removing them should go
 * through the paired methods to keep both sets in step. The interface overrides hold no state of
 * their own and forward to the same methods or core sets.
 */
package dyte.core

import app.evbenor.models.MeetingInfo
import app.evbenor.models.MeetingInfoV2
import app.platform.UtilsProvider
import dyte.io.uikit.view.dytegrid.PluginListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listeners.ChatListener
import listeners.LiveStreamListener
import listeners.MeetingEventListener
import listeners.MeetingListener
import listeners.ParticipantEventsListener
import listeners.PollListener
import listeners.RecordingListener
import listeners.RoomListener
import listeners.WaitlistListener

open class DyteMobileClient(dytePlatformUtilsProvider: UtilsProvider) : core.UiKitMeeting {
    /**
     * Single core instance for this client; every listener, accessor and lifecycle call in the
     * class reaches the meeting through it.
     */
    private var a = nn.DyteMeetingCore(dytePlatformUtilsProvider)

    /**
     * The context names no dispatcher, so launched blocks run on Dispatchers.Default, off the main
     * thread. CoroutineScope adds a plain Job that all launches below share.
     */
    private val b = CoroutineScope(CoroutineName("DyteMobileClient"))

    open fun A(
        liveStreamEventsListener: LiveStreamListener
    ) {
        // Live-stream listeners go into their own set within the live-stream listener group, apart
        // from the room listeners that B adds there.
        a.liveStreamListeners().addLiveStreamListener(liveStreamEventsListener)
    }

    open fun B(
        roomEventListener: RoomListener
    ) {
        // A room listener is registered twice, with the meta listeners and as a live-stream room
        // listener. d removes it from both, so B should be paired with d.
        a.metaListeners().add(roomEventListener)
        a.liveStreamListeners().addRoomListener(roomEventListener)
    }

    open fun C(
        participantEventsListener: ParticipantEventsListener
    ) {
        a.participantListeners().add(participantEventsListener)
    }

    open fun D(
        pollEventsListener: PollListener
    ) {
        a.pollListeners().add(pollEventsListener)
    }

    open fun E(
        recordingEventsListener: RecordingListener
    ) {
        a.recordingListeners().add(recordingEventsListener)
    }

    open fun F(
        selfEventsListener: MeetingListener
    ) {
        a.selfListeners().add(selfEventsListener)
    }

    open fun G(
        stageEventsListener: MeetingEventListener
    ) {
        a.stageListeners().add(stageEventsListener)
    }

    open fun H(
        waitlistEventsListener: WaitlistListener
    ) {
        a.waitlistListeners().add(waitlistEventsListener)
    }

    /**
     * Removal counterpart of z, which adds chat listeners.
     */
    open fun b(
        chatEventsListener: ChatListener
    ) {
        a.chatListeners().remove(chatEventsListener)
    }

    open fun c(
        liveStreamEventsListener: LiveStreamListener
    ) {
        a.liveStreamListeners().removeLiveStreamListener(liveStreamEventsListener)
    }

    open fun d(
        roomEventListener: RoomListener
    ) {
        a.metaListeners().remove(roomEventListener)
        a.liveStreamListeners().removeRoomListener(roomEventListener)
    }

    open fun e(
        participantEventsListener: ParticipantEventsListener
    ) {
        a.participantListeners().remove(participantEventsListener)
    }

    open fun f(
        pluginEventsListener: PluginListener
    ) {
        // Plugin listeners have removal here but no add method; adding goes through
        // addPluginEventsListener directly to the core.
        a.pluginListeners().remove(pluginEventsListener)
    }
    open fun g(
        pollEventsListener: PollListener
    ) {
        a.pollListeners().remove(pollEventsListener)
    }

    open fun h(
        recordingEventsListener: RecordingListener
    ) {
        a.recordingListeners().remove(recordingEventsListener)
    }

    open fun i(
        selfEventsListener: MeetingListener
    ) {
        a.selfListeners().remove(selfEventsListener)
    }

    open fun j(
        stageEventsListener: MeetingEventListener
    ) {
        a.stageListeners().remove(stageEventsListener)
    }

    open fun k(
        waitlistEventsListener: WaitlistListener
    ) {
        a.waitlistListeners().remove(waitlistEventsListener)
    }

    /**
     * Each accessor asks the core again on every call and keeps nothing in this class.
     */
    open fun l(): rn.MeetingChat {
        return a.chat()
    }

    open fun m(): rn.MeetingLiveStream {
        return a.liveStream()
    }

    open fun n(): ao.MeetingSelf {
        return a.self()
    }

    open fun o(): rn.MeetingMeta {
        return a.meta()
    }

    open fun p(): ao.MeetingParticipants {
        return a.participants()
    }

    open fun q(): rn.MeetingPlugins {
        return a.plugins()
    }

    open fun r(): rn.MeetingPolls {
        return a.polls()
    }

    open fun s(): rn.MeetingRecording {
        return a.recording()
    }

    open fun t(): rn.MeetingStage {
        return a.stage()
    }

    /**
     * Returns before a.init finishes, because the work runs in a separately launched coroutine.
     * Callers cannot tell from this call when the core is ready.
     */
    open fun init(dyteMeetingInfo: MeetingInfo) {
        b.launch {
            a.init(dyteMeetingInfo)
        }
    }

    /**
     * Same flow as the MeetingInfo overload for the MeetingInfoV2 config; initWithConfig routes
     * here.
     */
    open fun init(dyteMeetingInfo: MeetingInfoV2) {
        b.launch {
            a.init(dyteMeetingInfo)
        }
    }

    /**
     * The failure value passed by a.joinRoom is dropped, so onFailed receives no error detail.
     */
    open fun joinRoom(onSuccess: () -> (Unit), onFailed: () -> (Unit)) {
        b.launch {
            try {
                a.joinRoom(onSuccess, { _ -> onFailed() })
            } catch (e: Exception) {
                // When the core call throws, onFailed is switched to the main thread before it
                // runs. Then the stack trace is printed and the message logged.
                withContext(Dispatchers.Main) { onFailed() }
                e.printStackTrace()
                fo.MeetingLog.logger.error("DyteMeeting::join_room_error ${e.message}", e)
            }
        }
    }

    /**
     * Fire-and-forget: no callback reports whether leaving succeeded, and nothing here catches an
     * exception from a.leaveRoom.
     */
    open fun leaveRoom() {
        b.launch {
            a.leaveRoom()
        }
    }

    open fun release(onReleaseSuccess: () -> Unit, onReleaseFailed: (DyteError) -> Unit) {
        b.launch {
            // The outcome reaches the caller only through the callbacks handed to the core. An
            // exception thrown by a.release is just logged, and neither callback is run here.
            try {
                a.release(onReleaseSuccess, onReleaseFailed)
            } catch (e: Exception) {
                fo.MeetingLog.logger.error("DyteMeeting::release_error", e)
            }
        }
    }

    /**
     * Adds a chat listener; b removes it.
     */
    open fun z(chatEventsListener: ChatListener) {
        a.chatListeners().add(chatEventsListener)
    }

    // The meeting as the UI kit reads and drives it (core.UiKitMeeting), through the same parts.
    override val participants: app.evbenor.models.SelfParticipant get() = selfUser
    /**
     * checkNotNull throws IllegalStateException with this message while n().self is null, so
     * reading it before the core has a local participant fails. participants reads through this
     * getter too.
     */
    override val selfUser: app.evbenor.models.SelfParticipant
        get() = checkNotNull(n().self) { "the meeting has no local participant yet" }
    /**
     * These getters re-read the core part on each access, so they follow the core's current
     * objects instead of holding copies.
     */
    override val roomInfo: app.evbenor.models.ParticipantList get() = p().list
    override val mediaState: core.UiKitMeeting.MediaState get() = o()
    override val permissions: core.UiKitMeeting.Plugins get() = q()
    override val waitlistState: core.UiKitMeeting.Stage get() = t()
    override val localAnalytics: core.UiKitMeeting.Chat get() = l()
    override val recordingState: core.UiKitMeeting.Polls get() = r()
    override val stageState: core.UiKitMeeting.Recording get() = s()

    /**
     * These forward to joinRoom and init, so they also return before the core has finished.
     */
    override fun join(onSuccess: () -> Unit, onFailure: () -> Unit) = joinRoom(onSuccess, onFailure)
    override fun initWithConfig(meetingInfo: MeetingInfoV2) = init(meetingInfo)

    override fun addParticipantEventsListener(listener: ParticipantEventsListener) = C(listener)
    override fun removeParticipantEventsListener(listener: ParticipantEventsListener) = e(listener)
    /**
     * Added directly on the core; removal goes through f.
     */
    override fun addPluginEventsListener(listener: PluginListener) = a.pluginListeners().add(listener)
    override fun removePluginEventsListener(listener: PluginListener) = f(listener)
    /**
     * The addRoomEventListener overloads pick a core set by listener type. Tab and join listeners
     * use dedicated add/remove methods on the meta listeners. A RoomListener goes through B into
     * both the meta and live-stream sets.
     */
    override fun addRoomEventListener(listener: dyte.io.uikit.view.dytegrid.ActiveTabListener) = a.metaListeners().addTabListener(listener)
    override fun removeRoomEventListener(listener: dyte.io.uikit.view.dytegrid.ActiveTabListener) = a.metaListeners().removeTabListener(listener)
    override fun addRoomEventListener(listener: listeners.EventController) = a.metaListeners().addJoinListener(listener)
    override fun removeRoomEventListener(listener: listeners.EventController) = a.metaListeners().removeJoinListener(listener)
    override fun addRoomEventListener(listener: RoomListener) = B(listener)
    override fun removeRoomEventListener(listener: RoomListener) = d(listener)
    override fun addSelfEventsListener(listener: MeetingListener) = F(listener)
    override fun removeSelfEventsListener(listener: MeetingListener) = i(listener)
    override fun addStageEventsListener(listener: MeetingEventListener) = G(listener)
    override fun removeStageEventsListener(listener: MeetingEventListener) = j(listener)
    override fun addPollEventsListener(listener: PollListener) = D(listener)
    override fun removePollEventsListener(listener: PollListener) = g(listener)
    override fun addChatEventsListener(listener: ChatListener) = z(listener)
    override fun removeChatEventsListener(listener: ChatListener) = b(listener)
    override fun addWaitlistEventsListener(listener: WaitlistListener) = H(listener)
    override fun removeWaitlistEventsListener(listener: WaitlistListener) = k(listener)
    override fun addRecordingEventsListener(listener: RecordingListener) = E(listener)
    override fun removeRecordingEventsListener(listener: RecordingListener) = h(listener)
}
