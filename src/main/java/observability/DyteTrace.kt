/*
 * Holds one timed trace: its id, its start time, and an end time of -1 until set.
 */
package observability

data class DyteTrace(
    val id: String,
    val startedAt: Long,
    var endedAt: Long = -1,
    var isProcessed: Boolean = false,
) {
    override fun toString(): String {
        return "DyteTrace(id=$id, startedAt=$startedAt, endedAt=$endedAt, isProcessed=$isProcessed)"
    }
}
