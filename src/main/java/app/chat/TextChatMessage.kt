package app.chat

/**
 * A text message of the meeting chat. The room-node chat and the socket mapper build it under
 * their own argument names (the secondary constructors); every message starts unread and from no
 * plugin.
 */
class TextChatMessage(
    userId: String,
    displayName: String,
    own: Boolean,
    thumbnail: String?,
    val message: String,
    time: String,
    reference: String? = null,
    peerIds: List<String>?
) : ChatMessage(userId, displayName, own, thumbnail, MessageType.TEXT, time, reference, peerIds) {
    /** The message's text, as the meeting screen's notification reads it. */
    val text: String get() = message

    constructor(
        peerId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        text: String,
        time: String,
        targetUserIds: List<String>?
    ) : this(peerId, displayName, false, null, text, time, null, targetUserIds)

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
