package outbound

/** The room state reply under the package the plugin controller imports it from. */
typealias WebSocketRoomStateModel = socket.inbound.WebSocketRoomStateModel
