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
    private var a = nn.DyteMeetingCore(dytePlatformUtilsProvider)

    /**
     * No dispatcher is given, so launched work runs on Dispatchers.Default; only the join failure
     * path below switches to Main explicitly.
     */
    private val b = CoroutineScope(CoroutineName("DyteMobileClient"))

    open fun A(
        liveStreamEventsListener: LiveStreamListener
    ) {
        a.y0().V0(liveStreamEventsListener)
    }

    /**
     * The room listener is registered with two components, so d must remove it from the same two.
     */
    open fun B(
        roomEventListener: RoomListener
    ) {
        a.x2().m0(roomEventListener)
        a.y0().M0(roomEventListener)
    }

    open fun C(
        participantEventsListener: ParticipantEventsListener
    ) {
        a.k2().m0(participantEventsListener)
    }

    open fun D(
        pollEventsListener: PollListener
    ) {
        a.q2().m0(pollEventsListener)
    }

    open fun E(
        recordingEventsListener: RecordingListener
    ) {
        a.t2().m0(recordingEventsListener)
    }

    open fun F(
        selfEventsListener: MeetingListener
    ) {
        a.w2().m0(selfEventsListener)
    }

    open fun G(
        stageEventsListener: MeetingEventListener
    ) {
        a.z2().m0(stageEventsListener)
    }

    open fun H(
        waitlistEventsListener: WaitlistListener
    ) {
        a.B2().m0(waitlistEventsListener)
    }

    open fun b(
        chatEventsListener: ChatListener
    ) {
        a.c2().d0(chatEventsListener)
    }

    open fun c(
        liveStreamEventsListener: LiveStreamListener
    ) {
        a.y0().u(liveStreamEventsListener)
    }

    open fun d(
        roomEventListener: RoomListener
    ) {
        a.x2().d0(roomEventListener)
        a.y0().N(roomEventListener)
    }

    open fun e(
        participantEventsListener: ParticipantEventsListener
    ) {
        a.k2().d0(participantEventsListener)
    }

    open fun f(
        pluginEventsListener: PluginListener
    ) {
        a.n2().d0(pluginEventsListener)
    }
    open fun g(
        pollEventsListener: PollListener
    ) {
        a.q2().d0(pollEventsListener)
    }

    open fun h(
        recordingEventsListener: RecordingListener
    ) {
        a.t2().d0(recordingEventsListener)
    }

    open fun i(
        selfEventsListener: MeetingListener
    ) {
        a.w2().d0(selfEventsListener)
    }

    open fun j(
        stageEventsListener: MeetingEventListener
    ) {
        a.z2().d0(stageEventsListener)
    }

    open fun k(
        waitlistEventsListener: WaitlistListener
    ) {
        a.B2().d0(waitlistEventsListener)
    }

    open fun l(): rn.MeetingChat {
        return a.a2()
    }

    open fun m(): rn.MeetingLiveStream {
        return a.h2()
    }

    open fun n(): ao.MeetingSelf {
        return a.v2()
    }

    open fun o(): rn.MeetingMeta {
        return a.i2()
    }

    open fun p(): ao.MeetingParticipants {
        return a.B1()
    }

    open fun q(): rn.MeetingPlugins {
        return a.m2()
    }

    open fun r(): rn.MeetingPolls {
        return a.o2()
    }

    open fun s(): rn.MeetingRecording {
        return a.r2()
    }

    open fun t(): rn.MeetingStage {
        return a.y2()
    }

    /**
     * Returns at once; setup finishes later on the scope, and no completion is reported here.
     */
    open fun init(dyteMeetingInfo: MeetingInfo) {
        b.launch {
            a.a(dyteMeetingInfo)
        }
    }

    open fun init(dyteMeetingInfo: MeetingInfoV2) {
        b.launch {
            a.b(dyteMeetingInfo)
        }
    }

    /**
     * The failure value passed by a.I is dropped, so onFailed receives no error detail.
     */
    open fun joinRoom(onSuccess: () -> (Unit), onFailed: () -> (Unit)) {
        b.launch {
            try {
                a.I(onSuccess, { _ -> onFailed() })
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onFailed() }
                e.printStackTrace()
                fo.MeetingLog.logger.error("DyteMeeting::join_room_error ${e.message}", e)
            }
        }
    }

    /**
     * Returns at once; leaving completes later on the scope.
     */
    open fun leaveRoom() {
        b.launch {
            a.N2()
        }
    }

    open fun release(onReleaseSuccess: () -> Unit, onReleaseFailed: (DyteError) -> Unit) {
        b.launch {
            try {
                a.O2(onReleaseSuccess, onReleaseFailed)
            } catch (e: Exception) {
                fo.MeetingLog.logger.error("DyteMeeting::release_error", e)
            }
        }
    }

    /**
     * Adds the chat listener that b removes.
     */
    open fun z(chatEventsListener: ChatListener) {
        a.c2().m0(chatEventsListener)
    }

    // The meeting as the UI kit reads and drives it (core.UiKitMeeting), through the same parts.
    override val participants: app.evbenor.models.SelfParticipant get() = selfUser
    override val selfUser: app.evbenor.models.SelfParticipant
        get() = checkNotNull(n().self) { "the meeting has no local participant yet" }
    override val roomInfo: app.evbenor.models.ParticipantList get() = p().list
    override val mediaState: core.UiKitMeeting.MediaState get() = o()
    override val permissions: core.UiKitMeeting.Plugins get() = q()
    override val waitlistState: core.UiKitMeeting.Stage get() = t()
    override val localAnalytics: core.UiKitMeeting.Chat get() = l()
    override val recordingState: core.UiKitMeeting.Polls get() = r()
    override val stageState: core.UiKitMeeting.Recording get() = s()

    override fun join(onSuccess: () -> Unit, onFailure: () -> Unit) = joinRoom(onSuccess, onFailure)
    override fun initWithConfig(meetingInfo: MeetingInfoV2) = init(meetingInfo)

    override fun addParticipantEventsListener(listener: ParticipantEventsListener) = C(listener)
    override fun removeParticipantEventsListener(listener: ParticipantEventsListener) = e(listener)
    override fun addPluginEventsListener(listener: PluginListener) = a.n2().m0(listener)
    override fun removePluginEventsListener(listener: PluginListener) = f(listener)
    override fun addRoomEventListener(listener: dyte.io.uikit.view.dytegrid.ActiveTabListener) = a.x2().addTabListener(listener)
    override fun removeRoomEventListener(listener: dyte.io.uikit.view.dytegrid.ActiveTabListener) = a.x2().removeTabListener(listener)
    override fun addRoomEventListener(listener: listeners.EventController) = a.x2().addJoinListener(listener)
    override fun removeRoomEventListener(listener: listeners.EventController) = a.x2().removeJoinListener(listener)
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
