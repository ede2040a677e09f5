package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

/** A location lookup's answer; [location] is "latitude,longitude". */
@Serializable
data class IpDetailsResponsePayload(
    val ip: String? = null,
    val city: String? = null,
    val country: String? = null,
    val location: String? = null,
)
