package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/**
 * Represents the response to stop a live stream.
 */
@Serializable
internal data class StopLiveStreamResponse(val data: StopLiveStreamData? = null)
