package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** A preset's media settings (the "media" object of ParticipantPresetConfig); the engine reads none of its keys. */
@Serializable
internal class MediaConfig
