package models

import app.evbenor.models.Participant

/** A peer as the engine's event listeners are told of it: ids, name, and whether it shares its screen. */
data class ParticipantSummary(
    val id: String,
    val userId: String,
    val name: String,
    val imageUrl: String?,
    val isScreenSharing: Boolean,
) {
    companion object {
        fun fromParticipant(participant: Participant): ParticipantSummary =
            ParticipantSummary(
                participant.metaId,
                participant.userId,
                participant.name,
                participant.imageUrl,
                participant.screenShareTrack != null,
            )
    }
}
