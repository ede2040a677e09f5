package listeners

/** The participant events, as the meeting screens name their listener. */
typealias ParticipantListener = ParticipantEventsListener
