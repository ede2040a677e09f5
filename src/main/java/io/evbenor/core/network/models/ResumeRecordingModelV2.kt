/*
 * Serializable model holding one required action string, encoded under the key action.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class ResumeRecordingModelV2(
    val action: String,
)
