package socketservice

/* The meeting's socket-service client (socket.SocketService) under the package some of the engine's files import it from. */
typealias SocketService = socket.SocketService
typealias SockratesSocketService = socket.SocketService
typealias BroadcastListener = socket.BroadcastListener
typealias SocketStateListener = socket.SocketStateListener
typealias SocketState = socket.SocketState
