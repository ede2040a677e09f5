package app.chat

/**
 * A peer waiting in the meeting's waiting room to be let in: its peer id, its user id when known,
 * and the name it asked to join with.
 */
data class WaitlistedParticipant(
    val id: String,
    val userId: String?,
    val name: String,
)
