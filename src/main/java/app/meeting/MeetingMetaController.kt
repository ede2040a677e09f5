package app.meeting

import app.evbenor.models.MeetingType
import app.stream.StreamCapabilities
import java.util.UUID

/**
 * The meeting's settings and identity as the engine reads them: the room and meeting it joins,
 * the participant's auth token and peer id (a fresh one on each rejoin), the meeting's kind and
 * media backend, the server, and the room uuid and session the room reports.
 */
class MeetingMetaController(
    private var roomName: String,
    private var meetingId: String,
    private var authToken: String,
    private val meetingType: MeetingType,
    private val meetingConfig: MeetingConfig,
    private val serverUrl: String,
    private val userName: String,
    private val organizationId: String,
    private val capabilities: StreamCapabilities = StreamCapabilities(),
    private var peerId: String = UUID.randomUUID().toString(),
) : MeetingInfo {
    private var roomUuid: String = ""
    private var sessionId: String = ""
    private val joinRequestId: String = UUID.randomUUID().toString()

    @Volatile
    private var connected = false

    override fun getCapabilities(): StreamCapabilities = capabilities

    override fun setRoomName(roomName: String) {
        this.roomName = roomName
    }

    override fun setMeetingId(meetingId: String) {
        this.meetingId = meetingId
    }

    override fun getAuthToken(): String = authToken

    override fun getRoomName(): String = roomName

    override fun getMeetingId(): String = meetingId

    override fun getMeetingConfig(): MeetingConfig = meetingConfig

    override fun getPeerId(): String = peerId

    override fun setPeerId(peerId: String) {
        this.peerId = peerId
    }

    override fun setAuthToken(authToken: String) {
        this.authToken = authToken
    }

    override fun isConnected(): Boolean = connected

    /** Set by the socket controller as the room connection comes and goes. */
    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    override fun getMeetingType(): MeetingType = meetingType

    override fun getServerUrl(): String = serverUrl

    override fun getUserName(): String = userName

    override fun getSessionId(): String = sessionId

    /** The session the room reports once joined. */
    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    override fun getOrganizationId(): String = organizationId

    override fun getNewPeerId(): String = UUID.randomUUID().toString().also { peerId = it }

    override fun getParticipantId(): String = peerId

    override fun getRoomUuid(): String = roomUuid

    override fun setRoomUuid(roomUuid: String) {
        this.roomUuid = roomUuid
    }

    override fun getRoomId(): String = joinRequestId
}
