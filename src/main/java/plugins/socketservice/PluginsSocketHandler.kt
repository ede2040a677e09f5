package plugins.socketservice

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.serialization.json.JsonElement

/** The plugin requests a peer sends over the meeting socket, and the plugin events it hears. */
interface PluginsSocketHandler {
    data class PluginInfo(val id: String, val enabledBy: String) {
        val pluginId: String get() = id
    }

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

    /*
     * The same requests and events under the names the socket-service plugin controller uses: the
     * request's id rides where the room id goes, and each event comes as the reply the plugin's
     * page reads (its message type; no request id, as the socket does not carry one back).
     */
    suspend fun getPlugins(): List<PluginInfo> = getActivePlugins()

    suspend fun insertKeys(pluginId: String, storeName: String, keys: List<PluginPeer>, roomId: String) =
        insertStoreKeys(pluginId, storeName, keys, roomId)

    suspend fun getKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String) =
        getStoreKeys(pluginId, storeName, keys, roomId)

    suspend fun deleteKeys(pluginId: String, storeName: String, keys: List<String>, roomId: String) =
        deleteStoreKeys(pluginId, storeName, keys, roomId)

    fun events(): Flow<PluginSocketEvent> = listenToPluginSocketMessages().mapNotNull { it.asReply() }
}

/** A plugin store with its items, as a reply to the plugin's page shows it. */
data class PluginStore(val pluginId: String, val name: String, val items: List<Item>) {
    data class Item(val timestamp: Long, val peerId: String, val key: String, val payload: JsonElement)
}

private fun StoreData.asStore() =
    PluginStore(pluginId, storeName, storeItems.map { PluginStore.Item(it.timestamp, it.peerId, it.storeKey, it.payload) })

/** The event as the plugin controller takes it (null for one it does not). */
private fun PluginSocketEvent.asReply(): PluginSocketEvent? = when (this) {
    is PluginSocketEvent.PluginAdded -> PluginSocketEvent.EnablePluginIfAbsent(id, enabledBy)
    is PluginSocketEvent.PluginRemoved -> PluginSocketEvent.RemovePlugin(id)
    is PluginSocketEvent.PluginEnabledForRoom ->
        PluginSocketEvent.EnabledForRoom(pluginId, PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id, null, enabledBy)
    is PluginSocketEvent.PluginEnabledForPeers ->
        PluginSocketEvent.EnabledForPeers(pluginId, PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id, null, enabledBy)
    is PluginSocketEvent.PluginDisabledForRoom ->
        PluginSocketEvent.DisabledForRoom(pluginId, PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id, null, disabledBy)
    is PluginSocketEvent.PluginDisabledForPeers ->
        PluginSocketEvent.DisabledForPeers(pluginId, PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id, null, disabledBy)
    is PluginSocketEvent.CustomPluginEventToRoom ->
        PluginSocketEvent.CustomEventToRoom(pluginId, PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, null, data)
    is PluginSocketEvent.CustomPluginEventToPeers ->
        PluginSocketEvent.CustomEventToPeers(pluginId, PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, null, data)
    is PluginSocketEvent.StoreInsertKeys -> PluginSocketEvent.StoreSet(data.asStore(), PluginEventType.STORE_INSERT_KEYS.id, null)
    is PluginSocketEvent.StoreGetKeys -> PluginSocketEvent.StoreAdd(data.asStore(), PluginEventType.STORE_GET_KEYS.id, null)
    is PluginSocketEvent.StoreDeleteKeys -> PluginSocketEvent.StoreUpdate(data.asStore(), PluginEventType.STORE_DELETE_KEYS.id, null)
    is PluginSocketEvent.StoreDeleted -> PluginSocketEvent.StoreNameOnly(pluginId, storeName, PluginEventType.STORE_DELETE.id, null)
    else -> null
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

    // The same events as replies to a plugin's page: its message type and the request id they answer.
    data class EnablePluginIfAbsent(val pluginId: String, val enabledBy: String) : PluginSocketEvent()
    data class RemovePlugin(val pluginId: String) : PluginSocketEvent()
    data class EnabledForRoom(val pluginId: String, val type: Int, val uuid: String?, val enabledBy: String) : PluginSocketEvent()
    data class EnabledForPeers(val pluginId: String, val type: Int, val uuid: String?, val enabledBy: String) : PluginSocketEvent()
    data class DisabledForRoom(val pluginId: String, val type: Int, val uuid: String?, val disabledBy: String) : PluginSocketEvent()
    data class DisabledForPeers(val pluginId: String, val type: Int, val uuid: String?, val disabledBy: String) : PluginSocketEvent()
    data class CustomEventToRoom(val pluginId: String, val type: Int, val uuid: String?, val data: JsonElement) : PluginSocketEvent()
    data class CustomEventToPeers(val pluginId: String, val type: Int, val uuid: String?, val data: JsonElement) : PluginSocketEvent()
    data class StoreSet(val store: PluginStore, val type: Int, val uuid: String?) : PluginSocketEvent()
    data class StoreAdd(val store: PluginStore, val type: Int, val uuid: String?) : PluginSocketEvent()
    data class StoreUpdate(val store: PluginStore, val type: Int, val uuid: String?) : PluginSocketEvent()
    data class StoreNameOnly(val pluginId: String, val storeName: String, val type: Int, val uuid: String?) : PluginSocketEvent()
}

/** The plugin message types under the name the socket-service plugin controller reads them by. */
typealias PluginsControllerApi = PluginEventType
