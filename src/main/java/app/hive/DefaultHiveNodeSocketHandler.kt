/*
 * Wraps a socket service to join a media room, finish that join, send JSON broadcasts to the whole
 * room or to chosen peers, and bind incoming broadcast events to listeners the caller supplies.
 * Outgoing data is built as Wire protobuf messages, encoded with their ADAPTER and sent under
 * HiveEvents ids, and the join-completion reply is decoded the same way. Joining first looks up an
 * IP-based location through the plugins API, using the meta controller's auth token. Socket
 * failures are logged and swallowed, so callers see either no effect or a null result.
 */
package app.hive

import logging.CoreLogger
import media.edge.GeoLocation
import media.JoinRoomRequest
import media.edge.PeerJoinCompleteRequest
import media.PeerJoinCompleteResponse
import meeting.MetaController
import app.network.PluginsApi
import app.room.wire.BroadcastMessage
import socket.BroadcastListener
import socket.HiveEvents
import socket.SocketService
import app.util2.JsonConverter
import kotlinx.datetime.Clock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

// Implementation for hive socket communication layer
internal class DefaultHiveNodeSocketHandler(
    private val socketService: SocketService,
    private val json: Json,
    private val metaController: MetaController,
    private val apiClient: PluginsApi,
) : FrameBitmapHolder {
    override suspend fun joinRoom(
        peerId: String,
        roomId: String,
        isHost: Boolean,
    ) {
        // The location string is split on commas and kept only when it yields exactly two parts,
        // so "12.5,77.25" becomes latitude 12.5 and longitude 77.25. A missing response, a missing
        // location, or "12.5" alone leaves location null, and the join goes ahead without it. This
        // lookup sits outside the try below.
        val locationData =
            apiClient.getIpDetails(metaController.authToken)?.location?.split(",")
                ?.takeIf { it.size == 2 }?.let {
                    GeoLocation(
                        latitude = it[0].toFloat(),
                        longitude = it[1].toFloat(),
                    )
                }
        // The peer id is sent as the advertisable address.
        val req =
            JoinRoomRequest(
                roomId = roomId,
                isHost = isHost,
                advertisableAddress = peerId,
                location = locationData,
            )
        // Only the socket request is guarded here: an exception is logged and not rethrown, so the
        // caller cannot tell a failed join from a successful one.
        try {
            socketService.request(
                event = HiveEvents.PeerEvent.JOIN_ROOM.id,
                data = JoinRoomRequest.ADAPTER.encode(req),
            )
            CoreLogger.debug("HiveSocketHandler: joined to socket room")
        } catch (e: java.lang.Exception) {
            CoreLogger.error("HiveSocketHandler: Error on join room: ${e.message}")
        }
    }

    override suspend fun broadcastMessage(
        type: String,
        data: JsonElement,
    ) {
        // The JSON is turned into bytes by JsonConverter and stamped with the current epoch
        // milliseconds at send time, and any error is logged and dropped.
        try {
            socketService.send(
                HiveEvents.BroadcastEvent.BROADCAST_MESSAGE.id,
                BroadcastMessage.ADAPTER.encode(
                    BroadcastMessage(
                        type = type,
                        payload = with(JsonConverter) { json.encodeToByteString(data) },
                        timestamp = Clock.System.now().toEpochMilliseconds(),
                    ),
                ),
            )
        } catch (e: java.lang.Exception) {
            CoreLogger.error("HiveSocketHandler: Error on broadcast message: ${e.message}")
        }
    }

    /**
     * Sends an empty completion request and decodes the reply. A null reply makes the !! throw,
     * and the catch turns that into a null return, just as it does for any socket or decode error.
     */
    override suspend fun completeJoinRoom(): PeerJoinCompleteResponse? {
        try {
            val joinCompleteEventRes =
                socketService.request(
                    event = HiveEvents.PeerEvent.SELF_JOIN_COMPLETE.id,
                    data =
                        PeerJoinCompleteRequest.ADAPTER.encode(
                            PeerJoinCompleteRequest(),
                        ),
                )
            return PeerJoinCompleteResponse.ADAPTER.decode(joinCompleteEventRes!!)
        } catch (e: java.lang.Exception) {
            CoreLogger.error("HiveSocketHandler: Error on complete join room: ${e.message}")
        }
        return null
    }

    /**
     * This is the same message as broadcastMessage, but with peer_ids filled in and sent under the
     * to-peers event, so the target list travels inside the message itself.
     */
    override suspend fun broadcastMessageToPeers(
        type: String,
        peerIds: List<String>,
        data: JsonElement,
    ) {
        try {
            socketService.send(
                HiveEvents.BroadcastEvent.BROADCAST_TO_PEERS.id,
                BroadcastMessage.ADAPTER.encode(
                    BroadcastMessage(
                        type = type,
                        payload = with(JsonConverter) { json.encodeToByteString(data) },
                        timestamp = Clock.System.now().toEpochMilliseconds(),
                        peer_ids = peerIds,
                    ),
                ),
            )
        } catch (e: java.lang.Exception) {
            CoreLogger.error("HiveSocketHandler: Error on broadcast message to peers: ${e.message}")
        }
    }

    /**
     * Binds each of the ten listeners to exactly one event id. onBroadcastMessage listens on the
     * same BROADCAST_MESSAGE id that broadcastMessage sends on, so room-wide broadcasts arrive
     * through it.
     */
    override fun registerBroadcastHandlers(
        onPeerJoinedBroadcast: BroadcastListener,
        onPeerProducerCreateBroadcast: BroadcastListener,
        onPeerProducerToggleBroadcast: BroadcastListener,
        onSelectedPeer: BroadcastListener,
        onSelectedPeerDiff: BroadcastListener,
        onPeerLeaveBroadcast: BroadcastListener,
        onPeerProducerCloseBroadcast: BroadcastListener,
        onGlobalPeerPinBroadcast: BroadcastListener,
        onBroadcastMessage: BroadcastListener,
        onMediaRoomTerminationBroadcast: BroadcastListener
    ) {
        socketService.registerListener(
            HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id,
            onPeerJoinedBroadcast,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.PEER_PRODUCER_CREATE_BROADCAST.id,
            onPeerProducerCreateBroadcast,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.PEER_PRODUCER_TOGGLE_BROADCAST.id,
            onPeerProducerToggleBroadcast,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.SELECTED_PEER.id,
            onSelectedPeer,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.SELECTED_PEER_DIFF.id,
            onSelectedPeerDiff,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.PEER_LEAVE_BROADCAST.id,
            onPeerLeaveBroadcast,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.PEER_PRODUCER_CLOSE_BROADCAST.id,
            onPeerProducerCloseBroadcast,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.GLOBAL_PEER_PIN_BROADCAST.id,
            onGlobalPeerPinBroadcast,
        )
        socketService.registerListener(
            HiveEvents.BroadcastEvent.BROADCAST_MESSAGE.id,
            onBroadcastMessage,
        )
        socketService.registerListener(
            HiveEvents.PeerEvent.MEDIA_ROOM_TERMINATION_BROADCAST.id,
            onMediaRoomTerminationBroadcast,
        )
    }
}
