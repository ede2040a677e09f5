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

/** A peer that joined the room, as the room node sends it (its peer id, user and stage state). */
@Serializable
data class WebSocketMeetingPeerUser(
    val id: String,
    val userId: String? = null,
    val name: String? = null,
    val imageUrl: String? = null,
    val customParticipantId: String? = null,
    val audioMuted: Boolean = true,
    val videoEnabled: Boolean = false,
    val stageStatus: WebSocketStageStatus? = null,
    val presetName: String? = null,
    val flags: PeerFlags = PeerFlags(),
    val metaFlags: PeerFlags? = null,
    val user: PeerPresence = PeerPresence(),
) : SocketPayload() {
    val peerId: String get() = id

    /** A peer the hive told of: its ids, name and whether its microphone and camera are off. */
    constructor(
        id: String,
        userId: String?,
        flags: PeerMediaFlags,
        name: String?,
        audioMuted: Boolean,
        fromHive: Boolean,
        names: PeerNames,
        videoMuted: Boolean,
    ) : this(id = id, userId = userId, name = name, audioMuted = audioMuted || flags.audioMuted, videoEnabled = !(videoMuted || flags.videoMuted))

    companion object {
        /** The participant this peer stands for in the meeting (the local participant is itself). */
        fun fromPayload(
            payload: WebSocketMeetingPeerUser,
            selfParticipant: app.evbenor.models.SelfParticipant,
            participantController: app.meeting.ParticipantController,
            hostController: host.RoomNodeController,
        ): app.evbenor.models.Participant = app.evbenor.models.participantOf(payload, selfParticipant, participantController, hostController)

        fun toParticipant(
            payload: WebSocketMeetingPeerUser,
            selfParticipant: app.evbenor.models.SelfParticipant,
            participantController: app.meeting.ParticipantController,
            hostController: host.RoomNodeController,
        ): app.evbenor.models.Participant = fromPayload(payload, selfParticipant, participantController, hostController)
    }
}

typealias PeerJoinedPayload = WebSocketMeetingPeerUser
typealias PeerLeftPayload = WebSocketPeerLeftModel

/** One page of the grid: the peers the room node put on it. */
@Serializable
data class PageResponse(val peers: List<String> = emptyList()) : SocketPayload()
