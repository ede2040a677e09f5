package core

import app.chat.ChatMessage
import app.evbenor.models.MeetingType
import app.evbenor.models.ParticipantList
import app.evbenor.models.SelfParticipant
import app.evbenor.models.TabType
import app.meeting.RecordingState
import app.meeting.StageStatus
import app.spotlight.ActiveTab
import dyte.io.uikit.view.dytegrid.ActiveTabListener
import dyte.io.uikit.view.dytegrid.PluginListener
import listeners.EventController
import listeners.MeetingEventListener
import listeners.MeetingListener
import listeners.ParticipantEventsListener
import listeners.PollListener
import listeners.ChatListener
import listeners.RoomListener
import listeners.WaitlistListener
import listeners.RecordingListener
import app.evbenor.models.MeetingInfoV2
import app.chat.Poll
import app.chat.PollOption
import plugins.MeetingPlugin

/**
 * The meeting as the live-class UI kit reads and drives it: the local user, the room's
 * participants, the meeting's kind and spotlight tab, its plugins, the local stage status and the
 * chat, and the listeners the kit's views register. The engine's client (DyteMobileClient) is one;
 * the kit's views name it MeetingClient.
 */
interface UiKitMeeting {
    /** The local user. */
    val participants: SelfParticipant
    val selfUser: SelfParticipant

    /** Everyone in the room, paged for the grid. */
    val roomInfo: ParticipantList

    val mediaState: MediaState
    val permissions: Plugins
    val waitlistState: Stage
    val localAnalytics: Chat

    /** The meeting's polls. */
    val recordingState: Polls

    /** The meeting's recording. */
    val stageState: Recording

    /** Joins the room; one of the callbacks runs when the join ends. */
    fun join(onSuccess: () -> Unit, onFailure: () -> Unit)

    fun addParticipantEventsListener(listener: ParticipantEventsListener)
    fun removeParticipantEventsListener(listener: ParticipantEventsListener)
    fun addPluginEventsListener(listener: PluginListener)
    fun removePluginEventsListener(listener: PluginListener)
    fun addRoomEventListener(listener: ActiveTabListener)
    fun removeRoomEventListener(listener: ActiveTabListener)
    fun addRoomEventListener(listener: EventController)
    fun removeRoomEventListener(listener: EventController)
    fun addSelfEventsListener(listener: MeetingListener)
    fun removeSelfEventsListener(listener: MeetingListener)
    fun addStageEventsListener(listener: MeetingEventListener)
    fun removeStageEventsListener(listener: MeetingEventListener)
    fun addPollEventsListener(listener: PollListener)
    fun removePollEventsListener(listener: PollListener)
    fun addRoomEventListener(listener: RoomListener)
    fun removeRoomEventListener(listener: RoomListener)
    fun addChatEventsListener(listener: ChatListener)
    fun removeChatEventsListener(listener: ChatListener)
    fun addWaitlistEventsListener(listener: WaitlistListener)
    fun removeWaitlistEventsListener(listener: WaitlistListener)
    fun addRecordingEventsListener(listener: RecordingListener)
    fun removeRecordingEventsListener(listener: RecordingListener)

    /** Sets the meeting up from what it is joined with (auth token, starting mic and camera). */
    fun initWithConfig(meetingInfo: MeetingInfoV2)

    /** The meeting's kind, its start and the tab in the spotlight. */
    interface MediaState {
        val meetingType: MeetingType
        fun meetingType(): MeetingType = meetingType
        fun type(): MeetingType = meetingType

        /** The tab (screen share or plugin) pinned for everyone, if any. */
        val activeTab: ActiveTab?

        /** Pins a participant's screen share or a plugin as the meeting's active tab. */
        fun pinParticipant(id: String, type: TabType)

        /** When the meeting started (an ISO-8601 time), or null before it has. */
        fun getStage(): String?

        /** The meeting's title as the header shows it. */
        val meetingTitle: String

        val recordingState: RecordingState

        /** Whether the meeting is being streamed live. */
        val isLiveStreaming: Boolean

        /** Starts or stops streaming the meeting live (a host's control). */
        fun startLiveStream()
        fun stopLiveStream()
    }

    /** The meeting's plugins: those that are on, and all the meeting offers. */
    interface Plugins {
        val plugins: List<MeetingPlugin>
        val all: List<MeetingPlugin>
    }

    /** The meeting's recording: its state, and starting or stopping it (a host's control). */
    interface Recording {
        val recordingState: RecordingState
        fun startRecording()
        fun stopRecording()
    }

    /** The local user's place with respect to the stage. */
    interface Stage {
        val stageStatus: StageStatus

        /** Asks the host to let the local user onto the stage, or withdraws the request. */
        fun requestAccess()
        fun cancelRequestAccess()

        /** Joins the stage once accepted, or leaves it. */
        fun join()
        fun leave()

        fun stageStatus(): StageStatus = stageStatus
        val status: StageStatus get() = stageStatus
        fun status(): StageStatus = stageStatus
    }

    /** The meeting's polls: the list so far, and the local user's vote and new polls. */
    interface Polls {
        val polls: List<Poll>
        fun vote(poll: Poll, option: PollOption)
        fun create(question: String, options: List<String>, anonymous: Boolean, hideVotes: Boolean)
    }

    /** The meeting's chat. */
    interface Chat {
        val messages: List<ChatMessage>
        val chatMessages: List<ChatMessage> get() = messages

        /** Sends a text message to everyone in the meeting. */
        fun sendTextMessage(message: String)
    }
}
