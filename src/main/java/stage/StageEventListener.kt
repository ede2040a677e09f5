/*
 * Declares the callbacks the stage controllers use to report stage changes to their listeners.
 * Every method has an empty default body. A listener therefore overrides only the events it needs,
 * and an event it ignores does nothing.
 */
package stage

import app.evbenor.models.Participant
import app.listeners.EventListener
import app.meeting.StageStatus

/** Hears the stage: this peer's stage status and the requests and peers on and off it. */
interface StageEventListener : EventListener {
    fun onStageStatusChanged(status: StageStatus) {}
    fun onStageJoined() {}
    fun onStageLeft() {}
    fun onSelfAccepted() {}
    fun onPeerRequestAdded(participant: Participant) {}
    fun onPeerWithdrawn(participant: Participant) {}
    fun onPeerRejected(participant: Participant) {}
    fun onPeerRemoved(participant: Participant) {}
    fun onPeerLeft(participant: Participant) {}
    fun onPeerUpdated(participant: Participant) {}
    fun onPeerStoppedPresenting(participant: Participant) {}
    /**
     * Delivers a whole list at once, unlike the per-peer callbacks around it.
     */
    fun onParticipantsRefreshed(participants: List<Participant>) {}
    fun onPeerStageOn(participant: Participant) {}
    fun onPeerStageOff(participant: Participant) {}
    fun onStageRequested(participant: Participant) {}
    fun onStageParticipants(participants: List<Participant>) {}
    fun onAcceptedToJoinStage() {}
    fun onSelfOnStage() {}
    fun onSelfOffStage() {}
}
