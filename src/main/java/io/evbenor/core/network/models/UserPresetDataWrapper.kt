package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** How a room treats a peer who arrives: let in at once, or held until a host admits them. */
@Serializable
enum class WaitingRoomType { SKIP, WAIT_FOR_HOST }

/** The user's preset as the preset call returns it: what the participant may do in the meeting. */
@Serializable
data class UserPresetDataWrapper(val data: UserPresetData? = null)

@Serializable
data class UserPresetData(val preset: UserPreset? = null)

@Serializable
data class UserPreset(val permissions: UserPresetPermissions? = null)

@Serializable
data class UserPresetPermissions(
    val acceptWaitingRequests: Boolean? = null,
    val waitingRoomType: WaitingRoomType = WaitingRoomType.SKIP,
    val produce: ProducePermissions? = null,
)

@Serializable
data class ProducePermissions(val video: VideoProducePermissions? = null)

@Serializable
data class VideoProducePermissions(val allow: Boolean? = null, val quality: String? = null, val frameRate: Int? = null)

/** The participant's preset as the meeting's room data carries it. */
@Serializable
data class ParticipantPreset(val permissions: ParticipantPresetPermissions)

@Serializable
data class ParticipantPresetPermissions(
    val acceptWaitingRequests: Boolean,
    val waitingRoomType: String,
    val media: PresetMedia,
)

@Serializable
data class PresetMedia(val video: PresetVideo)

@Serializable
data class PresetVideo(val canProduce: String)
