package listeners

/** Told how joining the room goes: under way, left, or failed. */
interface EventController {
    fun onJoining() {}
    fun onJoined() {}
    fun onLeft() {}
    fun onError(exception: Exception) {}
}
