package socket.models

/** The room-join payload under the package the self controller imports it from. */
typealias WebSocketJoinRoomModel = socket.WebSocketJoinRoomModel
