package messages

/* The meeting chat's messages under the package the room-node chat imports them from. */
typealias ChatMessage = app.chat.ChatMessage
typealias TextChatMessage = app.chat.TextChatMessage
