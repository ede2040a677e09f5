package plugin

/** Sends a plugin's text message to the meeting chat (the chat manager is one). */
interface PluginChatSender {
    suspend fun sendMessage(message: String)
}
