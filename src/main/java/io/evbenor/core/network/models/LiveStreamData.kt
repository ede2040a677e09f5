package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** The livestream the server started for a meeting. */
@Serializable
internal data class LiveStreamData(
    val id: String? = null,
    val status: String? = null,
)
