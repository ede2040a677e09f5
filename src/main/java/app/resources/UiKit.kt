/*
 * Ties a meeting client to its activity, join details, theme and config, and keeps the flags the
 * meeting screen reads: new chat, updated polls, a joined participant, and which peer ids appeared
 * in chats. The init block registers three listeners on the client, so each new instance starts
 * receiving events as soon as it is built. Screens read a flag and then reset it with the matching
 * clear method; refresh does this for polls.
 */
package app.resources

import android.app.Activity
import app.chat.ChatMessage
import app.chat.Poll
import app.chat.WaitlistedParticipant
import app.evbenor.models.MeetingInfo
import app.evbenor.models.MeetingInfoV2
import app.evbenor.models.Participant
import app.participantselector.SelectionMode
import dyte.core.DyteMobileClient
import items.PollItem
import items.StageListener
import listeners.ChatListener
import listeners.ParticipantListener
import listeners.PollListener
import ui.theme.BorderStyle

data class UiKit(
    val activity: Activity,
    val meetingInfo: MeetingInfo?,
    val meetingInfoV2: MeetingInfoV2?,
    val meeting: DyteMobileClient,
    val designTokens: BorderStyle,
    val config: UiKitConfig,
) {
    /**
     * The chat listener picks its branch from this: LimitedMode marks peers and sets chatEmpty,
     * ParticipantMode marks peers unless the sender is its participant, and AllMode does nothing.
     */
    var selectorState: SelectionMode = SelectionMode.LimitedMode(true)
    /**
     * Set per message in LimitedMode, where a null or empty peerIds gives true. A batch outside
     * ParticipantMode sets it to whether localAnalytics.chatMessages has entries.
     */
    var chatEmpty = false
    var pollUpdated = false
    var participantJoined = false

    /**
     * stageListeners returns this same list, so anything added through either name is seen by
     * both.
     */
    val chatItems = ArrayList<StageListener>()
    val pollItems = ArrayList<PollItem>()

    /**
     * Keyed by peer id, and the value is always the string "true"; deselectParticipant removes the
     * key.
     */
    val selectedParticipants = hashMapOf<String, String>()
    /**
     * A one-shot guard, so the batch seeding in onChatMessages runs only once and later batches do
     * not re-add ids that were deselected.
     */
    var participantsEnabled = true

    /** Who is told when the stage-invite dialog shows and goes. */
    val stageListeners: ArrayList<StageListener> get() = chatItems

    /** What the meeting is set up from: the joined meeting's details, or the join config. */
    val initParams: MeetingInfo? get() = meetingInfo
    val initConfig: MeetingInfoV2? get() = meetingInfoV2

    /** The meeting client, as the polls screen names it. */
    val dyteMobileClient: DyteMobileClient get() = meeting

    /** The polls have been looked at: the new-poll mark goes. */
    fun refresh() {
        clearPollUpdated()
    }

    /**
     * A missing key yields null, which is not "true", so an unknown participant gives false.
     */
    fun isParticipantSelected(participant: Participant): Boolean{
        val keyExists = selectedParticipants[participant.id] == "true"

        return keyExists
    }

    fun hasAnySelection(): Boolean{
        // True if any peer id is marked or chatEmpty is set, even when the map is empty.
        return selectedParticipants.isNotEmpty() || chatEmpty
    }

    fun hasSelectedParticipants(): Boolean{
        return selectedParticipants.isNotEmpty()
    }

    fun clearChatEmpty(){
        chatEmpty = false
    }

    fun clearPollUpdated(){
        pollUpdated = false
    }

    fun clearParticipantJoined(){
        participantJoined = false
    }

    fun deselectParticipant(participant: Participant){
        selectedParticipants.remove(participant.id)
    }

    private val chatListener = object : ChatListener {
        override fun onChatMessage(message: ChatMessage) {
            super.onChatMessage(message)

            // Messages whose userId equals meeting.participants.id are ignored, and that id is
            // also filtered out of the peer lists below.
            if (message.userId != this@UiKit.meeting.participants.id){
                when (selectorState) {
                    is SelectionMode.AllMode -> {

                    }

                    is SelectionMode.LimitedMode -> {
                        // For example, peerIds [a, b] sets this to false and marks a and b, while
                        // null sets it to true and marks nothing.
                        chatEmpty = message.peerIds.isNullOrEmpty()

                        message.peerIds?.filter { it != this@UiKit.meeting.participants.id }?.forEach {
                            selectedParticipants[it] = "true"
                        }
                    }

                    is SelectionMode.ParticipantMode -> {
                        // The explicit cast is needed because selectorState is a var, so the when
                        // branch cannot smart-cast it.
                        if (message.userId != (selectorState as SelectionMode.ParticipantMode).participant.id){
                            message.peerIds?.filter { it != this@UiKit.meeting.participants.id }?.forEach {
                                selectedParticipants[it] = "true"
                            }
                        }
                    }
                }
            }
        }

        override fun onChatMessages(messages: List<ChatMessage>) {
            super.onChatMessages(messages)
            if (selectorState !is SelectionMode.ParticipantMode)
                chatEmpty = this@UiKit.meeting.localAnalytics.chatMessages.isNotEmpty()

            if (participantsEnabled) {
                this@UiKit.meeting.localAnalytics.messages.forEach { message ->
                    message.peerIds?.filter { it != this@UiKit.meeting.participants.id }?.map {
                        selectedParticipants[it] = "true"
                    }
                }
                participantsEnabled = false
            }
        }
    }

    private val pollListener = object: PollListener {
        override fun onPollUpdated(poll: Poll) {
            super.onPollUpdated(poll)

            pollUpdated = true
        }

        override fun onPollListChanged(polls: List<Poll>) {
            super.onPollListChanged(polls)
        }
    }

    private val participantListener = object: ParticipantListener {
        override fun onParticipantInvited(participant: WaitlistedParticipant) {
            super.onParticipantInvited(participant)
        }

        override fun onParticipantJoined(participant: WaitlistedParticipant) {
            super.onParticipantJoined(participant)

            // Stays true until clearParticipantJoined resets it.
            participantJoined = true
        }

        override fun onParticipantLeft(participant: WaitlistedParticipant) {
            super.onParticipantLeft(participant)
        }

        override fun onParticipantUpdated(participant: WaitlistedParticipant) {
            super.onParticipantUpdated(participant)
        }
    }

    /**
     * This block runs after the listener fields above because initialisers run in declaration
     * order. Placed above them, it would register fields that are not yet set.
     */
    init {
        meeting.addChatEventsListener(chatListener)
        meeting.addPollEventsListener(pollListener)
        meeting.addParticipantEventsListener(participantListener)
    }

    override fun toString(): String =
        "DyteUIKit(activity=$activity, meetingInfo=$meetingInfo, meetingInfoV2=$meetingInfoV2, meeting=$meeting, designTokens=$designTokens, config=$config)"
}
