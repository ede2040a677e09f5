package socket

/** What happened to the room-node socket's connection. */
sealed class SocketEvent {
    object ConnectedEvent : SocketEvent()
    data class DisconnectedEvent(val code: Int, val reason: String) : SocketEvent()
    object ReconnectingEvent : SocketEvent()
    data class ReconnectAttemptEvent(val attempt: Int) : SocketEvent()
}

/** Hears the room-node socket's connection events. */
interface ConnectionListener {
    fun onConnectionEvent(event: SocketEvent)
}
