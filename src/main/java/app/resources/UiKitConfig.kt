package app.resources

data class UiKitConfig(
    val notificationsConfig: NotificationsConfig = NotificationsConfig()
) {
    /**
     * Prints under the name DyteUIKitConfig instead of the class name.
     */
    override fun toString(): String =
        "DyteUIKitConfig(notificationsConfig=$notificationsConfig)"
}
