package core

/** The meeting client as the UI kit's views name it. */
typealias MeetingClient = dyte.core.DyteMobileClient
