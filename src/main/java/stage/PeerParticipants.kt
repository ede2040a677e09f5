package stage

import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import app.evbenor.models.participantOf
import app.meeting.ParticipantController
import host.RoomNodeController
import socket.inbound.WebSocketMeetingPeerUser

/** The meeting's participant a joining room-node peer stands for, as the stage builds it. */
internal fun WebSocketMeetingPeerUser.Companion.toParticipant(
    payload: WebSocketMeetingPeerUser,
    selfParticipant: SelfParticipant,
    participantController: ParticipantController,
    hostController: RoomNodeController,
): Participant = participantOf(payload, selfParticipant, participantController, hostController)
