package app.data.model

/** What a member may do with a message (the mark-as-unread action of the message menu). */
data class PermissionsHolder(
    val CAN_MARK_AS_UNREAD: Boolean = false
)
