package app.storage

import app.chat.ChatMessage

/** A chat meeting's private conversations: the messages with one user, oldest first. */
interface MessageStore {
    fun messagesWith(userId: String): List<ChatMessage>
}
