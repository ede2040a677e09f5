package models

import app.evbenor.models.Participant

/** A participant sharing its screen, as listed: its ids and name. */
class ParticipantSummary(val id: String, val userId: String, val name: String) {
    companion object {
        fun fromParticipant(participant: Participant) =
            ParticipantSummary(participant.id, participant.userId, participant.name)
    }
}
