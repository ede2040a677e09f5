package app.network

import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.PluginAuthResponse

/** The meeting API calls the socket handlers and plugins make. */
internal interface PluginsApi {
    /** Where the device is, for a peer joining a media room; null when no lookup answered. */
    suspend fun getIpDetails(ipAddress: String): IpDetailsResponsePayload?

    /** A token that lets the plugin's page act for this participant. */
    suspend fun authorizePlugin(pluginId: String): PluginAuthResponse
}
