package sockrates

/* The meeting's socket-service client (socket.SocketService) under the package some of the engine's files import it from. */
typealias SocketService = socket.SocketService
typealias SockratesSocketService = socket.SocketService
typealias SocketStateListener = socket.SocketStateListener
typealias SocketState = socket.SocketState

/**
 * A broadcast listener in the form the self controller writes it: the event key and its bytes
 * (the room is not told; the socket serves one room).
 */
interface BroadcastListener : socket.BroadcastListener {
    fun onBroadcast(event: Int, roomId: String?, data: ByteArray?)

    override fun onEvent(type: Int, eventName: String, bytes: ByteArray?) = onBroadcast(type, null, bytes)
}
