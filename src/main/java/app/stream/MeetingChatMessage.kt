package app.stream

import app.evbenor.models.ScreenShareAccess
import app.meeting.StageStatus

/**
 * The local participant's permissions as its preset grants them: media, screen share, chat and host
 * controls. The short-named members (a, d, e, l, m, t) are the names the engine's callers use.
 */
data class MeetingChatMessage(
    val media: MediaPermissions = MediaPermissions(),
    val screenShare: ScreenSharePermissions = ScreenSharePermissions(),
    val chatPermissions: MeetingChatPermissions = MeetingChatPermissions(),
    val host: HostPermissions = HostPermissions(),
    val presetConfig: PresetConfig? = null,
    val canAcceptWaitingRequests: Boolean = false,
) {
    /** The media backend the meeting runs on; carried over when the permissions are replaced. */
    private var backend: StreamBackend = StreamBackend.MEDIA_SOUP

    fun getMediaPermissions(): MediaPermissions = media

    fun getPresetConfig(): PresetConfig? = presetConfig

    /** Off stage a participant of a webinar or livestream produces nothing; on stage the preset decides. */
    fun isAudioAllowedIn(stageStatus: StageStatus): Boolean =
        stageStatus == StageStatus.ON_STAGE && media.canProduceAudio

    fun isVideoAllowedIn(stageStatus: StageStatus): Boolean =
        stageStatus == StageStatus.ON_STAGE && media.canProduceVideo

    /** Whether the participant may use the host controls (mute, kick, pin). */
    fun a(): Boolean = host.canMuteOthers || host.canKick || host.canPin

    fun l(): ScreenSharePermissions = screenShare

    fun m(): StreamBackend = backend

    fun t(backend: StreamBackend) {
        this.backend = backend
    }
}

data class MediaPermissions(
    val canProduceAudio: Boolean = false,
    val canProduceVideo: Boolean = false,
    val screenShareAccess: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
    val presentPermission: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
) {
    val screenShare: VideoPermissionsAccess get() = VideoPermissionsAccess(screenShareAccess)
}

/** One access level read as `permission`. */
data class VideoPermissionsAccess(val permission: ScreenShareAccess)

data class ScreenSharePermissions(
    val access: ScreenShareAccess = ScreenShareAccess.NOT_ALLOWED,
    val viewer: ViewerAccess = ViewerAccess(),
) {
    val enabled: Boolean get() = access == ScreenShareAccess.ALLOWED

    fun a(): ScreenShareAccess = access

    fun e(): ViewerAccess = viewer
}

/** Whether the participant may view others' shared screens (or ask to). */
data class ViewerAccess(val access: ScreenShareAccess = ScreenShareAccess.ALLOWED) {
    fun a(): ScreenShareAccess = access
}

data class HostPermissions(
    val canAcceptStageRequests: Boolean = false,
    val canMuteOthers: Boolean = false,
    val canKick: Boolean = false,
    val canPin: Boolean = false,
)

data class PresetConfig(
    val maxScreenShareCount: Int = 1,
    val maxVideoStreams: Int = 6,
)
