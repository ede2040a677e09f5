/*
 * Keeps one shared list of FrameProcessor entries guarded by a Mutex.
 */
package media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex

object VideoMiddlewares {
    private val scope = CoroutineScope(newSingleThreadContext("DyteVideoMiddlewares"))

    private val mutex = Mutex()

    private val middlewares = ArrayList<FrameProcessor>()

    /**
     * runBlocking blocks the calling thread until the lock is free, then returns the backing list
     * itself, not a copy.
     */
    fun getVideoMiddlewares(): List<FrameProcessor> = runBlocking {
        mutex.lock()
        try {
            return@runBlocking middlewares
        } finally{
            mutex.unlock()
        }
    }
}
