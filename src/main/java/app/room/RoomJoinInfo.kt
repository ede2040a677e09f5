package app.room

/** The room's answer to joining under the name the hive controller passes it on by. */
typealias RoomJoinInfo = socket.WebSocketJoinRoomModel
