/*
 * Turns meeting-client callbacks into one screen state for the UI, a stream of short text
 * notifications and a stage-acceptance flag. start() attaches the room, self, participant, chat,
 * waitlist, poll and stage listeners to the client. If the screen is still in its initial state,
 * it then initializes the meeting from the kit's init params, or else from its init config. The
 * listeners share the roomJoined flag: room join completion sets it, and failure, kick,
 * disconnect, removal and being sent to the waitlist clear it. Notifications are emitted only
 * while it is set, and onCleared() detaches every listener.
 */
package dyte.io.uikit.screens

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.ChatMessage
import app.chat.MessageType
import chat.Poll
import chat.TextMessage
import app.chat.WaitlistedParticipant
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import listeners.ChatListener
import listeners.MeetingEventListener
import listeners.MeetingListener
import listeners.ParticipantListener
import listeners.PollListener
import listeners.RoomListener
import listeners.WaitlistListener
import app.meeting.StageStatus
import app.evbenor.models.MeetingPermissionInfo
import app.evbenor.models.MeetingType
import app.evbenor.models.Participant
import app.resources.UiKitManager

class MeetingViewModel : ViewModel() {
  /**
   * Every variant except ErrorState is a singleton object, so start() and the stage listener can
   * compare states with ==. ErrorState keeps the user-facing message private and exposes the
   * original exception.
   */
  sealed class ScreenState {
    object InitialState : ScreenState()
    object JoinedState : ScreenState()
    object EndedState : ScreenState()
    object WaitingState : ScreenState()
    object RejectedState : ScreenState()
    object LiveState : ScreenState()
    object ViewerState : ScreenState()
    object WebinarState : ScreenState()
    object AudioRoomState : ScreenState()
    object KickedState : ScreenState()
    object RemovedState : ScreenState()
    class ErrorState(private val errorMessage: String, val exception: Exception) : ScreenState()
    object DisconnectedState : ScreenState()
  }

  /**
   * Resolved on first use, so the kit must already be available from UiKitManager before any
   * member touching sdk or meetingClient runs.
   */
  val sdk by lazy { UiKitManager.requireUiKit() }

  val meetingClient by lazy { sdk.meeting }

  /**
   * Every write uses .value, which LiveData only allows on the main thread.
   */
  val screenState = MutableLiveData<ScreenState>()

  /**
   * No replay or buffer is configured, so a message emitted while nobody collects is dropped, and
   * emit suspends until every active collector has received it.
   */
  val notifications = MutableSharedFlow<String>()

  /**
   * Set to true only by ACCEPTED_TO_JOIN_STAGE in a livestream; ON_STAGE, OFF_STAGE and the
   * requested or rejected statuses reset it to false.
   */
  val stageAccepted = MutableLiveData<Boolean>()

  private var roomJoined = false

  private val isReconnecting = MutableLiveData<Boolean>()

  val reconnectingStatus: LiveData<Boolean> = isReconnecting

