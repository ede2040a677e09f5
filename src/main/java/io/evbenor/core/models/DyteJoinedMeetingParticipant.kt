package io.evbenor.core.models

/** A participant who has joined the meeting, as the participants list names it. */
typealias DyteJoinedMeetingParticipant = app.evbenor.models.Participant
