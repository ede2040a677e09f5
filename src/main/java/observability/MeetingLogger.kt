package observability

/** Meeting-level log lines, kept with the engine's other logs. */
object MeetingLogger {
    fun infoDefault(message: String) {
        DyteLogger.info(message)
    }
}
