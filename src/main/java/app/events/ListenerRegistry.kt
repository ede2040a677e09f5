/*
 * Stores a set of listeners per key in a HashMap guarded by one ReentrantLock, and runs a lambda
 * against each listener of a key. Every read and write of the map happens inside the lock, while
 * dispatch calls the listeners only after releasing it.
 */
package app.events

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Thread-safe registry for storing listeners keyed by an arbitrary identifier
 * and dispatching lambdas to those listeners.
 */
open class ListenerRegistry<EventKeyType, EventListenerType>{
    private val listenersByKey = HashMap<EventKeyType, MutableSet<EventListenerType>>()
    private val lock: ReentrantLock = ReentrantLock()

    open fun addListener(key: EventKeyType, listener: EventListenerType) {
        lock.withLock {
            val set = listenersByKey[key] ?: mutableSetOf<EventListenerType>().also {
                listenersByKey[key] = it
            }
            set.add(listener)
        }
    }

    open fun clear() {
        lock.withLock {
            listenersByKey.clear()
        }
    }

    open fun removeKey(key: EventKeyType) {
        lock.withLock {
            listenersByKey.remove(key)
        }
    }

    open fun copyListeners(key: EventKeyType, newKey: EventKeyType) {
        lock.withLock {
            // Replaces any set already under newKey with a copy and leaves key's set in place;
            // e.g. if key holds {a, b} and newKey holds {c}, newKey ends as {a, b}. A missing or
            // empty source set changes nothing.
            val listeners = listenersByKey[key] ?: return
            if (listeners.isNotEmpty()) {
                listenersByKey[newKey] = listeners.toMutableSet()
            }
        }
    }

    open fun dispatch(key: EventKeyType, eventBlock: (EventListenerType) -> Unit) {
        // Copying to a list under the lock lets listeners add or remove entries during dispatch
        // without touching the list being iterated.
        val snapshot = lock.withLock {
            listenersByKey[key]?.let { listeners ->
                listeners.toList()
            }
        } ?: return
        snapshot.forEach { listener ->
            try {
                eventBlock(listener)
            } catch (e: Exception) {
                // Listener failures are ignored
            }
        }
    }

    /** Moves [key]'s listeners over to [newKey] (a peer that reconnected under a new id). */
    open fun transferListeners(key: EventKeyType, newKey: EventKeyType) = copyListeners(key, newKey)

    open fun removeListeners(key: EventKeyType) = removeKey(key)

    open fun removeListener(key: EventKeyType, listener: EventListenerType) {
        lock.withLock {
            listenersByKey[key]?.remove(listener)
        }
    }
}
