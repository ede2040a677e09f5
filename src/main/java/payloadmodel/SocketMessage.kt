package payloadmodel

/** The room-node socket's message under the name the plugin controller uses. */
typealias SocketMessage = socket.events.SocketMessage
