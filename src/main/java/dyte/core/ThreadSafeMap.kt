/*
 * Runs every read and write of a plain map on one dedicated thread. get and remove block the
 * caller until that thread answers, while put only queues the write. Because the thread handles
 * jobs in order, a get issued after a put sees that put's value.
 */
package dyte.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking

/**
 * Thread safe map whose accesses all run on one single-threaded scope.
 */
class ThreadSafeMap<Key, Value> {
    private val map = mutableMapOf<Key, Value>()
    private val scope = CoroutineScope(newSingleThreadContext("synchronizationPool"))

    operator fun get(key: Key): Value? = runBlocking {
        scope.async { map[key] }.await()
    }

    /**
     * On a miss the value is computed on the caller's thread and then stored through put.
     */
    fun getOrPut(key: Key, execute: () -> Value): Value = get(key) ?: execute().also { put(key, it) }

    /**
     * Throws when the key is absent or is mapped to null.
     */
    fun getOrThrow(key: Key) = get(key) ?: throw NoSuchElementException()

    fun remove(key: Key): Value? = runBlocking {
        scope.async { map.remove(key) }.await()
    }

    fun put(key: Key, value: Value) {
        scope.launch { map[key] = value }
    }
}
