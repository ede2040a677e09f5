/*
 * Lists live poll and leaderboard event kinds, each paired with a string label.
 */
package app.poll

enum class LiveEventType(val label: String) {
    POLL_CREATE("POLL_CREATE"),
    POLL_ANSWER("POLL_ANSWER"),
    POLL_END("POLL_END"),
    POLL_LEADERBOARD("POLL_LEADERBOARD"),
    LIVE_CLASS_LEADERBOARD("LIVE_CLASS_LEADERBOARD"),
    /**
     * Its label reverses the constant's word order, so name() and label differ here.
     */
    POLL_ADD_TIME("POLL_TIME_ADD");

    companion object
}
