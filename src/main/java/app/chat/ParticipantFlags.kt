package app.chat

/** How a peer takes part: a recorder, hidden from the others, removed, or shown only while pinned. */
data class ParticipantFlags(
    val recorder: Boolean = false,
    val hidden: Boolean = false,
    val isRemoved: Boolean = false,
    val isPinnedOnly: Boolean = false,
)
