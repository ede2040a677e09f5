package socketio

/**
 * Wraps an undo action; unsubscribe runs it each time it is called, with no guard against repeats.
 */
class Subscription(private val callback: () -> Unit) {

    /**
     * Disposes of the event subscription.
     */
    fun unsubscribe() {
        callback.invoke()
    }

    companion object Factory {
        /**
         * Creates a [Subscription] for the given event emitter and event name.
         *
         * @param emitter The [EventEmitter] to listen for events on.
         * @param eventName The name of the event to listen for.
         * @param callback The callback to invoke when the event is emitted.
         * @return A [Subscription] that can be used to unsubscribe.
         */
        fun subscribe(
            emitter: EventEmitter,
            eventName: String,
            callback: (Any?) -> Unit
        ): Subscription {
            emitter.addListener(eventName, callback)
            return Subscription {
                Logger.debug("DESTROYING event listener for $eventName")
                // Removal matches the same callback reference that was registered, so an
                // equivalent but separate lambda would not be removed.
                emitter.removeListener(eventName, callback)
            }
        }
    }
}
