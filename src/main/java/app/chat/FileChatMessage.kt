/*
 * Chat message for a shared file, always of MessageType.FILE, carrying the file's name, link and
 * size in bytes. The two secondary constructors take their arguments in different orders and map
 * them onto the primary one. Either way the result is a message not owned by the local user and
 * with no reference.
 */
package app.chat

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
) : ChatMessage(userId, displayName, own, thumbnail, MessageType.FILE, time, reference, peerIds) {

    /**
     * Thumbnail is left null for messages built this way.
     */
    constructor(
        peerId: String,
        displayName: String,
        read: Boolean,
        pluginId: String?,
        fileUrl: String,
        time: String,
        fileName: String,
        size: Long,
        targetUserIds: List<String>?
    ) : this(peerId, displayName, false, null, fileName, time, fileUrl, size, null, targetUserIds)

    constructor(
        displayName: String,
        read: Boolean,
        pluginId: String?,
        fileLink: String,
        fileName: String,
        byteSize: Long,
        peerIds: List<String>?,
        time: String,
        thumbnail: String?,
        userId: String
    ) : this(userId, displayName, false, thumbnail, fileName, time, fileLink, byteSize, null, peerIds)
}
