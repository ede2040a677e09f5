package app.chat

/** The kind of a meeting chat message, with the number the chat sockets carry it as (0 text, 1 image, 2 file). */
enum class MessageType(val code: Int) {
    TEXT(0),
    IMAGE(1),
    FILE(2);

    fun toInt(): Int = code
}
