/*
 * Keeps per-event listeners, one-shot per-event listeners and catch-all listeners that also
 * receive the event name. emit calls them in that order. One-shot handlers are taken out of the
 * map before they run, so each fires at most once.
 */
package socketio

/**
 * A base class that supports registering and emitting events.
 */
open class EventEmitter {
    private val listeners = mutableMapOf<String, MutableList<(Any?) -> Unit>>()
    private val onceListeners = mutableMapOf<String, MutableList<(Any?) -> Unit>>()
    private val anyListeners = mutableListOf<(String, Any?) -> Unit>()

    fun clear() {
        listeners.clear()
        onceListeners.clear()
        anyListeners.clear()
    }

    open fun emit(event: String, data: Any? = null) {
        // Iterates a copy, so a handler that adds or removes listeners during dispatch does not
        // change the list being walked.
        val handlers = listeners[event]?.toList() ?: emptyList()
        Logger.debug("${handlers.size} event listeners registered for $event")
        handlers.forEach { it(data) }

        if (onceListeners.containsKey(event)) {
            // Removing the list before invoking it means a handler that calls addOnceListener
            // again is queued for the next emit, not this one.
            val onceHandlers = onceListeners.remove(event).orEmpty()
            onceHandlers.forEach { it(data) }
        }

        anyListeners.forEach { it(event, data) }
    }

    /**
     * A null handler drops all per-event and one-shot listeners for the event. Catch-all listeners
     * are never touched here.
     */
    fun removeListener(event: String, handler: ((Any?) -> Unit)?) {
        if (handler != null) {
            listeners[event]?.remove(handler)
            onceListeners[event]?.remove(handler)

            // Empty lists are pruned so a fully unsubscribed event leaves no key behind.
            if (listeners[event]?.isEmpty() == true) {
                listeners.remove(event)
            }
            if (onceListeners[event]?.isEmpty() == true) {
                onceListeners.remove(event)
            }
        } else {
            listeners.remove(event)
            onceListeners.remove(event)
        }
    }

    fun addListener(event: String, handler: (Any?) -> Unit) {
        if (listeners[event] == null) {
            listeners[event] = mutableListOf()
        }
        listeners[event]?.add(handler)
    }

    fun addOnceListener(event: String, handler: (Any?) -> Unit) {
        if (onceListeners[event] == null) {
            onceListeners[event] = mutableListOf()
        }
        onceListeners[event]?.add(handler)
    }
}
