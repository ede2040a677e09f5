/*
 * Mutable list that reads from the list it was given until the first set, add or remove, which
 * copies it into an ArrayList. Each of these methods compares list to original by identity to
 * decide whether to copy, so the source list is never written to. Serialization writes a plain
 * ArrayList of the current contents, and getList returns whichever list is current.
 */
package app.collections

import java.io.ObjectStreamException
import java.io.Serializable
import java.util.ArrayList
import java.util.RandomAccess

/**
 * List that reads from [original] until the first change, which switches it to a private copy.
 */
class MutableOnWriteList<T>(private var original: List<T>) : AbstractMutableList<T>(), RandomAccess, Serializable {

    private var list: List<T> = original

    @Throws(ObjectStreamException::class)
    private fun writeReplace(): Any = ArrayList(list)

    override val size: Int get() = list.size

    override fun get(index: Int): T = list.get(index)

    override fun set(index: Int, element: T): T {
        if (list === original) list = ArrayList<T>(original)

        return (list as ArrayList<T>).set(index, element)
    }

    override fun add(index: Int, element: T) {
        if (list === original) list = ArrayList<T>(original)

        (list as ArrayList<T>).add(index, element)
    }

    override fun removeAt(index: Int): T {
        if (list === original) list = ArrayList<T>(original)

        return (list as ArrayList<T>).removeAt(index)
    }

    fun getList() = list
}
