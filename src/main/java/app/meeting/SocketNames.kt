package app.meeting

import socket.RoomNodeSocket

/** Rejoins the room node under [peerId]: the socket is rebuilt for it and the next connect uses it. */
internal fun RoomNodeSocket.setPeerId(peerId: String) = connectToPeer(peerId)