  private val meetingListener = object : RoomListener {
    override fun onRoomReady() {
      super.onRoomReady()
      screenState.value = ScreenState.JoinedState
    }

    override fun onRoomJoinCompleted() {
      super.onRoomJoinCompleted()
      println("DyteMobileClient | DyteMeetingViewModel onMeetingRoomJoinCompleted ${meetingClient.mediaState.meetingType}")
      // A repeated join-completion callback leaves the screen alone once the first one has chosen
      // a state.
      if (roomJoined) return

      // For example, a livestream attendee whose waitlist stage status is ON_STAGE lands on
      // LiveState, and any other stage status gives ViewerState.
      when(meetingClient.mediaState.meetingType) {
        MeetingType.GROUP_CALL -> screenState.value = ScreenState.LiveState
        MeetingType.WEBINAR -> screenState.value = ScreenState.WebinarState
        MeetingType.LIVESTREAM -> if (meetingClient.waitlistState.stageStatus == StageStatus.ON_STAGE) {
          screenState.value = ScreenState.LiveState
        } else {
          screenState.value = ScreenState.ViewerState
        }
        MeetingType.AUDIO_ROOM -> screenState.value = ScreenState.AudioRoomState
        MeetingType.CHAT -> TODO()
        else -> {}
      }

      // Set only after the mapping, so the guard above and emitNotification both see the room as
      // joined from here on.
      roomJoined = true;
    }

    override fun onRoomFailure(exception: Exception) {
      super.onRoomFailure(exception)
      roomJoined = false
      // Falls back to a generic message when the exception carries no localized message.
      screenState.value = ScreenState.ErrorState(
        exception.localizedMessage ?: "Something went wrong, Please try again later",
        exception
      )
    }

    override fun onEnded() {
      super.onEnded()
      screenState.value = ScreenState.EndedState
    }

    override fun onJoined() {
      super.onJoined()
      // Only moves to JoinedState before join completion, so it never overrides LiveState,
      // WebinarState or another mapped state.
      if (roomJoined) return
      screenState.value = ScreenState.JoinedState
    }

    override fun onKicked() {
      super.onKicked()
      screenState.value = ScreenState.KickedState
      roomJoined = false
    }

    override fun onDisconnected() {
      super.onDisconnected()
      roomJoined = false
      screenState.value = ScreenState.DisconnectedState
    }

    override fun onJoinError(exception: Exception) {
      super.onJoinError(exception)
      screenState.value = ScreenState.ErrorState(
        exception.localizedMessage ?: "Something went wrong, Please try again later",
        exception
      )
    }

    // Keeps the "connection lost" notification from repeating until the connection is back
    private var reconnectNotified = false

    override fun onReconnecting() {
      super.onReconnecting()
      // Both checks must pass: nothing is shown before the room is joined, and repeated reconnect
      // attempts produce a single message until onReconnected runs.
      if (roomJoined && !reconnectNotified) {
        emitNotification("Connection lost. Trying to reconnect...")
        isReconnecting.value = true
        reconnectNotified = true
      }
    }

    override fun onReconnected() {
      super.onReconnected()
      if (roomJoined) {
        // Resetting the flag lets a later connection loss be announced again.
        reconnectNotified = false
        emitNotification("Connection restored")
        isReconnecting.value = false
      }
    }
  }

  private val chatListener = object : ChatListener {
    override fun onChatMessage(message: ChatMessage) {
      super.onChatMessage(message)
      // The feature flag is read from the kit config on every message; when it is disabled, no
      // notification is produced.
      if (!UiKitManager.requireUiKit().config.features.chat.enabled) return
      val notification = when(message.type) {
        // Relies on TEXT messages being TextMessage instances; the when must cover every message
        // type because its value is assigned.
        MessageType.TEXT -> "${message.displayName}: ${(message as TextMessage).text}"
        MessageType.IMAGE -> "${message.displayName}: Shared new image"
        MessageType.FILE -> "${message.displayName}: Shared new file"
      }
      emitNotification(notification)
    }
  }

  private val waitListListener = object : MeetingListener {
    override fun onWaitlistStatusChanged(waitListStatus: MeetingPermissionInfo) {
      super.onWaitlistStatusChanged(waitListStatus)
      // The when is an expression assigned to the state; its else branch returns from the callback
      // and leaves the state unchanged.
      screenState.value = when (waitListStatus) {
        MeetingPermissionInfo.WAITING -> {
          // Clearing the flag pauses notifications while waiting and lets onRoomJoinCompleted map
          // the screen again after admission.
          if (roomJoined) roomJoined = false
          ScreenState.WaitingState
        }

        MeetingPermissionInfo.REJECTED -> ScreenState.RejectedState
        MeetingPermissionInfo.ACCEPTED, MeetingPermissionInfo.NONE -> {
          // Group calls and webinars go to JoinedState; any other type, such as a livestream or
          // audio room, goes to ViewerState.
          if (meetingClient.mediaState.meetingType == MeetingType.GROUP_CALL || meetingClient.mediaState.meetingType == MeetingType.WEBINAR) {
            ScreenState.JoinedState
          } else {
            ScreenState.ViewerState
          }
        }

        else -> return
      }
    }

    override fun onRemoved() {
      super.onRemoved()
      screenState.value = ScreenState.RemovedState
      roomJoined = false
    }
  }

  private val participantListener = object : ParticipantListener {
    override fun onParticipantJoined(participant: Participant) {
      super.onParticipantJoined(participant)
      if (!UiKitManager.requireUiKit().config.features.participantJoined.enabled) return
      // No message is shown for the participant whose metaId matches
      // meetingClient.participants.metaId.
      if (participant.metaId != meetingClient.participants.metaId) {
        emitNotification("${participant.name} just joined")
      }
    }

    override fun onParticipantLeft(participant: Participant) {
      super.onParticipantLeft(participant)
      if (!UiKitManager.requireUiKit().config.features.participantLeft.enabled) return
      if (participant.metaId != meetingClient.participants.metaId) {
        emitNotification("${participant.name} left")
      }
    }
  }

