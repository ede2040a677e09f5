package client

/** The meeting client as the control bars name it. */
typealias MeetingClient = dyte.core.DyteMobileClient
