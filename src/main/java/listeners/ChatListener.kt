package listeners

import app.chat.ChatMessage2

/** Told of the meeting's chat: one new message, or the whole list. */
interface ChatListener {
    fun onChatMessage(message: ChatMessage2) {}
    fun onChatMessages(messages: List<ChatMessage2>) {}
    fun onMessageReceived(message: ChatMessage2) {}
    fun onMessagesReceived(messages: List<ChatMessage2>) {}
}
