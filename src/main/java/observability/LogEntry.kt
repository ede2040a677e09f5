package observability

/** One buffered line of DyteLogger, until a batch sends it. */
internal data class LogEntry(
    val state: Int,
    val message: String,
    val timestamp: Long,
    val type: EventController,
    val attributes: Map<String, String?>?
) {
    fun toEvent() = LogEvent(
        message = message,
        timestamp = timestamp,
        level = type.name.lowercase(),
        state = state,
        attributes = attributes
    )
}
