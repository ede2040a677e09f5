package room

/* The room-join and room-state payloads under the package the stage and participant controllers import them from. */
typealias WebSocketJoinRoomModel = socket.WebSocketJoinRoomModel
typealias JoinRoomModel = socket.WebSocketJoinRoomModel
typealias RoomJoinedModel = socket.WebSocketJoinRoomModel
typealias WebSocketRoomStateModel = socket.inbound.WebSocketRoomStateModel
typealias RoomSocketHandler = roomsocket.RoomSocketHandler
