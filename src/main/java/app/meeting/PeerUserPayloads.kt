package app.meeting

import app.evbenor.models.Participant
import app.evbenor.models.SelfParticipant
import app.evbenor.models.participantOf
import host.RoomNodeController
import socket.inbound.WebSocketMeetingPeerUser

/** The meeting's participant a room-node peer stands for (the local one for this peer itself). */
internal fun WebSocketMeetingPeerUser.Companion.fromPayload(
    payload: WebSocketMeetingPeerUser,
    selfParticipant: SelfParticipant,
    participantController: ParticipantController,
    hostController: RoomNodeController,
): Participant = participantOf(payload, selfParticipant, participantController, hostController)
