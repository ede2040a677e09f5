/*
 * Serializable participant preset covering view type, media settings, video-stream and screenshare
 * limits.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName maps the snake_case JSON keys, while media uses its property name unchanged.
 */
@Serializable
internal data class ParticipantPresetConfig(
    @SerialName("view_type")
    val viewType: String,
    val media: MediaConfig,
    @SerialName("max_video_streams")
    val streamsConfig: VideoStreamConfig,
    @SerialName("max_screenshare_count")
    val maxScreenShareCount: Int
)
