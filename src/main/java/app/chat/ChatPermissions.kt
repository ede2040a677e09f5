package app.chat

/** The local participant's chat permissions (send, send files, chat on), under the chat package's name. */
typealias ChatPermissions = app.stream.MeetingChatPermissions
