package plugins

/** A meeting plugin (a shared web app shown in the meeting) as the UI kit names it. */
typealias MeetingPlugin = app.chat.DytePlugin
