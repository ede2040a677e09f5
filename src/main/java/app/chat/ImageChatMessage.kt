/*
 * Chat message for an image, always of MessageType.IMAGE, carrying the image link. Both secondary
 * constructors map onto the primary one. Each yields a message not owned by the local user and
 * with no reference.
 */
package app.chat

class ImageChatMessage(
    userId: String,
    displayName: String,
    own: Boolean,
    thumbnail: String?,
    val link: String,
    time: String,
    reference: String? = null,
    peerIds: List<String>?
) : ChatMessage(userId, displayName, own, thumbnail, MessageType.IMAGE, time, reference, peerIds) {

    constructor(
        peerId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        imageUrl: String,
        time: String,
        targetUserIds: List<String>?
    ) : this(peerId, displayName, false, null, imageUrl, time, null, targetUserIds)

    /**
     * The message argument is stored as the image link.
     */
    constructor(
        displayName: String,
        read: Boolean,
        pluginId: String?,
        message: String,
        peerIds: List<String>?,
        time: String,
        userId: String,
        thumbnail: String?
    ) : this(userId, displayName, false, thumbnail, message, time, null, peerIds)
}
