package joinroom

/** The room-join payload under the package the waiting-room controller imports it from. */
typealias WebSocketJoinRoomModel = socket.WebSocketJoinRoomModel
