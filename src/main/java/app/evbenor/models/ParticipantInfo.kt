package app.evbenor.models

/** A peer of the meeting as the UI kit's tags and tiles name it. */
typealias ParticipantInfo = Participant
