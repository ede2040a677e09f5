/*
 * Keeps items in a CopyOnWriteArrayList and takes a lock around each write. Reads such as get,
 * find, size and distinctBy go straight to the list without the lock. Every write copies the
 * backing array.
 */
package app.util2

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.reflect.KProperty1

class SynchronizedList<T> {

    private val lock = ReentrantLock()
    private var items = CopyOnWriteArrayList<T>()

    fun add(index: Int, item: T) = insert(index, item)

    /**
     * An index outside 0..size throws IndexOutOfBoundsException.
     */
    fun insert(index: Int, item: T) = lock.withLock { items.add(index, item) }

    /**
     * Returns the backing list itself rather than a copy, so the caller sees later adds and
     * removals.
     */
    fun getItems(): List<T> = items

    fun add(item: T): Boolean = lock.withLock { items.add(item) }

    fun addAll(elements: Collection<T>): Boolean = lock.withLock { items.addAll(elements) }

    fun clear() = lock.withLock { items.clear() }

    /**
     * Keeps the first item for each distinct property value, in list order.
     */
    fun distinctBy(property: KProperty1<T, String>): List<T> = items.distinctBy(property)

    fun find(function: (T) -> Boolean): T? = items.find(function)

    operator fun get(index: Int): T = items[index]

    val size: Int get() = items.size

    val isEmpty: Boolean get() = items.isEmpty()

    fun removeAll(function: (T) -> Boolean): Boolean = lock.withLock { items.removeAll(function) }

    fun removeIf(function: (T) -> Boolean): Boolean = removeAll(function)

    fun snapshot(): List<T> = lock.withLock { items.toList() }

    fun removeAt(index: Int): T = lock.withLock { items.removeAt(index) }
}
