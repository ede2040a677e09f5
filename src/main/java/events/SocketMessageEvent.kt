package events

/** The room-node socket's message under the name the chat controller uses. */
typealias SocketMessageEvent = socket.events.SocketMessage

/** The room-node requests under the name the plugin controller uses. */
typealias ServerRequest = app.signaling.RpcMethod
