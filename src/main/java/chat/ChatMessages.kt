package chat

/* The meeting chat's messages under the package the chat controllers and the UI kit import them from. */
typealias ChatMessage = app.chat.ChatMessage2
typealias TextChatMessage = app.chat.TextChatMessage
