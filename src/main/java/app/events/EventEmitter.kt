/*
 * Keeps two listener sets, one called on the emitter's own single-thread coroutine context and one
 * called through Dispatchers.Main, and sends an event lambda to both. Adding, copying, clearing
 * and removing are launched onto that private context, so these changes are queued rather than
 * applied by the time the call returns. emitEvent blocks its caller on the same context, runs the
 * first set inline, then posts each main-thread call without waiting for it.
 */
package app.events

import app.listeners.EventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking

open class EventEmitter<T : EventListener> {

    private val listeners = mutableSetOf<T>()
    private val mainThreadListeners = mutableSetOf<T>()

    private val scope = CoroutineScope(newSingleThreadContext("GenericEmitter"))

    fun addListener(listener: T) {
        scope.launch {
            listeners.add(listener)
        }
    }

    open fun addMainThreadListener(listener: T) {
        scope.launch {
            mainThreadListeners.add(listener)
        }
    }

    fun copyFrom(e: EventEmitter<T>) {
        scope.launch {
            listeners.addAll(e.listeners)
            mainThreadListeners.addAll(e.mainThreadListeners)
        }
    }

    fun clear() {
        scope.launch {
            listeners.clear()
            mainThreadListeners.clear()
        }
    }

    open fun emitEvent(event: (T) -> Unit) {
        runBlocking(scope.coroutineContext) {
            listeners.forEach { event(it) }

            val mainThreadScope = CoroutineScope(Dispatchers.Main)
            mainThreadListeners.forEach {
                mainThreadScope.launch {
                    event(it)
                }
            }
        }
    }

    open fun removeMainThreadListener(listener: T) {
        scope.launch {
            mainThreadListeners.remove(listener)
        }
    }
}
