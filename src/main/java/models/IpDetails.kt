package models

import kotlinx.serialization.Serializable

/** Where the device's network address is, as a location lookup answers; empty when none answered. */
@Serializable
data class IpDetails(
    val ip: String? = null,
    val city: String? = null,
    val region: String? = null,
    val country: String? = null,
)
