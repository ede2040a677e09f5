package app.util2

/** Whether the community has unread messages, for the badge of the community tab. */
object UnreadStatusManager {
    interface UnreadStatusListener {
        fun onUnreadChanged(hasUnread: Boolean)
    }

    private val listeners = ArrayList<UnreadStatusListener>()

    fun addListener(listener: UnreadStatusListener) {
        listeners.add(listener)
    }
}
