package nn

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The listeners one part of the meeting keeps: add and remove them, and emit tells each one in the
 * order they came. Adding the same listener twice keeps one copy.
 */
open class ListenerSet<T> {
    private val listeners = CopyOnWriteArraySet<T>()

    open fun add(listener: T) {
        listeners.add(listener)
    }

    open fun remove(listener: T) {
        listeners.remove(listener)
    }

    fun emit(event: (T) -> Unit) {
        listeners.forEach(event)
    }

    val size: Int get() = listeners.size
}
