package events

/** A chat event held back until the chat can handle it: its name and what it carries. */
data class PendingEvent(val name: String, val payload: Any?)
