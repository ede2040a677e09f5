package sockrates

/* The meeting's socket-service client (socket.SocketService) under the package some of the engine's files import it from. */
typealias SocketService = socket.SocketService
typealias SockratesSocketService = socket.SocketService
/** A socket-service broadcast listener that takes the event key, its room (request) id and its data. */
interface BroadcastListener : socket.BroadcastListener {
    fun onBroadcast(event: Int, roomId: String?, data: ByteArray?)

    override fun onEvent(type: Int, eventName: String, bytes: ByteArray?) = onBroadcast(type, eventName, bytes)
}
typealias SocketStateListener = socket.SocketStateListener
typealias SocketState = socket.SocketState