  private val requestListener = object : WaitlistListener {
    override fun onWaitlistRequested(participant: WaitlistedParticipant) {
      super.onWaitlistRequested(participant)
      // Unlike the chat, participant and poll notifications, this one has no feature flag, though
      // it is still dropped unless roomJoined is set.
      emitNotification("${participant.name} is requesting to join the meeting")
    }
  }

  private val pollListener = object : PollListener {
    override fun onPollCreated(poll: Poll) {
      super.onPollCreated(poll)
      if (!UiKitManager.requireUiKit().config.features.polls.enabled) return
      emitNotification("New poll created by ${poll.creator}")
    }
  }

  /**
   * Holds the stage listener created by the latest start() so that detachListeners can remove it.
   */
  private var stageListener: MeetingEventListener? = null

  private fun detachListeners() {
    stageListener?.let { meetingClient.removeStageEventsListener(it) }
    stageListener = null
    meetingClient.removeRoomEventListener(meetingListener)
    meetingClient.removeSelfEventsListener(waitListListener)
    meetingClient.removeParticipantEventsListener(participantListener)
    meetingClient.removeChatEventsListener(chatListener)
    meetingClient.removeWaitlistEventsListener(requestListener)
    meetingClient.removePollEventsListener(pollListener)
  }

  private fun emitNotification(message: String) {
    // Messages are discarded, not queued, while roomJoined is false; the launch runs in
    // viewModelScope, so it is cancelled when the view model is cleared.
    if (roomJoined) {
      viewModelScope.launch {
        notifications.emit(message)
      }
    }
  }

  init {
    screenState.value = ScreenState.InitialState
  }

  override fun onCleared() {
    super.onCleared()
    detachListeners()
  }

  fun start() {
    // Detaching first means calling start() again does not register the listeners twice.
    detachListeners()
    meetingClient.addRoomEventListener(meetingListener)
    meetingClient.addSelfEventsListener(waitListListener)
    meetingClient.addParticipantEventsListener(participantListener)
    meetingClient.addChatEventsListener(chatListener)
    meetingClient.addWaitlistEventsListener(requestListener)
    meetingClient.addPollEventsListener(pollListener)
    // A new stage listener is built on each call and recorded in stageListener below.
    val listener = object : MeetingEventListener {
      override fun onStageJoinRequested(participant: Participant) {
        super.onStageJoinRequested(participant)
        emitNotification("${participant.name} has requested to join stage")
      }

      override fun onStageStatus(stageStatus: StageStatus) {
        super.onStageStatus(stageStatus)
        when(stageStatus) {
          StageStatus.ON_STAGE -> {
            stageAccepted.value = false
            // Only livestreams switch screens on stage changes; the inequality check avoids
            // setting the same state again, which would notify observers a second time.
            if (meetingClient.mediaState.meetingType == MeetingType.LIVESTREAM && screenState.value != ScreenState.LiveState) {
              screenState.value = ScreenState.LiveState
            }
          }
          StageStatus.REJECTED_TO_JOIN_STAGE,
          StageStatus.REQUESTED_TO_JOIN_STAGE,
          StageStatus.OFF_STAGE -> {
            stageAccepted.value = false
            if (meetingClient.mediaState.meetingType == MeetingType.LIVESTREAM && screenState.value != ScreenState.ViewerState) {
              screenState.value = ScreenState.ViewerState
            }
          }
          StageStatus.ACCEPTED_TO_JOIN_STAGE -> {
            // For other meeting types acceptance leaves stageAccepted unchanged.
            if (meetingClient.mediaState.meetingType == MeetingType.LIVESTREAM) {
              stageAccepted.value = true
            }
          }
          else -> {}
        }
      }
    }
    stageListener = listener
    meetingClient.addStageEventsListener(listener)
    // Initialization runs only from InitialState, so calling start() after joining reattaches
    // listeners without reinitializing. Init params win over init config, and if both are null
    // nothing is initialized.
    if (screenState.value == ScreenState.InitialState) {
      val initParams = sdk.initParams
      if (initParams != null) {
        sdk.meeting.init(initParams)
      } else {
        val initConfig = sdk.initConfig
        if (initConfig != null) {
          sdk.meeting.initWithConfig(initConfig)
        }
      }
    }
  }
}
