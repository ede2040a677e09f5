package message

/** The room-node socket's message under the name the waiting-room controller uses. */
typealias InboundMessage = socket.events.SocketMessage
