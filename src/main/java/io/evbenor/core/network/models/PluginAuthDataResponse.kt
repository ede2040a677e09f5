/*
 * Inner payload of the plugin auth response, holding only the token string.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
internal data class PluginAuthDataResponse(
    val token: String
)
