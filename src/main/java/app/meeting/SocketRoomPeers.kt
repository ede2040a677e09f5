package app.meeting

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import media.PeerJoinCompleteResponse
import media.edge.PeerJoinBroadcastResponse
import media.edge.RoomParticipants
import roomsocket.HivePeerInfo
import roomsocket.RoomEvent
import roomsocket.RoomSocketHandler
import socket.HiveEvents
import socket.SocketService
import java.util.concurrent.ConcurrentHashMap

/**
 * The peers of a hive room as the meeting socket reports them: the peers in the room when this
 * client's join completes, each peer joining or leaving afterwards, and their places on the stage. Changes go out as
 * [RoomEvent]s; a host's removing a peer (or everyone) drops them here.
 */
internal class SocketRoomPeers(
    private val socket: SocketService,
    private val meetingType: app.evbenor.models.MeetingType,
) : RoomSocketHandler {
    private val peers = ConcurrentHashMap<String, HivePeerInfo>()
    private val events = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 64)

    init {
        socket.subscribe(HiveEvents.PeerEvent.PEER_JOINED_BROADCAST.id) { _, _, bytes ->
            bytes?.let { runCatching { PeerJoinBroadcastResponse.ADAPTER.decode(it).participant }.getOrNull() }?.let(::put)
        }
        socket.subscribe(HiveEvents.PeerEvent.PEER_LEAVE_BROADCAST.id) { _, _, bytes ->
            bytes?.let { runCatching { PeerJoinBroadcastResponse.ADAPTER.decode(it).participant }.getOrNull() }
                ?.let { removePeer(it.peerId) }
        }
        socket.subscribe(HiveEvents.BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id) { _, _, bytes ->
            val update = bytes?.let { runCatching { roommessages.PeerStatusUpdate.ADAPTER.decode(it) }.getOrNull() }
            val status = stage.StageSocketServiceController.convertStageType(update?.stageType ?: app.room.wire.StageType.STAGE_TYPE_OFF_STAGE)
            update?.let { peers.computeIfPresent(it.peerId) { _, peer -> peer.copy(state = status) } }
                ?.let { events.tryEmit(RoomEvent.HivePeerUpdated(it)) }
        }
    }

    private fun put(peer: RoomParticipants) {
        // Outside webinars and livestreams every peer of the room is on the stage.
        val stage = if (meetingType == app.evbenor.models.MeetingType.WEBINAR ||
            meetingType == app.evbenor.models.MeetingType.LIVESTREAM
        ) StageStatus.OFF_STAGE else StageStatus.ON_STAGE
        // A peer already known keeps the place on the stage the socket last gave it.
        val info = HivePeerInfo(peer.peerId, peer.displayName, "", peers[peer.peerId]?.state ?: stage, null, peer.userId, null, null)
        peers[peer.peerId] = info
        events.tryEmit(RoomEvent.HivePeerUpdated(info))
    }

    /** Everyone in the room now: asked of the socket (its join completion names them). */
    override suspend fun getAllRoomPeers(): List<HivePeerInfo> {
        val reply = socket.request(HiveEvents.PeerEvent.SELF_JOIN_COMPLETE.id, null)
        reply?.takeIf { it.isNotEmpty() }?.let { PeerJoinCompleteResponse.ADAPTER.decode(it).participants }?.forEach(::put)
        return peers.values.toList()
    }

    override suspend fun getRoomPeer(peerId: String): HivePeerInfo? =
        peers[peerId] ?: peers.values.firstOrNull { it.userId == peerId }

    override fun roomEvents(): Flow<RoomEvent> = events.asSharedFlow()

    override fun removePeer(peerId: String) {
        if (peers.remove(peerId) != null) events.tryEmit(RoomEvent.HivePeerRemoved(peerId))
    }

    override fun removeAll() {
        peers.clear()
        events.tryEmit(RoomEvent.HivePeersCleared)
    }
}
