package listeners

import app.meeting.StageStatus

/** Told of changes to one peer (its media, screen share, pin and stage status); each callback does nothing unless overridden. */
interface ParticipantUpdateListener {
    fun onAudioUpdate(isEnabled: Boolean) {}
    fun onVideoUpdate(isEnabled: Boolean) {}
    fun onScreenShareStarted() {}
    fun onScreenShareEnded() {}
    fun onPinned() {}
    fun onUnpinned() {}
    fun onStageStatusUpdated(stageStatus: StageStatus) {}
}
