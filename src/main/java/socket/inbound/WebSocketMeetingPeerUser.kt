package socket.inbound

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import socket.SocketPayload

/** A peer's stage state as the room node reports it. */
@Serializable
enum class WebSocketStageStatus {
    ON_STAGE,
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
}

/** What the room node tells of a peer's role. */
@Serializable
data class PeerFlags(
    val isHost: Boolean = false,
    val isRecorder: Boolean = false,
    val hiddenParticipant: Boolean = false,
    val extra: JsonElement? = null,
)

/** Whether the peer's user takes part in the room (a hidden recorder does not). */
@Serializable
data class PeerPresence(val hidden: Boolean = false, val removed: Boolean = false) {
    fun isPresent(): Boolean = !hidden && !removed
}

/** What the room node says of a peer's display names. */
@Serializable
data class PeerNames(val displayName: String = "", val customName: String = "")

/** A peer that joined the room, as the room node (or, fromHive, the hive) sends it: its peer id, user and stage state. */
@Serializable
data class WebSocketMeetingPeerUser(
    val id: String,
    val userId: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val customParticipantId: String? = null,
    val audioMuted: Boolean = true,
    val videoMuted: Boolean = true,
    val stageStatus: WebSocketStageStatus? = null,
    val presetName: String? = null,
    val flags: PeerFlags = PeerFlags(),
    val metaFlags: PeerFlags? = null,
    val user: PeerPresence = PeerPresence(),
    val fromHive: Boolean = false,
    val names: PeerNames? = null,
) : SocketPayload() {
    val peerId: String get() = id

    val videoEnabled: Boolean get() = !videoMuted

    /** Its fromPayload (the meeting's participant for the peer) is in app.meeting, beside the participant controller. */
    companion object
}

/** A peer's media and role flags under the name the hive controller builds them by. */
typealias PeerMediaFlags = PeerFlags

typealias PeerJoinedPayload = WebSocketMeetingPeerUser
typealias PeerLeftPayload = WebSocketPeerLeftModel

/** One page of the grid: the peers the room node put on it. */
@Serializable
data class PageResponse(val peers: List<String> = emptyList()) : SocketPayload()
