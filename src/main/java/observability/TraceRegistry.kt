/*
 * Keeps open traces by id under a lock; ending a trace logs its duration in milliseconds through
 * DyteLogger and then drops it.
 */
package observability

import clock.WallClock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class TraceRegistry : Tracer {
    private val traces = ArrayList<DyteTrace>()
    private val lock = ReentrantLock() // For thread safety

    private fun currentTime(): Long {
        return WallClock.now().toMillis()
    }

    override fun startTrace(id: String) {
        lock.withLock {
            // A second start with an id that is already open is ignored, so the first start time
            // stands.
            if (traces.find { it.id == id } == null) {
                val trace = DyteTrace(id = id, startedAt = currentTime())
                traces.add(trace)
            }
        }
    }

    override fun endTrace(id: String) {
        lock.withLock {
            val trace = traces.find { it.id == id }
            trace?.let {
                it.endedAt = currentTime()
                val duration = it.endedAt - it.startedAt
                DyteLogger.debug("Tracer::${it.id} took $duration", mapOf("traceId" to it.id, "traceTimeTaken" to duration.toString()))
                // The trace is removed only after its duration is logged; an end for an unknown id
                // does nothing.
                traces.removeAll { trace -> trace.id == id }
            }
        }
    }
}
