package events

/** Told of named events (audio focus, device changes, ...) with their data. */
interface EventHandler {
    fun handleEvent(event: String?, data: Any?)
}
