package app.chat

/**
 * Type is always FILE; reference defaults to null, but peerIds must be given.
 */
class FileChatMessage(
    userId: String,
    displayName: String,
    own: Boolean,
    thumbnail: String?,
    val name: String,
    time: String,
    val link: String,
    val fileSize: Long,
    reference: String? = null,
    peerIds: List<String>?
) : ChatMessage2(userId, displayName, own, thumbnail, MessageType.FILE, time, reference, peerIds)
