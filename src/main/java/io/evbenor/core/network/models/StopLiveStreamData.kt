package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Data model representing information about the stop live stream response.
 */
@Serializable
internal data class StopLiveStreamData(
    val message: String? = null
)
