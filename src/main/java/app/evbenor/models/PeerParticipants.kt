package app.evbenor.models

import app.chat.ParticipantFlags
import app.meeting.ParticipantController
import app.meeting.StageStatus
import app.stream.MeetingChatMessage
import host.RoomNodeController
import socket.inbound.WebSocketMeetingPeerUser
import socket.inbound.WebSocketStageStatus

/**
 * The participant a peer of the room-node's join or peer-joined message stands for: its ids and
 * name, its role flags (the room's metaFlags when sent, else its own), whether it is hidden or
 * removed, its media state and stage status. The local participant is itself.
 */
internal fun participantOf(
    peer: WebSocketMeetingPeerUser,
    selfParticipant: SelfParticipant,
    participantController: ParticipantController,
    hostController: RoomNodeController,
): Participant {
    if (peer.id == selfParticipant.metaId) return selfParticipant
    val roleFlags = peer.metaFlags ?: peer.flags
    return Participant(
        id = peer.id,
        userId = peer.userId ?: peer.id,
        name = peer.name ?: "",
        imageUrl = peer.imageUrl,
        isHost = roleFlags.isHost,
        customId = peer.customParticipantId,
        flags = ParticipantFlags(
            recorder = roleFlags.isRecorder,
            hidden = roleFlags.hiddenParticipant || peer.user.hidden,
            isRemoved = peer.user.removed,
        ),
        presetName = peer.presetName ?: "",
        participantController = participantController,
        hostController = hostController,
        // a remote peer's preset is not sent; it is granted nothing here
        permissions = MeetingChatMessage(),
    ).apply {
        peerId = peer.id
        audioEnabled = !peer.audioMuted
        videoEnabled = peer.videoEnabled
        stageStatus = peer.stageStatus.toStageStatus()
    }
}

private fun WebSocketStageStatus?.toStageStatus(): StageStatus = when (this) {
    WebSocketStageStatus.ON_STAGE -> StageStatus.ON_STAGE
    WebSocketStageStatus.REQUESTED_TO_JOIN_STAGE -> StageStatus.REQUESTED_TO_JOIN_STAGE
    WebSocketStageStatus.ACCEPTED_TO_JOIN_STAGE -> StageStatus.ACCEPTED_TO_JOIN_STAGE
    else -> StageStatus.OFF_STAGE
}
