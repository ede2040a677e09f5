package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** A preset's video stream limits (the "max_video_streams" object of ParticipantPresetConfig); the engine reads none of its keys. */
@Serializable
internal class VideoStreamConfig
