package socket

import kotlinx.serialization.Serializable
import socket.inbound.WebSocketMeetingPeerUser

/**
 * The room's answer to joining: the peers already in it (for the stage, those waiting to join
 * it), the pinned peer, the peers in the waiting room, and this peer's stage status as the server names it.
 */
@Serializable
class WebSocketJoinRoomModel(
    val peers: List<WebSocketMeetingPeerUser> = emptyList(),
    val pinnedPeerId: String? = null,
    val stageStatusValue: String? = null,
    val waitlistedPeers: List<socket.inbound.WebSocketWaitlistPeerAdded> = emptyList(),
) : SocketPayload()
