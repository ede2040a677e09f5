package app.meeting

/** Where a meeting's livestream stands. */
enum class LivestreamState {
    IDLE,
    STARTING,
    LIVESTREAMING,
    STOPPING,
}
