package app.meeting

import app.consumer.Consumer
import app.errors.MeetingException
import app.room.wire.JoinRoomPayload
import app.room.wire.JoinRoomRequest
import media.PeerJoinCompleteResponse
import socket.inbound.WebSocketPeerLeftModel
import app.events.RoomEventListener
import app.listeners.MeetingListener
import app.logging.Logger
import app.media.Hive
import app.evbenor.models.MeetingPermissionInfo
import socket.WebSocketJoinRoomModel as RoomJoinInfo
import app.room.wire.BroadcastMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import media.ProducerState
import media.edge.ConsumePeerRequest
import media.edge.PeerJoinBroadcastResponse
import socket.HiveEvents
import socket.inbound.PeerJoinedPayload
import socket.inbound.PeerMediaFlags
import socket.inbound.PeerNames

internal class HiveController(
    val controllerContainer: ControllerContainer,
    private val logger: Logger,
    private val scope: CoroutineScope
) : RoomController {
    // The hive room's consumers, kept here: the media controller is a producer session, not the hive
    private val hive: Hive = Hive()

    private var selfPeerId: String? = null
    /**
     * Peer-joined broadcasts are dropped while this is false; media room termination sets it back
     * to false.
     */
    private var roomJoined = false

    private val emptyRoomEventListener = object : RoomEventListener {}

    private val waitingEvent: (MeetingListener) -> Unit = {
        it.onPermissionInfoChanged(MeetingPermissionInfo.WAITING)
    }

    private fun roomJoinedEvent(room: RoomJoinInfo): (RoomEventListener) -> Unit = {
        it.onRoomJoined(room)
    }

    private fun broadcastMessageEvent(
        message: BroadcastMessage,
        payload: HashMap<String, Any>
    ): (MeetingListener) -> Unit = {
        it.onBroadcastMessage(message.type, payload)
    }

    /**
     * Listens to the hive room's broadcasts on the meeting socket: peers joining and leaving and
     * the media room ending.
     */
    override fun init() {
        val socket = controllerContainer.mediaService
        socket.subscribe(HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id) { _, _, bytes -> onPeerJoinedBroadcast(bytes) }
        socket.subscribe(HiveEvents.PeerEvent.PEER_LEAVE_BROADCAST.id) { _, _, bytes ->
            val peer = bytes?.let { runCatching { PeerJoinBroadcastResponse.ADAPTER.decode(it).participant }.getOrNull() }
            if (peer != null && peer.peerId != selfPeerId) {
                controllerContainer.participantController.onPeerLeft(WebSocketPeerLeftModel(peer.peerId))
                onPeerLeaveBroadcast(peer.peerId)
            }
        }
        socket.subscribe(HiveEvents.PeerEvent.MEDIA_ROOM_TERMINATION_BROADCAST.id) { _, _, _ -> onMediaRoomTerminationBroadcast() }
    }

    /**
     * Joins the hive room over the meeting socket: the join, then the join's completion, which
     * names the peers already in the room. The participant list, the self controller and the room
     * listeners hear of it before [onJoin] runs; a failed exchange goes to [onError].
     */
    override suspend fun joinRoom(onJoin: (() -> Unit)?, onError: ((MeetingException) -> Unit)?) {
        val meta = controllerContainer.metaController
        val socket = controllerContainer.mediaService
        try {
            selfPeerId = meta.peerId
            val join = JoinRoomRequest(JoinRoomPayload(meta.peerId, meta.roomName, meta.authToken), meta.roomId)
            socket.request(HiveEvents.BroadcastEvent.JOIN_ROOM.id, JoinRoomRequest.codec().encode(join))
            val reply = socket.request(HiveEvents.PeerEvent.SELF_JOIN_COMPLETE.id, null)
            val inRoom = reply?.takeIf { it.isNotEmpty() }?.let { PeerJoinCompleteResponse.ADAPTER.decode(it).participants }.orEmpty()
            roomJoined = true
            val room = RoomJoinInfo(
                peers = inRoom.filter { it.peerId != selfPeerId }.map {
                    PeerJoinedPayload(id = it.peerId, userId = it.userId, name = it.displayName, audioMuted = false, videoMuted = false, fromHive = true)
                },
                // The place on the stage this peer joins with (its preset's, as the server gives it).
                stageStatusValue = controllerContainer.selfController.getSelfParticipant().stageStatus.name,
            )
            controllerContainer.participantController.onWebSocketServiceRoomJoined(room)
            // As for a peer joining later: the grid is rebuilt, so the peers already on the stage show.
            controllerContainer.participantController.refreshGridParticipantsHive()
            controllerContainer.selfController.setRoomJoined(true)
            controllerContainer.streamManager.emitEvent(roomJoinedEvent(room))
            onJoin?.invoke()
        } catch (e: Exception) {
            logger.error("HiveController: could not join the room: ${e.message}")
            onError?.invoke(MeetingException(e.message ?: "could not join the room"))
        }
    }

    /** Leaves the hive room: later peer broadcasts are dropped and the socket is told. */
    override fun leaveRoom() {
        roomJoined = false
        scope.launch {
            runCatching { controllerContainer.mediaService.post(HiveEvents.PeerEvent.LEAVE_ROOM.id, null) }
        }
    }

    override suspend fun isConnected(): Boolean = roomJoined

    override suspend fun isPeerInRoom(peerId: String): Boolean =
        controllerContainer.participantController.getParticipants().any { it.metaId == peerId }

    /** The peers whose media this client consumes from the hive (those on the current grid page). */
    private val subscribedPeers = java.util.concurrent.ConcurrentHashMap.newKeySet<String>()

    /** Asks the hive to send this client the peer's media (once per peer). */
    suspend fun subscribeToPeer(peerId: String) {
        if (!subscribedPeers.add(peerId)) return
        val request = ConsumePeerRequest(producingPeerId = peerId)
        controllerContainer.mediaService.request(HiveEvents.PeerEvent.CONSUME.id, ConsumePeerRequest.ADAPTER.encode(request))
    }

    /** Stops consuming the peer's media: its consumers are closed. */
    suspend fun unsubscribeFromPeer(peerId: String) {
        if (subscribedPeers.remove(peerId)) hive.onPeerLeft(peerId)
    }

    /** The one speaking is consumed even when off the current page. */
    suspend fun handleActiveSpeaker(peerId: String) = subscribeToPeer(peerId)

    suspend fun onPeerLeft(peerId: String) = unsubscribeFromPeer(peerId)

    private fun onMediaRoomTerminationBroadcast() {
        // The reset runs in a coroutine, so roomJoined may still be true when this returns.
        scope.launch { handleMediaRoomTermination() }
    }

    private suspend fun handleMediaRoomTermination() {
        roomJoined = false
    }

    private fun onPeerJoinedBroadcast(payload: ByteArray?) {
        scope.launch {
            logger.info("HiveDebug: Peer Joined Broadcast")
            // Broadcasts before joining, or after termination, add no participant.
            if (!roomJoined) return@launch
            try {
                // A null payload or failed decode throws here and is only logged below; a missing
                // participant is skipped quietly.
                val peer = PeerJoinBroadcastResponse.ADAPTER.decode(payload!!).participant ?: return@launch
                logger.info("HiveController: Got peer joined with Id: ${peer.peerId}")
                // Our own join is ignored
                if (selfPeerId == peer.peerId) return@launch
                // Hive peers start unmuted, with default flags and empty names.
                val participant = PeerJoinedPayload(
                    id = peer.peerId,
                    userId = peer.userId,
                    flags = PeerMediaFlags(),
                    name = peer.displayName ?: "",
                    audioMuted = false,
                    fromHive = true,
                    names = PeerNames("", ""),
                    videoMuted = false
                )
                // Added before the grid refresh so the refresh includes the new peer.
                controllerContainer.participantController.addParticipant(participant)
                controllerContainer.participantController.refreshGridParticipantsHive()
            } catch (e: Exception) {
                logger.error("HiveController: Error in peer joined broadcast: ${e.message}")
            }
        }
    }

    private fun onPeerLeaveBroadcast(peerId: String) {
        scope.launch { hive.onPeerLeft(peerId) }
    }

    private fun onPeerProducerCloseBroadcast(consumerId: String?) {
        // A null consumerId is ignored.
        scope.launch { consumerId?.let { hive.closeConsumer(it, null) } }
    }

    private fun disableSelfAudio() {
        scope.launch { controllerContainer.selfController.disableAudio() }
    }

    private fun disableSelfVideo() {
        scope.launch { controllerContainer.selfController.disableVideo() }
    }

    // Pauses or resumes a remote consumer to follow its producer's state
    private fun toggleConsumer(producerState: ProducerState, consumer: Consumer) {
        scope.launch {
            // Local consumer state is changed first, then Hive records it.
            if (producerState.pause) {
                consumer.pause()
                hive.markConsumerPaused(consumer.id)
            } else {
                consumer.resume()
                hive.markConsumerResumed(consumer.id)
            }
        }
    }

    /** Sends a message of the given kind (a spotlight, a room message) to every peer of the room. */
    suspend fun broadcastMessage(description: String, payload: kotlinx.serialization.json.JsonElement) {
        controllerContainer.mediaService.send(
            HiveEvents.BroadcastEvent.BROADCAST_MESSAGE.id,
            BroadcastMessage.ADAPTER.encode(broadcast(description, payload, emptyList())),
        )
    }

    /** Sends a message of the given kind to the named peers only. */
    suspend fun broadcastToPeers(description: String, recipients: List<String>, payload: kotlinx.serialization.json.JsonElement) {
        controllerContainer.mediaService.send(
            HiveEvents.BroadcastEvent.BROADCAST_TO_PEERS.id,
            BroadcastMessage.ADAPTER.encode(broadcast(description, payload, recipients)),
        )
    }

    private fun broadcast(type: String, payload: kotlinx.serialization.json.JsonElement, peerIds: List<String>) = BroadcastMessage(
        type = type,
        payload = okio.ByteString.of(*payload.toString().toByteArray()),
        timestamp = System.currentTimeMillis(),
        peer_ids = peerIds,
    )
}
