package listeners

import app.evbenor.models.Participant
import app.meeting.StageStatus

/** Told when the local user's stage status changes. */
interface MeetingEventListener {
    fun onStageStatusChanged(stageStatus: StageStatus) {}
    fun onStageStatusUpdated(stageStatus: StageStatus) {}
    fun onStageStatus(stageStatus: StageStatus) {}

    /** Someone asks the host to let them onto the stage. */
    fun onStageJoinRequested(participant: Participant) {}
}
