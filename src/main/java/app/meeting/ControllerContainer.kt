package app.meeting

/** The meeting's services, as the hive controller names them. */
typealias ControllerContainer = MeetingServices
