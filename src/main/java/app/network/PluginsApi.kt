package app.network

import io.evbenor.core.network.models.IpDetailsResponsePayload

/** The meeting API calls the socket handlers make. */
interface PluginsApi {
    /** Where the device is, for a peer joining a media room; null when no lookup answered. */
    suspend fun getIpDetails(ipAddress: String): IpDetailsResponsePayload?
}
