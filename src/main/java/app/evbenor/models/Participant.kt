package app.evbenor.models

import app.chat.ParticipantFlags
import app.meeting.ParticipantController
import app.meeting.StageStatus
import app.stream.MeetingChatMessage
import host.RoomNodeController
import io.evbenor.core.VideoView
import io.evbenor.webrtc.VideoStreamTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A peer of the meeting: who it is, its media and its place on stage. `id` is its peer id in the
 * room (its meta id); a host's disableAudio/disableVideo on another peer mutes it through the room.
 */
open class Participant internal constructor(
    val id: String,
    open val userId: String,
    open var name: String,
    open val imageUrl: String?,
    open val isHost: Boolean,
    open val customId: String?,
    open val flags: ParticipantFlags,
    open val presetName: String,
    internal val participantController: ParticipantController,
    internal val hostController: RoomNodeController,
    permissions: MeetingChatMessage,
) {
    /** The preset's permissions the peer joined with. */
    private val presetPermissions = permissions

    protected val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)

    /** The socket's peer id once the peer is connected to the room. */
    var peerId: String? = null

    var audioEnabled: Boolean = false
    var videoEnabled: Boolean = false
    var videoTrack: VideoStreamTrack? = null
    var screenShareTrack: VideoStreamTrack? = null

    @get:JvmName("stageStatus")
    @set:JvmName("stageStatus")
    var stageStatus: StageStatus = StageStatus.OFF_STAGE

    fun getStageStatus(): StageStatus = stageStatus

    fun j(): StageStatus = stageStatus

    /** The view the peer's video is drawn in; dropped (null) when its video goes off. */
    private var videoViewRef: VideoView? = null

    fun setVideoView(view: VideoView?) {
        videoViewRef = view
    }

    fun setStageStatus(status: StageStatus) {
        stageStatus = status
    }

    open fun getMetaId(): String = id

    val metaId: String
        @JvmName("metaId") get() = getMetaId()

    open fun disableAudio() {
        scope.launch { hostController.muteAudio(id) }
    }

    open fun disableVideo() {
        scope.launch { hostController.muteVideo(id) }
    }
}
