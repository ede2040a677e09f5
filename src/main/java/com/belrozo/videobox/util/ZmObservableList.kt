/*
 * Wraps an ArrayList so that each overridden mutator reports its change to registered observers.
 * Each mutator calls the superclass first. Those returning Boolean notify only when the call
 * reports a change, while add at an index, clear and removeAt notify after every call that
 * returns. Each observer receives its element callback and then onSizeChanged before the next
 * observer is visited.
 */
package com.belrozo.videobox.util

import us.zoom.proguard.ListObserver

class ZmObservableList<E> : ArrayList<E>() {

    /**
     * Kept in a HashSet, so an observer equal to one already registered is stored once, and
     * notification order need not match registration order.
     */
    private val observers = HashSet<ListObserver<E>>()

    fun removeObserver(observer: ListObserver<E>) {
        observers.remove(observer)
    }

    private inline fun forEachObserver(action: ListObserver<E>.() -> Unit) {
        observers.forEach { currentObserver : ListObserver<E> ->
            currentObserver.action()
        }
    }

    fun addObserver(observer: ListObserver<E>) {
        observers.add(observer)
    }
    override val size: Int get() = super.size

    // Runs the action only when the receiver is true and passes the receiver through.
    private inline fun Boolean.invokeIf(action: () -> Unit): Boolean {
        if (this)
            action()

        return this
    }

    override fun add(element: E): Boolean {
        // Observers run only when super.add reports true, and that Boolean is returned to the
        // caller unchanged.
        return super.add(element).invokeIf {
            forEachObserver {
                onAdded(element)
                onSizeChanged()
            }
        }
    }

    override fun remove(element: E): Boolean {
        return super.remove(element).invokeIf {
            forEachObserver {
                onRemoved(element)
                onSizeChanged()
            }
        }
    }

    override fun add(index: Int, element: E) {
        super.add(index, element)
        forEachObserver {
            onAdded(element)
            onSizeChanged()
        }
    }

    /**
     * Observers get onClear and onSizeChanged even when the list was already empty.
     */
    override fun clear() {
        super.clear()
        forEachObserver {
            onClear()
            onSizeChanged()
        }
    }

    /**
     * The element passed to observers comes from super.removeAt. An index out of range throws
     * before any observer is called.
     */
    override fun removeAt(index: Int): E {
        return super.removeAt(index).also { removedItem: E ->
            forEachObserver {
                onRemoved(removedItem)
                onSizeChanged()
            }
        }
    }

    /**
     * Observers get the whole collection in a single onAdded call. An empty collection leaves the
     * list unchanged, so nobody is notified.
     */
    override fun addAll(elements: Collection<E>): Boolean = super.addAll(elements).invokeIf {
        forEachObserver {
            onAdded(elements)
            onSizeChanged()
        }
    }

    override fun addAll(index: Int, elements: Collection<E>): Boolean = super.addAll(index, elements).invokeIf {
        forEachObserver {
            onAdded(elements)
            onSizeChanged()
        }
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        // Captured before super.retainAll changes the list, because the dropped elements can't be
        // found afterwards; for example, list [a, b, c] retaining [b] reports [a, c].
        val removed = this
            .filter { s: E ->
                !elements.contains(s)
            }
        // Converting to a set turns each membership test inside retainAll into a hash lookup.
        return super.retainAll(elements.toSet()).invokeIf {
            forEachObserver {
                onRemoved(removed)
                onSizeChanged()
            }
        }
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // Built from the argument rather than the list, so only arguments present before removal
        // are reported.
        val removed = elements
            .filter { s: E ->
                contains(s)
            }
        return super.removeAll(elements.toSet()).invokeIf {
            forEachObserver {
                onRemoved(removed)
                onSizeChanged()
            }
        }
    }
}
