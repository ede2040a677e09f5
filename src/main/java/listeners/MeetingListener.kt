package listeners

import app.evbenor.models.MeetingPermissionInfo
import app.evbenor.models.SelfParticipant
import app.meeting.StageStatus
import app.models.WaitListStatus
import app.stream.MeetingChatMessage
import app.models.VideoDevice

/**
 * Told of what happens to the meeting and to the local participant. Every callback does nothing
 * unless a listener overrides it, so a listener takes only the events it shows.
 */
interface MeetingListener : app.listeners.EventListener {
    // the local participant, as the engine reports it
    fun onSelfUpdated(self: SelfParticipant) {}
    fun onAudioUpdate(audioEnabled: Boolean) {}
    fun onVideoUpdate(videoEnabled: Boolean) {}
    fun onCameraPermissionDenied() {}
    fun onMicrophonePermissionDenied() {}
    fun onPermissionsUpdated(permissions: MeetingChatMessage) {}
    fun onRemovedFromMeeting() {}
    fun onWaitListStatusUpdate(waitListStatus: WaitListStatus) {}
    fun onPermissionInfoChanged(permissionInfo: MeetingPermissionInfo) {}
    fun onRoomMessage(type: String, payload: Map<String, Any>) {}
    fun onBroadcastMessage(type: String, payload: Map<String, Any>) {}
    fun leave() {}

    /** Brings a newly added listener up to where the local participant's request stands. */
    fun applyState(state: MeetingPermissionInfo) {
        onPermissionInfoChanged(state)
    }

    // the meeting, as the live-class screens take it
    fun onConnected() {}
    fun onCustomEvent(name: String, data: Map<String, Any?>) {}
    fun onErrorMessage(s: String) {}
    fun onError(message: String) {}
    fun onMeetingClosed() {}
    fun onParticipantsChanged() {}
    fun onAudioStateChanged(muted: Boolean) {}
    fun onPermissionsChanged(permissions: MeetingPermissionInfo) {}
    fun onVideoDeviceChanged(device: VideoDevice) {}
    fun onVideoStateChanged(enabled: Boolean) {}
    fun onStageStatusChanged(status: StageStatus) {}
    fun onScreenShareStarted() {}
    fun onScreenShareStopped() {}
    fun onMeetingChatMessage(message: MeetingChatMessage) {}
    fun onWaitingListChanged() {}
    fun onMicToggled(enabled: Boolean) {}
    fun onCameraChanged(enabled: Boolean) {}
    fun onWaitlistStatusChanged(waitListStatus: MeetingPermissionInfo) {}
    fun onRemoved() {}
    fun onVideoChanged(videoEnabled: Boolean) {}
    fun onAudioChanged(audioEnabled: Boolean) {}
}
