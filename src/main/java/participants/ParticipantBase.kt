package participants

/** The participant controller's name for any peer of the meeting, the local one included. */
typealias ParticipantBase = app.evbenor.models.Participant
