package app.evbenor.models

/** One entry of a chat meeting's list of everyone added to it (joined or not). */
data class ParticipantItem(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val type: String?,
)
