package app.signaling

/** The room-node socket's event types under the name the socket service uses. */
typealias MessageEventType = SocketEvent
