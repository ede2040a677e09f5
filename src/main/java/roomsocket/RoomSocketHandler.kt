package roomsocket

import app.meeting.StageStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/** What the room says of a peer's role: whether it hosts, and its role name ("RECORDER" for a recorder). */
data class HivePeerMeta(val isHost: Boolean = false, val role: String? = null)

/**
 * One peer of a hive room as the room socket reports it: its peer id, name, picture, stage state,
 * role, user, custom id and extra data; [isLocal] marks a record made here when the room had none.
 */
data class HivePeerInfo(
    val peerId: String,
    val name: String?,
    val picture: String,
    val state: StageStatus?,
    val meta: HivePeerMeta?,
    val userId: String?,
    val customId: String?,
    val extra: JsonElement?,
    val isLocal: Boolean = false,
    val presetId: String? = null,
)

/** What changed in the room. */
sealed class RoomEvent {
    data class HivePeerUpdated(val hivePeerInfo: HivePeerInfo) : RoomEvent()
    data class HivePeerRemoved(val peerId: String) : RoomEvent()
    object HivePeersCleared : RoomEvent()
}

/** The peers of a hive room: who is in it, their updates, and a host's removing them. */
interface RoomSocketHandler {
    suspend fun getAllRoomPeers(): List<HivePeerInfo>

    suspend fun getRoomPeer(peerId: String): HivePeerInfo?

    fun roomEvents(): Flow<RoomEvent>

    /** Forgets a peer a host has removed. */
    fun removePeer(peerId: String)

    /** Forgets every peer (a host removed them all). */
    fun removeAll()
}
