package listeners

import app.meeting.StageStatus

/** Told when the local user's stage status changes. */
interface MeetingEventListener {
    fun onStageStatusChanged(stageStatus: StageStatus) {}
    fun onStageStatusUpdated(stageStatus: StageStatus) {}
}
