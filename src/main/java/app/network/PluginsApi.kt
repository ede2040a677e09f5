package app.network

import app.stream.ParticipantInfo
import app.stream.RoomNodeData
import io.evbenor.core.network.models.IceServersWrapper
import io.evbenor.core.network.models.IpDetailsResponsePayload
import io.evbenor.core.network.models.MultiplePluginResponse
import io.evbenor.core.network.models.PluginAuthResponse
import observability.LogPayload

/** The meeting API calls the engine, the socket handlers and plugins make. */
internal interface PluginsApi {
    fun getBaseUrl(): String

    /** The plugins the organisation has. */
    suspend fun getPlugins(): MultiplePluginResponse

    /** Where the device is, for a peer joining a media room; null when no lookup answered. */
    suspend fun getIpDetails(ipAddress: String): IpDetailsResponsePayload?

    /** A token that lets the plugin's page act for this participant. */
    suspend fun authorizePlugin(pluginId: String): PluginAuthResponse

    suspend fun sendLogs(logs: LogPayload?)

    suspend fun startLiveStream()

    suspend fun stopLiveStream()

    suspend fun getLiveStreamUrl(): String

    suspend fun getIceServers(): IceServersWrapper

    /** Who the participant is and the preset they joined with. */
    suspend fun getParticipantInfo(): ParticipantInfo

    /** The meeting's title and the room node to connect to. */
    suspend fun getRoomNodeData(): RoomNodeData
}
