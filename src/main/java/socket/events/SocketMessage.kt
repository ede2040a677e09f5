package socket.events

import app.signaling.SocketEvent

/** One message of the room-node socket: its event type and the payload decoded for that type (null when it has none). */
data class SocketMessage(
    val type: SocketEvent,
    val payload: socket.SocketPayload?,
) {
    val event: SocketEvent get() = type
}

typealias SocketPayload = socket.SocketPayload
typealias InboundEvent = SocketMessage
typealias MeetingChatEvent = SocketMessage

/** The socket.io events the room-node socket sends on. */
enum class SocketEventType(val value: String) {
    SEND_MESSAGE("event://client-simple-message"),
    SERVER_MESSAGE("event://server-simple-message"),
}
