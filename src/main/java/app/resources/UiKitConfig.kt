package app.resources

data class UiKitConfig(
    val notificationsConfig: NotificationsConfig = NotificationsConfig()
) {
    /** Which events the meeting screen tells of (features.chat.enabled, ...). */
    val features: NotificationsConfig get() = notificationsConfig

    /**
     * Prints under the name DyteUIKitConfig instead of the class name.
     */
    override fun toString(): String =
        "DyteUIKitConfig(notificationsConfig=$notificationsConfig)"
}
