package chat.socket

/** The meeting socket's chat events (their keys sit between the plugin and preset events). */
enum class SocketEvent(val id: Int) {
    SEND_MESSAGE_TO_ROOM(50),
    SEND_MESSAGE_TO_PEERS(51),
    GET_MESSAGES(52),
}
