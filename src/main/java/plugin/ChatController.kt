package plugin

/** The meeting chat as the engine drives it: which chat room, sending to everyone, and loading the history. */
interface ChatController {
    fun setChatUuid(chatUuid: String)

    suspend fun sendMessage(message: String)

    suspend fun loadChatMessages()
}
