package app.stream

/** What the local participant may do in the public chat: send text, send files, and whether chat is on at all. */
data class MeetingChatPermissions(
    val canSend: Boolean = false,
    val canSendFiles: Boolean = false,
    val isEnabled: Boolean = false,
) {
    // the chat controller's checks before it sends to the public chat
    fun canSendText(): Boolean = isEnabled && canSend

    fun canSendFiles(): Boolean = isEnabled && canSendFiles
}
