/*
 * Serializable envelope whose required data field holds a RecordingDataWrapper.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapper(
    val data: RecordingDataWrapper,
)
