package app.chat

/**
 * Type is always IMAGE; unlike FileChatMessage, it carries no name or size.
 */
class ImageChatMessage(
    userId: String,
    displayName: String,
    own: Boolean,
    thumbnail: String?,
    val link: String,
    time: String,
    reference: String? = null,
    peerIds: List<String>?
) : ChatMessage2(userId, displayName, own, thumbnail, MessageType.IMAGE, time, reference, peerIds)
