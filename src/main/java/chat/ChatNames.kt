package chat

/* The meeting's polls and text messages under the package the meeting screen imports them from. */
typealias Poll = app.chat.Poll
typealias TextMessage = app.chat.TextChatMessage
