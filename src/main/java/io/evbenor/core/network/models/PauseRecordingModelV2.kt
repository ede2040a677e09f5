/*
 * Serializable model whose JSON form is an object with one string field, action.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PauseRecordingModelV2(
    val action: String
)
