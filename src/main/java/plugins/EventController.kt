package plugins

/** The engine's event router, as the participant listeners name the source of a media change. */
typealias EventController = app.meeting.EventController
