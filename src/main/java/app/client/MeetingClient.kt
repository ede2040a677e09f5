package app.client

/** The meeting client as the meeting screens name it. */
typealias MeetingClient = dyte.core.DyteMobileClient
