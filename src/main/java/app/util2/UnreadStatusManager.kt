package app.util2

import app.data.model.PermissionsHolder

/** Whether the community has unread messages, for the badge of the community tab. */
object UnreadStatusManager {
    interface UnreadStatusListener {
        fun onUnreadChanged(hasUnread: Boolean)
    }

    private val listeners = ArrayList<UnreadStatusListener>()

    fun addListener(listener: UnreadStatusListener) {
        listeners.add(listener)
    }

    /** Told once a message was marked unread (or read again). */
    abstract class UnreadCallback {
        abstract fun onSuccess(markUnread: PermissionsHolder)
        abstract fun onFailure()
    }

    private val unreadMessages = HashSet<String>()

    /**
     * Marks the message unread when the permissions allow it, else read again, and tells the
     * listeners whether any message of the community is still unread.
     */
    fun markUnread(channelId: String, communityId: String, messageId: String, permissions: PermissionsHolder, callback: UnreadCallback) {
        val key = "$communityId/$channelId/$messageId"
        if (permissions.CAN_MARK_AS_UNREAD) unreadMessages.add(key) else unreadMessages.remove(key)
        val hasUnread = unreadMessages.any { it.startsWith("$communityId/") }
        listeners.forEach { it.onUnreadChanged(hasUnread) }
        callback.onSuccess(permissions)
    }
}
