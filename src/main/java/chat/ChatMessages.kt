package chat

/* The meeting chat's messages under the package the chat controllers and the UI kit import them from. */
typealias ChatMessage = app.chat.ChatMessage
typealias TextChatMessage = app.chat.TextChatMessage

/** The meeting chat's public messages, read when asked (the chat manager is one). */
interface ChatMessages {
    fun messages(): List<ChatMessage>
}
