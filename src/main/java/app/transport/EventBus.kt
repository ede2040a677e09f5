/*
 * Keeps a lock-guarded map from event key to a set of listeners. Subscribe, unsubscribe and clear
 * change it under the lock. Dispatch copies one key's listeners under the lock, then calls each
 * outside it, logging and swallowing any listener exception so later listeners still run.
 */
package app.transport

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class EventBus<EventKeyType, EventListenerType>(
    private val logger: Logger?,
) {
    private val listeners = HashMap<EventKeyType, MutableSet<EventListenerType>>()
    private val lock = ReentrantLock()

    /**
     * Returns false when this listener is already registered for the key, since the set ignores
     * duplicates.
     */
    fun subscribe(e: EventKeyType, listener: EventListenerType): Boolean = lock.withLock {
        listeners.getOrPut(e) { mutableSetOf() }.add(listener)
    }

    fun clear() = lock.withLock {
        listeners.clear()
    }

    fun dispatch(e: EventKeyType, eventBlock: (EventListenerType) -> Unit) {
        // Snapshot the listeners under the lock so callbacks run without holding it.
        val listenersCopy = lock.withLock { listeners[e]?.toList() } ?: return

        listenersCopy.forEach { listener ->
            try {
                eventBlock(listener)
            } catch (ex: Exception) {
                logger?.debug("Sockrates::error in listener of event $e::${ex.message}")
            }
        }
    }

    fun unsubscribe(e: EventKeyType, listener: EventListenerType): Boolean = lock.withLock {
        listeners[e]?.remove(listener) ?: false
    }
}
