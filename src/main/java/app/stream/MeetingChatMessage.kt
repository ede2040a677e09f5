package app.stream

import app.evbenor.models.ScreenShareAccess
import app.meeting.StageStatus

/**
 * The local participant's permissions as its preset grants them: media, screen share, chat and host
 * controls.
 */
data class MeetingChatMessage(
    val media: MediaPermissions = MediaPermissions(),
    val screenShare: ScreenSharePermissions = ScreenSharePermissions(),
    val chatPermissions: MeetingChatPermissions = MeetingChatPermissions(),
    val host: HostPermissions = HostPermissions(),
    val presetConfig: PresetConfig? = null,
    val canAcceptWaitingRequests: Boolean = false,
    val pollPermissions: PollPermissions = PollPermissions(),
    val pluginPermissions: PluginsPermissions = PluginsPermissions(),
    val roomControls: RoomControls = RoomControls(),
    val roomInfo: RoomInfoPermissions = RoomInfoPermissions(),
    val miscellaneous: MiscellaneousPermissions = MiscellaneousPermissions(),
) {
    /** The media backend the meeting runs on; carried over when the permissions are replaced. */
    private var backend: StreamBackend = StreamBackend.MEDIA_SOUP

    fun getMediaPermissions(): MediaPermissions = media

    // the same permissions under the names the UI kit's views read them by
    val permissions: MediaPermissions get() = media

    val chatSettings: MeetingChatPermissions get() = chatPermissions

    /** Whether the participant may go on stage: it may produce media or present. */
    val stage: StagePermissions
        get() = StagePermissions(media.canProduceAudio || media.canProduceVideo || media.presentPermission == ScreenShareAccess.ALLOWED)

    fun audio(): ProduceAccess = ProduceAccess(media.canProduceAudio)

    fun video(): ProduceAccess = ProduceAccess(media.canProduceVideo)

    fun canCreatePolls(): Boolean = pollPermissions.canCreate

    fun canVotePolls(): Boolean = pollPermissions.canVote

    fun canPinParticipants(): Boolean = host.canPin

    val pluginsPermissions: PluginsPermissions get() = pluginPermissions

    /**
     * The participant's way onto the stage: let on at once (ALLOWED), by asking (CAN_REQUEST) or
     * not at all; the stage is on for it when it may present or produce media.
     */
    val requestPermissions: StageAccess
        get() = StageAccess(
            media.presentPermission != ScreenShareAccess.NOT_ALLOWED || media.canProduceAudio || media.canProduceVideo,
            media.presentPermission,
        )

    /** Whether the participant manages the stage (sees and answers the requests). */
    val stagePermissions: StageManagement get() = StageManagement(host.canAcceptStageRequests)

    @JvmName("presetConfigOrNull")
    fun getPresetConfig(): PresetConfig? = presetConfig

    /** Off stage a participant of a webinar or livestream produces nothing; on stage the preset decides. */
    fun isAudioAllowedIn(stageStatus: StageStatus): Boolean =
        stageStatus == StageStatus.ON_STAGE && media.canProduceAudio

    fun isVideoAllowedIn(stageStatus: StageStatus): Boolean =
        stageStatus == StageStatus.ON_STAGE && media.canProduceVideo

    /** Whether the participant may use the host controls (mute, kick, pin). */
    fun canUseHostControls(): Boolean = host.canMuteOthers || host.canKick || host.canPin

    fun screenSharePermissions(): ScreenSharePermissions = screenShare

    fun getBackend(): StreamBackend = backend

    fun setBackend(backend: StreamBackend) {
        this.backend = backend
    }
}

data class MediaPermissions(
    val canProduceAudio: Boolean = false,
    val canProduceVideo: Boolean = false,
    val screenShareAccess: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
    val presentPermission: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
) {
    val hasAudio: Boolean get() = canProduceAudio

    val hasVideo: Boolean get() = canProduceVideo

    val screenShare: VideoPermissionsAccess get() = VideoPermissionsAccess(screenShareAccess)
}

/** One access level read as `permission`. */
data class VideoPermissionsAccess(val permission: ScreenShareAccess)

data class ScreenSharePermissions(
    val access: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
    val viewer: ViewerAccess = ViewerAccess(),
) {
    val enabled: Boolean get() = access == ScreenShareAccess.ALLOWED

    fun access(): ScreenShareAccess = access

    fun viewer(): ViewerAccess = viewer
}

/** Whether the participant may view others' shared screens (or ask to). */
data class ViewerAccess(val access: ScreenShareAccess = ScreenShareAccess.ALLOWED) {
    fun access(): ScreenShareAccess = access
}

data class HostPermissions(
    val canAcceptStageRequests: Boolean = false,
    val canMuteOthers: Boolean = false,
    val canKick: Boolean = false,
    val canPin: Boolean = false,
) {
    // the host controller's check before it removes a peer
    fun canKick(): Boolean = canKick
}

/** The local participant's host rights, as the host controller names them. */
typealias SelfHostPermissions = HostPermissions

/** Whether the stage is on for the participant, and how it gets on it. */
class StageAccess(private val enabled: Boolean, private val access: ScreenShareAccess) {
    fun isEnabled(): Boolean = enabled

    fun getAccess(): ScreenShareAccess = access
}

/** Whether the participant manages the stage. */
class StageManagement(private val manages: Boolean) {
    fun isEnabled(): Boolean = manages

    fun canManage(): Boolean = manages
}

/** Whether the participant joins as a recorder, or hidden from the others. */
data class MiscellaneousPermissions(val isRecorder: Boolean = false, val isHidden: Boolean = false)

/** Whether the participant may go on stage. */
data class StagePermissions(private val allowed: Boolean) {
    fun canStage(): Boolean = allowed
}

/** Whether the participant may produce one kind of media. */
data class ProduceAccess(val isAllowed: Boolean)

/** What the pre-join screen may show of the participant: its name as an editable field or as a label. */
data class RoomInfoPermissions(val isNameVisible: Boolean = true)

/** The room-wide controls the participant's preset allows. */
data class RoomControls(
    val canShowParticipants: Boolean = true,
    val canRecord: Boolean = false,
    val canMuteAll: Boolean = false,
)

/** What the participant may publish on stage and whether the meeting can stream live, read from its permissions. */
class MediaSettings(private val permissions: MeetingChatMessage) {
    fun stage(): StageSettings = StageSettings(permissions)

    fun liveStream(): LiveStreamSettings = LiveStreamSettings(permissions.roomControls.canRecord)
}

class StageSettings(private val permissions: MeetingChatMessage) {
    fun canPublishAudio(): Boolean = permissions.media.canProduceAudio

    fun canPublishVideo(): Boolean = permissions.media.canProduceVideo

    fun screenShare(): ScreenShareSetting = ScreenShareSetting(permissions.screenShare.access)

    fun screenShareAccess(): ScreenShareAccess = permissions.media.screenShareAccess
}

class ScreenShareSetting(private val access: ScreenShareAccess) {
    fun access(): ScreenShareAccess = access
}

class LiveStreamSettings(private val enabled: Boolean) {
    fun enabled(): Boolean = enabled
}

data class PresetConfig(
    val maxScreenShareCount: Int = 1,
    val maxVideoStreams: Int = 6,
)
