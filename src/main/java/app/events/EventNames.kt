package app.events

/** A telemetry event of the meeting: its name (call_join_begin, ...) and what it reports. */
data class EventNames(val name: String, val metaData: Map<String, String> = emptyMap())
