/*
 * Outer plugin auth response, where the token sits nested under the JSON data key.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthResponse(
    val data: PluginAuthDataResponse
)
