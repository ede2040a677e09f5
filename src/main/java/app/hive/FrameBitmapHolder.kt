/*
 * Declares a peer's operations on the media room's socket: joining, sending messages and listening
 * to the room's broadcasts. Messages go either to the whole room or to a chosen list of peers.
 * Broadcast listeners are all registered in one call.
 */
package app.hive

import kotlinx.serialization.json.JsonElement
import media.PeerJoinCompleteResponse
import socket.BroadcastListener

/** A peer's side of the media room's socket: joining, room-wide and targeted messages, and the room's broadcasts. */
internal interface FrameBitmapHolder {
    suspend fun joinRoom(peerId: String, roomId: String, isHost: Boolean)

    /**
     * The result is nullable, so callers must handle a missing join-complete response.
     */
    suspend fun completeJoinRoom(): PeerJoinCompleteResponse?

    suspend fun broadcastMessage(type: String, data: JsonElement)

    /**
     * Unlike broadcastMessage, this sends only to the peers in peerIds.
     */
    suspend fun broadcastMessageToPeers(type: String, peerIds: List<String>, data: JsonElement)

    /**
     * Takes ten listeners, one per broadcast kind, and none has a default, so each call must
     * supply all of them.
     */
    fun registerBroadcastHandlers(
        onPeerJoinedBroadcast: BroadcastListener,
        onPeerProducerCreateBroadcast: BroadcastListener,
        onPeerProducerToggleBroadcast: BroadcastListener,
        onSelectedPeer: BroadcastListener,
        onSelectedPeerDiff: BroadcastListener,
        onPeerLeaveBroadcast: BroadcastListener,
        onPeerProducerCloseBroadcast: BroadcastListener,
        onGlobalPeerPinBroadcast: BroadcastListener,
        onBroadcastMessage: BroadcastListener,
        onMediaRoomTerminationBroadcast: BroadcastListener,
    )
}
