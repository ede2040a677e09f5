/*
 * Wraps a mutable list so that every read and write runs under one ReentrantLock. Each method
 * returns a fresh list or a value, never the list itself, and several members are aliases that
 * route to the same locked operation.
 */
package app.util2

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class LockedList<T> {
    private val items = mutableListOf<T>()
    private val lock = ReentrantLock()

    fun add(item: T): Boolean = lock.withLock { items.add(item) }

    /**
     * Removes only the first equal item, since add allows duplicates.
     */
    fun remove(item: T): Boolean = lock.withLock { items.remove(item) }

    /**
     * The predicate runs while the lock is held, so other threads wait until it returns. Because
     * the lock is reentrant, the predicate may call back into this list on the same thread.
     */
    fun anyMatch(function: (T) -> Boolean): Boolean = lock.withLock { items.any { function.invoke(it) } }

    fun filter(function: (T) -> Boolean): List<T> = lock.withLock { items.filter { function.invoke(it) } }

    fun firstOrNull(function: (T) -> Boolean): T? = lock.withLock { items.firstOrNull { function.invoke(it) } }

    fun <R> map(function: (T) -> R): List<R> = lock.withLock { items.map { function.invoke(it) } }

    fun none(function: (T) -> Boolean): Boolean = noneMatch(function)

    fun any(function: (T) -> Boolean): Boolean = anyMatch(function)

    fun noneMatch(function: (T) -> Boolean): Boolean = lock.withLock { items.none { function.invoke(it) } }

    fun count() = lock.withLock { items.count() }

    fun size() = count()

    fun find(function: (T) -> Boolean): T? = firstOrNull(function)

    fun toList() = lock.withLock { items.toList() }

    fun snapshot() = toList()

    /** Every item, as a copy. */
    val all: List<T> get() = toList()
}
