package app.meeting

import app.evbenor.models.MeetingPermissionInfo

/**
 * Where the local participant stands in the room: whether it joined, and where its request to be
 * let in stands ([Session.status]); read by the socket controller to decide on a rejoin.
 */
class MeetingRoomState(private val info: () -> MeetingInfo) {
    @Volatile
    var isJoined: Boolean = false

    val meetingInfo = Session()

    fun currentState(): MeetingPermissionInfo = meetingInfo.status

    inner class Session {
        @Volatile
        var status: MeetingPermissionInfo = MeetingPermissionInfo.NONE

        fun peerId(): String = info().peerId

        fun authToken(): String = info().authToken

        fun roomName(): String = info().roomName
    }
}
