/*
 * Base chat message: sender, type, time, optional reference and optional target peer ids.
 */
package app.chat

open class ChatMessage(
    val userId: String,
    val displayName: String,
    private val own: Boolean,
    private val thumbnail: String?,
    val type: MessageType,
    val time: String,
    val reference: String?,
    val peerIds: List<String>?
)
