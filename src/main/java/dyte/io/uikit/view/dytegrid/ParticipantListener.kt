package dyte.io.uikit.view.dytegrid

/** The participant events the grid follows, registered with the meeting's participant listeners. */
typealias ParticipantListener = listeners.ParticipantEventsListener
