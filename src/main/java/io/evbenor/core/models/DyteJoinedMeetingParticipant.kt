package io.evbenor.core.models

/** A participant who has joined the meeting, as the participants list names it. */
typealias DyteJoinedMeetingParticipant = app.evbenor.models.Participant

/** Whether the peer is the one pinned in the room (the participants list shows a pin for it). */
fun DyteJoinedMeetingParticipant.G(): Boolean = participantController.getPinnedParticipant()?.metaId == metaId

/** The peer's id in the room (its meta id). */
fun DyteJoinedMeetingParticipant.f(): String = metaId
