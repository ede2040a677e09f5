package status

import app.data.model.Member

/** The community's member callbacks: picking a channel member for an audio room. */
object UnreadStatusManager {
    interface MemberSelectCallback {
        fun launchAudioRoom(member: Member)
    }
}
