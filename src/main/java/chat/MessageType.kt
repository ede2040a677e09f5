package chat

/* The chat message kinds under the names the chat controllers import them by. */
typealias MessageType = app.chat.MessageType
typealias ChatMessageType = app.chat.MessageType
