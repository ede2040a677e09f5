package app.chat

/** The kind of a meeting chat message. */
enum class MessageType {
    TEXT,
    IMAGE,
    FILE,
}
