package socket

import kotlinx.serialization.Serializable

/** The room-joined message of the room socket, handed to every room listener when this peer is in. */
@Serializable
class WebSocketJoinRoomModel : SocketPayload()
