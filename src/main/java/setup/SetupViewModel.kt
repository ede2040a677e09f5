/*
 * Holds the setup screen's state as LiveData objects that SetupFragment observes. The meeting is
 * read from UiKitManager once, when the ViewModel is built. start() registers a self-events
 * listener, reads the room and device permissions, and publishes the name state, any Unavailable
 * media states and then the overall ReadyState. onCleared removes the same listener, which pairs
 * with the registration in start().
 */
package setup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.evbenor.models.SelfParticipant
import app.resources.UiKitManager
import core.MeetingClient
import listeners.MeetingListener
import media.CameraState
import media.MicState

class SetupViewModel : ViewModel() {
    val cameraState = MutableLiveData<CameraState>()
    val micState = MutableLiveData<MicState>()
    val setupState = MutableLiveData<ReadyState>()
    val nameState = MutableLiveData<NameState>()
    private val meeting: MeetingClient = UiKitManager.meeting

    /**
     * This is a getter, so it reads meeting.participants again on every access instead of caching
     * it.
     */
    val selfParticipant get() = meeting.participants

    fun setSelfName(name: String) {
        meeting.participants.name = name
    }

    /**
     * The callbacks set LiveData through .value, which LiveData accepts only on the main thread.
     */
    private val meetingListener = object : MeetingListener {
        override fun onVideoChanged(videoEnabled: Boolean) {
            super.onVideoChanged(videoEnabled)
            micState.value =
                if (videoEnabled) MicState.On(meeting.participants.getCurrentVideoDevice()) else MicState.Off
        }

        override fun onAudioChanged(audioEnabled: Boolean) {
            super.onAudioChanged(audioEnabled)
            cameraState.value =
                if (audioEnabled) CameraState.On(meeting.participants.getCurrentAudioDevice()) else CameraState.Off
        }
    }

    override fun onCleared() {
        super.onCleared()
        meeting.removeSelfEventsListener(meetingListener)
    }

    fun start() {
        // add meeting listeners
        meeting.addSelfEventsListener(meetingListener)

        val info = meeting.participants.getPermissions()

        nameState.value =
            NameState.SelfNameState(meeting.participants, info.roomInfo.isNameVisible)

        // A state is set to Unavailable when either the room permission or the device permission
        // is missing. Otherwise it is left untouched, so it stays null until the listener sets it.
        if (!info.permissions.hasAudio || !meeting.participants.hasMicrophonePermission()) {
            cameraState.value = CameraState.Unavailable
        }

        if (!info.permissions.hasVideo || !meeting.participants.hasCameraPermission()) {
            micState.value = MicState.Unavailable
        }

        // If both states are Unavailable, the result is NotReady. If one state is still null or
        // set by the listener, the result is Ready.
        setupState.value = if (cameraState.value == CameraState.Unavailable && micState.value == MicState.Unavailable) {
            ReadyState.NotReady
        } else {
            ReadyState.Ready
        }
    }

    sealed class ReadyState {
        object Ready : ReadyState()
        object NotReady : ReadyState()
    }

    /**
     * The fragment reads only isVisible, and it takes the name from selfParticipant.
     */
    sealed class NameState {
        class SelfNameState(
            private val self: SelfParticipant,
            val isVisible: Boolean
        ) : NameState()
    }
}
