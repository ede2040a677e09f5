/*
 * Works out the starting speaker and camera states for the settings screen from the meeting's self
 * participant, and publishes them through the LiveData that SettingsFragment observes.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import core.MeetingClient
import app.meeting.StageStatus
import app.evbenor.models.SelfParticipant
import app.resources.UiKitManager
import app.state.CameraState
import app.state.SpeakerState

class SettingsViewModel : ViewModel() {
    /**
     * Lazy, so UiKitManager.meeting is first read on use rather than when the view model is
     * created.
     */
    private val client: MeetingClient by lazy { UiKitManager.meeting }

    val meeting: SelfParticipant
        get() = client.participants
    val speakerState = MutableLiveData<SpeakerState>()
    val cameraState = MutableLiveData<CameraState>()

    fun start() {
        val meeting = client.participants
        // The speaker is always published as Selected with the current audio device; this class
        // never sets Disabled or Unknown.
        speakerState.value = SpeakerState.Selected(meeting.getCurrentAudioDevice())
        // The camera counts as selected only with permission, with staging allowed or already on
        // stage, and with video on. For example, having permission and being on stage with video
        // off gives Disabled.
        if (meeting.hasCameraPermission() && (meeting.getPermissions().stage.canStage() || meeting.stageStatus == StageStatus.ON_STAGE) && meeting.isVideoOn()) {
            cameraState.value = CameraState.Selected(meeting.getCurrentVideoDevice())
        } else {
            cameraState.value = CameraState.Disabled
        }
    }
}
