package app.listeners

/** The engine's other name for the local participant's listener. */
typealias MeetingListener = listeners.MeetingListener
