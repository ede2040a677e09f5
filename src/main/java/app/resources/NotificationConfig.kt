package app.resources

/**
 * Defaults play no sound; only showToast must be given.
 */
data class NotificationConfig(
    val showToast: Boolean,
    val playSound: Boolean = false
) {
    /** Whether the event is told of at all. */
    val enabled: Boolean get() = showToast

    /**
     * Prints under the name DyteNotificationConfig instead of the class name.
     */
    override fun toString(): String =
        "DyteNotificationConfig(showToast=$showToast, playSound=$playSound)"
}
