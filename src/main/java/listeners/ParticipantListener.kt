package listeners

import app.chat.WaitlistedParticipant

/** Told of the waiting room: who is let in, joins, leaves or changes. */
interface ParticipantListener {
    fun onParticipantInvited(participant: WaitlistedParticipant) {}
    fun onParticipantJoined(participant: WaitlistedParticipant) {}
    fun onParticipantLeft(participant: WaitlistedParticipant) {}
    fun onParticipantUpdated(participant: WaitlistedParticipant) {}
}
