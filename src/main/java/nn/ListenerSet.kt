package nn

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The listeners one part of the meeting keeps: m0 adds, d0 removes, and emit tells each one in the
 * order they came. Adding the same listener twice keeps one copy.
 */
open class ListenerSet<T> {
    private val listeners = CopyOnWriteArraySet<T>()

    open fun m0(listener: T) {
        listeners.add(listener)
    }

    open fun d0(listener: T) {
        listeners.remove(listener)
    }

    fun emit(event: (T) -> Unit) {
        listeners.forEach(event)
    }

    val size: Int get() = listeners.size
}
