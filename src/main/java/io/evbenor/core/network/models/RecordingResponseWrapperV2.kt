/*
 * Serializable envelope whose required data field decodes directly into RecordingData, with no
 * wrapper.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class RecordingResponseWrapperV2(
    val data: RecordingData,
)
