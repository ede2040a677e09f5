/*
 * Holds one notification setting for each meeting event (join, leave, chat and polls), and each
 * one defaults to a toast with no sound. The short getters return the same stored objects under
 * the names the meeting screen reads.
 */
package app.resources

data class NotificationsConfig(
    val participantJoinConfig: NotificationConfig = NotificationConfig(true),
    val participantLeaveConfig : NotificationConfig = NotificationConfig(true),
    val chatNotificationConfig : NotificationConfig = NotificationConfig(true),
    val pollNotificationConfig : NotificationConfig = NotificationConfig(true)
) {
    /**
     * Each alias returns its constructor field as is, so a change to the constructor value shows
     * up here with nothing else to update.
     */
    val participantJoined: NotificationConfig get() = participantJoinConfig
    val participantLeft: NotificationConfig get() = participantLeaveConfig
    val chat: NotificationConfig get() = chatNotificationConfig
    val polls: NotificationConfig get() = pollNotificationConfig

    override fun toString(): String =
        "DyteUiKitNotificationsConfig(participantJoinConfig=$participantJoinConfig, participantLeaveConfig=$participantLeaveConfig, chatNotificationConfig=$chatNotificationConfig, pollNotificationConfig=$pollNotificationConfig)"
}
