/*
 * Turns the meeting server's user details into a ParticipantInfo whose PresetInfo carries the
 * permissions (a MeetingChatMessage) and a grid page size. The v1 path derives every permission
 * from two preset flags: the video access and whether the user admits the waiting room. The v2
 * path walks the preset's JSON, and the private obj, string, bool and int helpers turn any missing
 * or mistyped entry into a default. Callers reach the result through preset(), then permissions()
 * and customData().
 */
package app.stream

import app.evbenor.models.ScreenShareAccess
import io.evbenor.core.network.models.UserDataWrapper
import io.evbenor.core.network.models.UserDataWrapperV1
import io.evbenor.core.network.models.UserPresetDataWrapper
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Who the local user is in this meeting, as the meeting server reports it: ids, names, and the
 * preset that sets its grid and its permissions.
 */
data class ParticipantInfo(
    val userId: String,
    val displayName: String,
    val presetName: String,
    val customParticipantId: String? = null,
    val picture: String? = null,
    val presetInfo: PresetInfo = PresetInfo(),
) {
    /** The preset (its permissions are permissions(), its custom data customData()). */
    fun preset(): PresetInfo = presetInfo

    companion object {
        /**
         * From the v1 calls: the user's details, and its preset, which only says whether it may
         * produce video (its microphone follows the camera) and whether it admits the waiting room.
         */
        fun fromUserDataV1(userDetails: UserDataWrapperV1, userPreset: UserPresetDataWrapper): ParticipantInfo {
            val user = userDetails.user
            val video = VideoPermissions.fromUserPreset(userPreset)
            val waiting = WaitingRoomPermissions.fromUserPreset(userPreset)
            // Only ALLOWED lets the user produce. Camera and microphone both follow this one flag,
            // and the same access also sets screen share and presenting.
            val canProduce = video.permission == ScreenShareAccess.ALLOWED
            // The waiting-room flag stands in for every host right: stage requests, mute, kick,
            // pin, poll creation, plugins, recording and mute-all.
            val host = waiting.canAcceptRequests
            val permissions = MeetingChatMessage(
                media = MediaPermissions(canProduce, canProduce, video.permission, video.permission),
                screenShare = ScreenSharePermissions(video.permission),
                chatPermissions = MeetingChatPermissions(canSend = true, canSendFiles = true, isEnabled = true),
                host = HostPermissions(host, host, host, host),
                canAcceptWaitingRequests = host,
                pollPermissions = PollPermissions(canCreate = host, canVote = true),
                pluginPermissions = PluginsPermissions(canLaunch = host, canClose = host),
                roomControls = RoomControls(canRecord = host, canMuteAll = host),
            )
            // The v1 data carries no preset name, so it is empty, and the grid keeps its default
            // of six tiles per page.
            return ParticipantInfo(
                userId = user.id,
                displayName = user.name ?: "",
                presetName = "",
                customParticipantId = user.clientSpecificId,
                picture = user.picture,
                presetInfo = PresetInfo(permissions = permissions),
            )
        }

        /**
         * From the v2 participant details: the user and the preset it joined with (media, screen
         * share, chat, polls, plugins, waiting room and host rights; anything the preset leaves out
         * is not granted).
         */
        fun fromUserData(userDetails: UserDataWrapper): ParticipantInfo {
            // Missing data throws IllegalArgumentException with the server's error message, or
            // with a fixed text when there is none.
            val user = requireNotNull(userDetails.data) { userDetails.error?.message ?: "participant details missing" }
            // A null preset reads as an empty object, so every permission below falls back to its
            // default.
            val preset = user.preset ?: JsonObject(emptyMap())
            val perms = preset.obj("permissions")
            val media = perms.obj("media")
            // Reads permissions.media.<kind>.canProduce and matches it to an enum constant by
            // exact name. A missing entry, a non-string or an unknown name gives NOT_ALLOWED, and
            // so does "allowed" in lower case, since it does not equal the name ALLOWED.
            fun access(kind: String) =
                media.obj(kind)["canProduce"]?.string()?.let { value ->
                    ScreenShareAccess.values().firstOrNull { it.name == value }
                } ?: ScreenShareAccess.NOT_ALLOWED
            val audio = access("audio")
            val video = access("video")
            val screen = access("screenshare")
            // acceptWaitingRequests is the fallback for each host control the preset leaves out. A
            // preset with it true and no host_controls object therefore grants all four controls
            // and mute-all.
            val host = perms["acceptWaitingRequests"]?.bool() ?: false
            val hostControls = perms.obj("host_controls")
            // Chat counts as enabled when either text or files may be sent. Because of that,
            // canSendText() and canSendFiles() come out equal to the raw canSend and files flags.
            val chat = perms.obj("chat").obj("public")
            val polls = perms.obj("polls")
            val plugins = perms.obj("plugins")
            // maxVideoStreams comes from config.maxVideoStreams.mobile, and both it and
            // maxScreenShareCount fall back to the PresetConfig defaults. canMuteAll reads the
            // same muteAudio key as canMuteOthers.
            val permissions = MeetingChatMessage(
                media = MediaPermissions(audio == ScreenShareAccess.ALLOWED, video == ScreenShareAccess.ALLOWED, screen, screen),
                screenShare = ScreenSharePermissions(screen),
                chatPermissions = MeetingChatPermissions(
                    chat["canSend"]?.bool() ?: false,
                    chat["files"]?.bool() ?: false,
                    (chat["canSend"]?.bool() ?: false) || (chat["files"]?.bool() ?: false),
                ),
                host = HostPermissions(
                    canAcceptStageRequests = hostControls["acceptStageRequests"]?.bool() ?: host,
                    canMuteOthers = hostControls["muteAudio"]?.bool() ?: host,
                    canKick = hostControls["kickParticipant"]?.bool() ?: host,
                    canPin = hostControls["pinParticipant"]?.bool() ?: host,
                ),
                presetConfig = PresetConfig(
                    maxScreenShareCount = preset.obj("config")["maxScreenShareCount"]?.int() ?: 1,
                    maxVideoStreams = preset.obj("config").obj("maxVideoStreams")["mobile"]?.int() ?: 6,
                ),
                canAcceptWaitingRequests = host,
                pollPermissions = PollPermissions(
                    canCreate = polls["canCreate"]?.bool() ?: false,
                    canVote = polls["canVote"]?.bool() ?: false,
                    canView = polls["canView"]?.bool() ?: true,
                ),
                pluginPermissions = PluginsPermissions(
                    canLaunch = plugins["canStart"]?.bool() ?: false,
                    canClose = plugins["canClose"]?.bool() ?: false,
                ),
                roomControls = RoomControls(
                    canRecord = perms["canRecord"]?.bool() ?: false,
                    canMuteAll = hostControls["muteAudio"]?.bool() ?: host,
                ),
                miscellaneous = MiscellaneousPermissions(
                    isRecorder = perms["isRecorder"]?.bool() ?: false,
                    isHidden = perms["hiddenParticipant"]?.bool() ?: false,
                ),
            )
            // The grid's page size copies the mobile video-stream limit. For example,
            // maxVideoStreams.mobile 9 gives 9 tiles per page.
            return ParticipantInfo(
                userId = user.id,
                displayName = user.name ?: "",
                presetName = user.presetName ?: "",
                customParticipantId = user.customParticipantId,
                picture = user.picture,
                presetInfo = PresetInfo(
                    gridConfig = GridConfig(permissions.presetConfig?.maxVideoStreams ?: 6),
                    permissions = permissions,
                ),
            )
        }

        /**
         * A missing key or a value that is not an object yields an empty object, so lookups can
         * chain without null checks.
         */
        private fun JsonObject.obj(key: String): JsonObject = this[key] as? JsonObject ?: JsonObject(emptyMap())

        /**
         * jsonPrimitive throws for objects and arrays. runCatching turns that into null, and a
         * JSON null gives null as well.
         */
        private fun JsonElement.string(): String? = runCatching { jsonPrimitive.contentOrNull }.getOrNull()

        private fun JsonElement.bool(): Boolean? = runCatching { jsonPrimitive.booleanOrNull }.getOrNull()

        /**
         * Content that is not an integer, such as 6.5, gives null, and the caller's default
         * applies.
         */
        private fun JsonElement.int(): Int? = runCatching { jsonPrimitive.intOrNull }.getOrNull()
    }
}

/**
 * By default a PresetInfo gives six tiles per page, grants nothing and has no custom data. Neither
 * factory above fills customData.
 */
data class PresetInfo(
    val gridConfig: GridConfig = GridConfig(),
    val permissions: MeetingChatMessage = MeetingChatMessage(),
    val customData: Map<String, String> = emptyMap(),
) {
    fun permissions(): MeetingChatMessage = permissions

    fun customData(): Map<String, String> = customData
}

/** How many peers one grid page shows. */
data class GridConfig(val maxParticipantsPerPage: Int = 6)
