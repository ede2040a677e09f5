/*
 * Same one-string shape as StopRecordingModel, but its field serializes as action and the class is
 * module-internal.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class StopRecordingModelV2(val action: String)
