package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** A meeting's active recording as the server describes it. */
@Serializable
internal data class RecordingData(
    val id: String,
)

/** The recording, wrapped one level deeper by the older recording call. */
@Serializable
internal data class RecordingDataWrapper(
    val recording: RecordingData,
)
