package plugins.socketservice

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.json.JsonElement

/** The plugin requests a peer sends over the meeting socket, and the plugin events it hears. */
interface PluginsSocketHandler {
    data class PluginInfo(val id: String, val enabledBy: String)

    /** A store key written for a peer, with its value when it has one. */
    data class PluginPeer(val peerId: String, val payload: JsonElement?)

    suspend fun getActivePlugins(): List<PluginInfo>
    suspend fun addPlugin(pluginId: String, staggered: Boolean)
    suspend fun removePlugin(pluginId: String)
    suspend fun enablePluginForRoom(pluginId: String, roomId: String)
    suspend fun disablePluginForRoom(pluginId: String, roomId: String)
    suspend fun enablePluginForPeers(pluginId: String, peerIds: List<String>, roomId: String)
    suspend fun disablePluginForPeers(pluginId: String, peerIds: List<String>, roomId: String)
    suspend fun sendCustomEventToRoom(pluginId: String, data: JsonElement, roomId: String)
    suspend fun sendCustomEventToPeers(pluginId: String, peerIds: List<String>, data: JsonElement, roomId: String)
    suspend fun insertStoreKeys(pluginId: String, storeName: String, keys: List<PluginPeer>, roomId: String)
    suspend fun getStoreKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String)
    suspend fun deleteStoreKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String)
    suspend fun deleteStore(pluginId: String, storeName: String, roomId: String)
    fun listenToPluginSocketMessages(): Flow<PluginSocketEvent>
}

/** A plugin store's items as the peers see them. */
data class StoreData(val pluginId: String, val storeName: String, val storeItems: List<StoreItem>) {
    data class StoreItem(val timestamp: Long, val peerId: String, val storeKey: String, val payload: JsonElement)
}

/** What another peer did with a plugin, as heard on the socket. */
sealed class PluginSocketEvent {
    data class PluginAdded(val id: String, val enabledBy: String) : PluginSocketEvent()
    data class PluginRemoved(val id: String, val disabledBy: String) : PluginSocketEvent()
    data class PluginEnabledForRoom(val senderId: String, val pluginId: String, val enabledBy: String) : PluginSocketEvent()
    data class PluginEnabledForPeers(val senderId: String, val pluginId: String, val enabledBy: String) : PluginSocketEvent()
    data class PluginDisabledForRoom(val senderId: String, val pluginId: String, val disabledBy: String) : PluginSocketEvent()
    data class PluginDisabledForPeers(val senderId: String, val pluginId: String, val disabledBy: String) : PluginSocketEvent()
    data class CustomPluginEventToRoom(val senderId: String, val pluginId: String, val data: JsonElement) : PluginSocketEvent()
    data class CustomPluginEventToPeers(val senderId: String, val pluginId: String, val data: JsonElement) : PluginSocketEvent()
    data class StoreInsertKeys(val senderId: String, val data: StoreData) : PluginSocketEvent()
    data class StoreGetKeys(val senderId: String, val data: StoreData) : PluginSocketEvent()
    data class StoreDeleteKeys(val senderId: String, val data: StoreData) : PluginSocketEvent()
    data class StoreDeleted(val senderId: String, val pluginId: String, val storeName: String) : PluginSocketEvent()
}
