package listeners

import app.chat.ChatMessage2
import app.listeners.EventListener

/**
 * Told of the meeting's chat: one new message, or the whole list. The chat controllers report
 * through onMessageAdded/onMessagesUpdated, which hand on to the names the screens override.
 */
interface ChatListener : EventListener {
    fun onChatMessage(message: ChatMessage2) {}
    fun onChatMessages(messages: List<ChatMessage2>) {}
    fun onMessageReceived(message: ChatMessage2) {}
    fun onMessagesReceived(messages: List<ChatMessage2>) {}

    fun onMessageAdded(message: ChatMessage2) {
        onChatMessage(message)
        onMessageReceived(message)
    }

    fun onMessagesUpdated(messages: List<ChatMessage2>) {
        onChatMessages(messages)
        onMessagesReceived(messages)
    }
}
