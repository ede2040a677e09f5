/*
 * Holds the timing breakdown of one rendered frame and recycles instances through a shared, capped
 * free list. Callers take a record from obtain(), fill its fields, and hand it back with
 * recycle(), which clears it and pushes it onto the list under POOL_LOCK. obtain() pops the head
 * of that list, or allocates a new record when the list is empty.
 */
package us.zoom.apm.fps

class FrameRecord {

    companion object {
        /**
         * Once 720 records are pooled, further recycled records are not linked in and are left to
         * the garbage collector.
         */
        private const val MAX_POOL_SIZE = 720

        // Recycled records form a singly linked list through nextInPool.
        private var poolHead: FrameRecord? = null
        private var poolSize = 0
        private val POOL_LOCK = Object()

        fun obtain(): FrameRecord {
            synchronized(POOL_LOCK) {
                val head = poolHead
                if (head != null) {
                    poolHead = head.nextInPool
                    // Unlinking the popped record keeps it from still pointing into the rest of
                    // the pool.
                    head.nextInPool = null
                    poolSize--
                    return head
                }
            }
            // Allocation happens outside the lock, so only list manipulation is serialised.
            return FrameRecord()
        }
    }

    var page: String = "unknown"
    var intendedVsyncTime: Long = 0L
    var realVsyncTime: Long = 0L
    var totalDuration: Long = 0L
    var inputHandlingTime = 0L
    var animationDuration = 0L
    var layoutMeasureDuration = 0L
    var drawDuration = 0L
    private var nextInPool: FrameRecord? = null

    private fun reset() {
        // A reused record starts with an empty page, while a newly constructed one starts with
        // "unknown".
        page = ""
        intendedVsyncTime = 0L
        realVsyncTime = 0L
        totalDuration = 0L
        inputHandlingTime = 0L
        animationDuration = 0L
        layoutMeasureDuration = 0L
        drawDuration = 0L
    }

    fun recycle() {
        reset()
        synchronized(POOL_LOCK) {
            if (poolSize < MAX_POOL_SIZE) {
                nextInPool = poolHead
                poolHead = this
                poolSize++
            }
        }
    }

    override fun toString(): String {
        return "ZMFrameRecord(page=$page, intentedVsyncTime=$intendedVsyncTime, realVsyncTime=$realVsyncTime, " +
                "totalDuration=$totalDuration, inputHandlingTime=$inputHandlingTime, animationDuration=$animationDuration, " +
                "layoutMeasureDuration=$layoutMeasureDuration, drawDuration=$drawDuration)"
    }
}
