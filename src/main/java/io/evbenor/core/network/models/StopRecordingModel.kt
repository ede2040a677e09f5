/*
 * Holds one recordingAction string, which kotlinx.serialization encodes under that property name.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
data class StopRecordingModel(val recordingAction: String)
