/*
 * Read-only list backed by its own ArrayList copy, so later changes to the source list do not show
 * through. When serialized, writeReplace substitutes an unmodifiable view of that copy, so readers
 * get a standard list type.
 */
package app.collections

import java.io.ObjectStreamException
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.RandomAccess

/**
 * Read-only list that keeps its own copy of the given elements.
 */
internal class ImmutableList<T>(
    list: List<T>
) : AbstractList<T>(), RandomAccess, Serializable {

    private val items: ArrayList<T> = ArrayList(list)

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any = Collections.unmodifiableList(items)

    override val size: Int
        get() = items.size

    override fun get(index: Int): T = items[index]

    override fun toArray(): Array<Any?> = items.toTypedArray<Any?>()
}
