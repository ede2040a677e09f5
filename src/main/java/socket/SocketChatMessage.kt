package socket

import kotlinx.serialization.Serializable

/** A chat message as the socket delivers it: type 0 text, 1 image, 2 file (content then holds name, size and link as JSON). */
@Serializable
data class SocketChatMessage(
    val userId: String,
    val displayName: String,
    val type: Int,
    val content: String,
    val timestamp: Long,
    val peerIds: List<String>? = null,
    val thumbnail: String? = null,
)
