package app.evbenor.models

/** The joined meeting's details, as the UI kit names them. */
typealias MeetingInfo = app.meeting.MeetingInfo
