package listeners

import app.chat.ChatMessage
import app.listeners.EventListener

/**
 * Told of the meeting's chat: one new message, or the whole list. The chat controllers report
 * through onMessageAdded/onMessagesUpdated, which hand on to the names the screens override.
 */
interface ChatListener : EventListener {
    fun onChatMessage(message: ChatMessage) {}
    fun onChatMessages(messages: List<ChatMessage>) {}
    fun onMessageReceived(message: ChatMessage) {}
    fun onMessagesReceived(messages: List<ChatMessage>) {}

    fun onMessageAdded(message: ChatMessage) {
        onChatMessage(message)
        onMessageReceived(message)
    }

    fun onMessagesUpdated(messages: List<ChatMessage>) {
        onChatMessages(messages)
        onMessagesReceived(messages)
    }
}
