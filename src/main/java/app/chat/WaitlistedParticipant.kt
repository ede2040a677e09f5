package app.chat

/** A peer waiting in the waiting room: its peer id, its user (when known) and its name. */
data class WaitlistedParticipant(
    val id: String,
    val userId: String?,
    val name: String,
)
