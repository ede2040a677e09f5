package listeners

import app.chat.ChatMessage
import app.listeners.EventListener

/** Told of a chat meeting's private messages: one that came, with the user it is with. */
interface ChatEventListener : EventListener {
    fun onPrivateMessage(withUserId: String, message: ChatMessage) {}
}
