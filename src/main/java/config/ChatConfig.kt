package config

/** The chat of a chat meeting: whether its members may write to one another privately. */
data class ChatConfig(val privateChatEnabled: Boolean = true)

/** Which socket serves the meeting's chat ("socket-service", or the room node otherwise). */
data class ChatSocketConfig(val server: String = "")
