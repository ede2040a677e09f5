package app.network

import app.stream.ParticipantInfo
import app.stream.RoomNodeData
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse
import observability.LogPayload

/**
 * The meeting API calls the engine, the socket handlers and plugins make. ApiClient serves them
 * all; a client that serves only the plugin and location calls leaves the others refused.
 */
internal interface PluginsApi {
    fun getBaseUrl(): String = unsupported()

    /** The plugins the organisation has. */
    suspend fun getPlugins(): MultiplePluginResponse = unsupported()

    /** Where the device is, for a peer joining a media room; null when no lookup answered. */
    suspend fun getIpDetails(ipAddress: String): IpDetailsResponsePayload?

    /** A token that lets the plugin's page act for this participant. */
    suspend fun authorizePlugin(pluginId: String): PluginAuthResponse

    suspend fun sendLogs(logs: LogPayload?): Unit = unsupported()

    suspend fun startLiveStream(): Unit = unsupported()

    suspend fun stopLiveStream(): Unit = unsupported()

    suspend fun getLiveStreamUrl(): String = unsupported()

    suspend fun getIceServers(): IceServersWrapper = unsupported()

    /** Who the participant is and the preset they joined with. */
    suspend fun getParticipantInfo(): ParticipantInfo = unsupported()

    /** The meeting's title and the room node to connect to. */
    suspend fun getRoomNodeData(): RoomNodeData = unsupported()

    private fun unsupported(): Nothing = throw UnsupportedOperationException("not served by this meeting API client")
}
