package config

/** The chat of a chat meeting: whether its members may write to one another privately. */
data class ChatConfig(val privateChatEnabled: Boolean = true)

/** Which socket serves the meeting's chat ("socket-service", or the room node otherwise). */
data class ChatSocketConfig(val server: String = "")

/** What the participant's preset lets them do in private chat: send, and receive. */
data class PrivateChatPermissions(val send: Boolean = false, val receive: Boolean = false) {
    fun canSend(): Boolean = send

    fun canReceive(): Boolean = receive
}
