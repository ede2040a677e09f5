/*
 * Tracks which present peers are in a room-node room, turning the count going from zero to one
 * into onRecordingPeerJoined and from one to zero into onRecordingPeerLeft. Peers arrive by two
 * paths: the peer list in the room-joined payload, and peer-joined and peer-left socket messages
 * subscribed to in syncState. Both paths update joinedPeerIds inside coroutines launched on scope.
 */
package app.meeting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.network.ApiClient
import socket.RoomNodeSocketService
import observability.AppLogger
import socket.inbound.PeerJoinedPayload
import inbound.PeerLeftPayload
import app.events.RoomEventListener
import socket.WebSocketJoinRoomModel as RoomJoinedPayload
import app.signaling.SocketEvent
import socket.events.SocketMessage as SocketPayload
import socket.MessageListener

class RecordingRoomNodeController internal constructor(
    apiClient: ApiClient,
    permissionGranted: Boolean,
    private val socket: RoomNodeSocketService, scope: CoroutineScope,
) : RecordingController(apiClient, permissionGranted, scope),
    RoomEventListener {

    // ids of present peers seen so far; the first one marks recording as joined, the last one leaving marks it as left
    private var joinedPeerIds = mutableSetOf<String>()

    /**
     * super runs first, then the initial peers go through the same join logic as live socket
     * events.
     */
    override fun onRoomJoined(webSocketJoinRoomModel: RoomJoinedPayload) {
        super.onRoomJoined(webSocketJoinRoomModel)

        scope.launch {
            webSocketJoinRoomModel.peers.forEach {
                handlePeerJoined(it)
            }
        }
    }

    /**
     * Skips peers whose user is not present and ids already seen. Example: A then B join gives
     * size 1 then 2, so onRecordingPeerJoined fires once, at A; a repeated A changes nothing.
     */
    private fun handlePeerJoined(peer: PeerJoinedPayload) {
        if (peer.user.isPresent() && !joinedPeerIds.contains(peer.id)) {
            joinedPeerIds.add(peer.id)
            if (joinedPeerIds.size == 1) {
                onRecordingPeerJoined()
            }
        }
    }

    override fun syncState() {
        AppLogger.info("AcmeRecording::using room-node recording::")
        // The join payload is cast straight to PeerJoinedPayload, unlike the leave path, which
        // checks the type first.
        socket.addMessageEventListener(SocketEvent.WEB_SOCKET_PEER_JOINED, object : MessageListener {
            override suspend fun onMessage(event: SocketPayload) {
                scope.launch {
                    handlePeerJoined(event.payload as PeerJoinedPayload)
                }
            }
        })

        socket.addMessageEventListener(
            SocketEvent.WEB_SOCKET_PEER_LEFT,
            object : MessageListener {
                // Leaves for unknown ids and payloads of another type are ignored. Continuing the
                // example, A leaving leaves size 1 with no call; B leaving brings size to 0 and
                // fires onRecordingPeerLeft.
                override suspend fun onMessage(event: SocketPayload) {
                    scope.launch {
                        if (event.payload is PeerLeftPayload) {
                            val payload = event.payload as PeerLeftPayload
                            if (joinedPeerIds.contains(payload.id)) {
                                joinedPeerIds.remove(payload.id)
                                if (joinedPeerIds.size == 0) {
                                    onRecordingPeerLeft()
                                }
                            }
                        }
                    }
                }
            })
    }
}
