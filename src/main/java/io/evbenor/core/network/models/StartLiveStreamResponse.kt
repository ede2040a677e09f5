/*
 * Serializable envelope whose data property becomes null when the field is absent.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StartLiveStreamResponse(
    val data: LiveStreamData? = null,
)
