/*
 * Turns plugin lifecycle, custom-event and key-value store calls into protobuf-encoded frames sent
 * through SocketService, and turns incoming frames with the same event ids back into typed
 * PluginSocketEvent values. Each outgoing method builds a request object, encodes it with that
 * type's ADAPTER and hands the bytes, an event id and usually a room id to sendMessage. Only
 * getActivePlugins waits for a reply, through requestResponse. Incoming traffic goes through one
 * BroadcastListener registered under twelve event ids, which calls decodeEvent and pushes each
 * result into a callbackFlow. JSON payloads cross the wire as UTF-8 JSON text in ByteStrings and
 * are converted by the companion helpers using the injected Json instance.
 */
package plugins.socketservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import socket.BroadcastListener
import socket.SocketService
import socket.plugin.AddPluginRequest
import socket.plugin.DisablePluginForPeersRequest
import socket.plugin.DisablePluginForRoomRequest
import socket.plugin.DisablePluginResponse
import socket.plugin.EnablePluginForPeersRequest
import socket.plugin.EnablePluginForRoomRequest
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket.plugin.PluginEventResponse
import socket.plugin.PluginEventToPeersRequest
import socket.plugin.PluginEventToRoomRequest
import socket.plugin.PluginStoreDeleteKeysRequest
import socket.plugin.PluginStoreDeleteRequest
import socket.plugin.PluginStoreGetKeysRequest
import socket.plugin.PluginStoreInsertKeysRequest
import socket.plugin.PluginStoreResponse
import socket.plugin.RemovePluginRequest
import socket.plugin.StoreKeys

/**
 * Handler for plugin and store socket messages.
 *
 * Sends requests through [SocketService] and handles the binary
 * encoding/decoding of plugin-specific payloads.
 */
class DefaultPluginsSocketHandler(
    private val socketService: SocketService,
    private val json: Json,
) : PluginsSocketHandler {

    // --- Plugin lifecycle operations ---

    override suspend fun getActivePlugins(): List<PluginsSocketHandler.PluginInfo> {
        // The try covers both the round trip and the decoding, so a transport error and a
        // malformed reply end up in the same catch.
        return try {
            // A null payload is sent because the event id alone names the query. A null reply
            // gives an empty list rather than an error.
            val responseBytes = socketService.requestResponse(
                PluginEventType.GET_PLUGINS.id,
                null,
            ) ?: return emptyList()

            // Each decoded entry becomes one PluginInfo holding its plugin id and who enabled it,
            // in the order the reply lists them.
            val response = EnablePluginsResponse.ADAPTER.decode(responseBytes)
            response.plugins.map {
                PluginsSocketHandler.PluginInfo(
                    id = it.plugin_id,
                    enabledBy = it.enabled_by,
                )
            }
        } catch (e: Exception) {
            // Any failure is rethrown as a plain Exception with this fixed message, and the caught
            // exception is not attached as its cause.
            throw Exception(
                "Failed to get active plugins from server",
            )
        }
    }

    override suspend fun addPlugin(
        pluginId: String,
        staggered: Boolean,
    ) {
        val request = AddPluginRequest(pluginId = pluginId, staggered = staggered)
        // Unlike the room- and peer-scoped calls, add and remove pass no room id to sendMessage.
        // Nothing is returned, and any outcome arrives later as a PluginAdded or PluginRemoved
        // event on the listener flow.
        socketService.sendMessage(PluginEventType.ADD_PLUGIN.id, AddPluginRequest.ADAPTER.encode(request))
    }

    override suspend fun removePlugin(pluginId: String) {
        val request = RemovePluginRequest(pluginId = pluginId)
        socketService.sendMessage(PluginEventType.REMOVE_PLUGIN.id, RemovePluginRequest.ADAPTER.encode(request))
    }

    override suspend fun enablePluginForRoom(
        pluginId: String,
        roomId: String,
    ) {
        // roomId is not part of the encoded body. It travels as the third sendMessage argument,
        // and the other scoped and store calls follow the same pattern.
        val request = EnablePluginForRoomRequest(plugin_id = pluginId)
        socketService.sendMessage(
            PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id,
            EnablePluginForRoomRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun disablePluginForRoom(
        pluginId: String,
        roomId: String,
    ) {
        // The disable request types use camelCase constructor names (pluginId), while the enable
        // types use snake_case (plugin_id). Each call must match its own generated type.
        val request = DisablePluginForRoomRequest(pluginId = pluginId)
        socketService.sendMessage(
            PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id,
            DisablePluginForRoomRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun enablePluginForPeers(
        pluginId: String,
        peerIds: List<String>,
        roomId: String,
    ) {
        // peerIds is encoded exactly as given. No check is made for an empty or duplicated list.
        val request = EnablePluginForPeersRequest(plugin_id = pluginId, peer_ids = peerIds)
        socketService.sendMessage(
            PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id,
            EnablePluginForPeersRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun disablePluginForPeers(
        pluginId: String,
        peerIds: List<String>,
        roomId: String,
    ) {
        val request = DisablePluginForPeersRequest(pluginId = pluginId, peerIds = peerIds)
        socketService.sendMessage(
            PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id,
            DisablePluginForPeersRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun sendCustomEventToRoom(
        pluginId: String,
        data: JsonElement,
        roomId: String,
    ) {
        // decodeMeta serialises the JsonElement to JSON text using the injected json settings,
        // then to UTF-8 bytes. For example, the object {"a":1} is sent as the bytes of that text.
        val request = PluginEventToRoomRequest(
            pluginId = pluginId,
            pluginData = decodeMeta(json, data),
        )
        socketService.sendMessage(
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id,
            PluginEventToRoomRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun sendCustomEventToPeers(
        pluginId: String,
        peerIds: List<String>,
        data: JsonElement,
        roomId: String,
    ) {
        val request = PluginEventToPeersRequest(
            pluginId = pluginId,
            peerIds = peerIds,
            pluginData = decodeMeta(json, data),
        )
        // Same flow as the room variant, but the request also names the target peers, and the room
        // id is still passed to sendMessage.
        socketService.sendMessage(
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id,
            PluginEventToPeersRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun insertStoreKeys(
        pluginId: String,
        storeName: String,
        keys: List<PluginsSocketHandler.PluginPeer>,
        roomId: String,
    ) {
        // Each PluginPeer's peerId becomes the store key. A null payload stays null, so that key
        // is sent without a value.
        val storeKeys = keys.map { peer ->
            StoreKeys(
                key = peer.peerId,
                payload = peer.payload?.let { decodeMeta(json, it) },
            )
        }
        val request = PluginStoreInsertKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            storeKeys = storeKeys,
        )
        socketService.sendMessage(
            PluginEventType.STORE_INSERT_KEYS.id,
            PluginStoreInsertKeysRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun getStoreKeys(
        pluginId: String,
        storeName: String,
        keys: List<String>,
        roomId: String,
    ) {
        // Get requests carry bare keys with no payload. The fetched values arrive asynchronously
        // as a StoreGetKeys event, not as a return value.
        val storeKeys = keys.map { StoreKeys(key = it) }
        val request = PluginStoreGetKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            storeKeys = storeKeys,
        )
        socketService.sendMessage(
            PluginEventType.STORE_GET_KEYS.id,
            PluginStoreGetKeysRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun deleteStoreKeys(
        pluginId: String,
        storeName: String,
        keys: List<String>,
        roomId: String,
    ) {
        // The keys to delete go in the request's deleteKeys field, not storeKeys as in the insert
        // and get requests.
        val storeKeys = keys.map { StoreKeys(key = it) }
        val request = PluginStoreDeleteKeysRequest(
            pluginId = pluginId,
            storeName = storeName,
            deleteKeys = storeKeys,
        )
        socketService.sendMessage(
            PluginEventType.STORE_DELETE_KEYS.id,
            PluginStoreDeleteKeysRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    override suspend fun deleteStore(
        pluginId: String,
        storeName: String,
        roomId: String,
    ) {
        // Addresses the whole store by plugin id and store name, with no key list.
        val request = PluginStoreDeleteRequest(
            pluginId = pluginId,
            storeName = storeName,
        )
        socketService.sendMessage(
            PluginEventType.STORE_DELETE.id,
            PluginStoreDeleteRequest.ADAPTER.encode(request),
            roomId,
        )
    }

    // --- Unified plugin event listener ---
    // Registers a single BroadcastListener under all plugin-related event
    // types and emits a typed [PluginSocketEvent] per incoming frame.

    override fun listenToPluginSocketMessages(): Flow<PluginSocketEvent> = callbackFlow {
        // One listener instance is shared by all twelve registrations, so awaitClose can remove it
        // under each id by the same reference.
        val listener = object : BroadcastListener {
            override fun onEvent(
                eventId: Int,
                senderId: String,
                payloadBytes: ByteArray?,
            ) {
                // A decode exception and a null result (null payload or unrecognised id) both
                // reach the return, so that frame produces no event and no error.
                val event = try {
                    decodeEvent(eventId, senderId, payloadBytes)
                } catch (e: Exception) {
                    null
                } ?: return
                try {
                    // trySend never suspends. When the buffer is full or the flow has already
                    // closed, it returns a failed result that is not inspected, and that event is
                    // dropped.
                    trySend(event)
                } catch (e: Exception) {
                    // Sending failures are ignored.
                }
            }
        }

        // This id list must stay in step with decodeEvent's branches and the removal list below.
        // An id registered but not decoded yields nothing, and an id registered but not removed
        // keeps its listener after collection stops. Because of flowOn(Dispatchers.IO),
        // registration and cleanup run on the IO dispatcher.
        socketService.addListener(PluginEventType.ADD_PLUGIN.id, listener)
        socketService.addListener(PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.addListener(PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.addListener(PluginEventType.REMOVE_PLUGIN.id, listener)
        socketService.addListener(PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id, listener)
        socketService.addListener(PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id, listener)
        socketService.addListener(PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, listener)
        socketService.addListener(PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, listener)
        socketService.addListener(PluginEventType.STORE_INSERT_KEYS.id, listener)
        socketService.addListener(PluginEventType.STORE_GET_KEYS.id, listener)
        socketService.addListener(PluginEventType.STORE_DELETE_KEYS.id, listener)
        socketService.addListener(PluginEventType.STORE_DELETE.id, listener)

        // awaitClose keeps the producer alive until the collector cancels or the channel closes,
        // and only then unregisters the listener. callbackFlow throws IllegalStateException if the
        // block returns without it.
        awaitClose {
            socketService.removeListener(PluginEventType.ADD_PLUGIN.id, listener)
            socketService.removeListener(PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id, listener)
            socketService.removeListener(PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id, listener)
            socketService.removeListener(PluginEventType.REMOVE_PLUGIN.id, listener)
            socketService.removeListener(PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id, listener)
            socketService.removeListener(PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id, listener)
            socketService.removeListener(PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id, listener)
            socketService.removeListener(PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id, listener)
            socketService.removeListener(PluginEventType.STORE_INSERT_KEYS.id, listener)
            socketService.removeListener(PluginEventType.STORE_GET_KEYS.id, listener)
            socketService.removeListener(PluginEventType.STORE_DELETE_KEYS.id, listener)
            socketService.removeListener(PluginEventType.STORE_DELETE.id, listener)
        }
    }.flowOn(Dispatchers.IO)

    /**
     * Decode a binary plugin message into a typed [PluginSocketEvent].
     */
    private fun decodeEvent(
        eventId: Int,
        senderId: String,
        payloadBytes: ByteArray?,
    ): PluginSocketEvent? {
        // A null payload yields null for every event id, so such frames are dropped before any
        // adapter runs.
        if (payloadBytes == null) return null

        // The branch picks the wire type by id. ADD and ENABLE ids use EnablePluginResponse,
        // REMOVE and DISABLE ids use DisablePluginResponse, custom events use PluginEventResponse,
        // and all store ids use PluginStoreResponse.
        return when (eventId) {
            // --- Plugin lifecycle ---
            PluginEventType.ADD_PLUGIN.id -> {
                // PluginAdded, like PluginRemoved below, carries no senderId, while every other
                // event type here does.
                val response = EnablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginAdded(
                    id = response.plugin_id,
                    enabledBy = response.enabled_by,
                )
            }
            PluginEventType.ENABLE_PLUGIN_FOR_PEERS.id -> {
                val response = EnablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginEnabledForPeers(
                    senderId = senderId,
                    pluginId = response.plugin_id,
                    enabledBy = response.enabled_by,
                )
            }
            PluginEventType.ENABLE_PLUGIN_FOR_ROOM.id -> {
                val response = EnablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginEnabledForRoom(
                    senderId = senderId,
                    pluginId = response.plugin_id,
                    enabledBy = response.enabled_by,
                )
            }
            PluginEventType.REMOVE_PLUGIN.id -> {
                // DisablePluginResponse exposes camelCase pluginId and disabledBy, unlike the
                // snake_case fields of EnablePluginResponse.
                val response = DisablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginRemoved(
                    id = response.pluginId,
                    disabledBy = response.disabledBy,
                )
            }
            PluginEventType.DISABLE_PLUGIN_FOR_PEERS.id -> {
                val response = DisablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginDisabledForPeers(
                    senderId = senderId,
                    pluginId = response.pluginId,
                    disabledBy = response.disabledBy,
                )
            }
            PluginEventType.DISABLE_PLUGIN_FOR_ROOM.id -> {
                val response = DisablePluginResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.PluginDisabledForRoom(
                    senderId = senderId,
                    pluginId = response.pluginId,
                    disabledBy = response.disabledBy,
                )
            }

            // --- Custom events ---
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
                // encodeMeta parses plugin_data as UTF-8 JSON text. If that text is not valid
                // JSON, the exception reaches onEvent and the whole event is dropped, unlike store
                // items, which fall back per item.
                val response = PluginEventResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.CustomPluginEventToPeers(
                    senderId = senderId,
                    pluginId = response.plugin_id,
                    data = encodeMeta(json, response.plugin_data),
                )
            }
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
                val response = PluginEventResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.CustomPluginEventToRoom(
                    senderId = senderId,
                    pluginId = response.plugin_id,
                    data = encodeMeta(json, response.plugin_data),
                )
            }

            // --- Store operations ---
            PluginEventType.STORE_INSERT_KEYS.id -> {
                // The three key-level store events share buildStoreData and differ only in the
                // PluginSocketEvent subtype they wrap it in.
                val response = PluginStoreResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.StoreInsertKeys(senderId, buildStoreData(response, json))
            }
            PluginEventType.STORE_GET_KEYS.id -> {
                val response = PluginStoreResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.StoreGetKeys(senderId, buildStoreData(response, json))
            }
            PluginEventType.STORE_DELETE_KEYS.id -> {
                val response = PluginStoreResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.StoreDeleteKeys(senderId, buildStoreData(response, json))
            }
            PluginEventType.STORE_DELETE.id -> {
                // StoreDeleted keeps only the plugin id and store name, and any storeItems in the
                // decoded response are ignored.
                val response = PluginStoreResponse.ADAPTER.decode(payloadBytes)
                PluginSocketEvent.StoreDeleted(
                    senderId = senderId,
                    pluginId = response.pluginId,
                    storeName = response.storeName,
                )
            }

            // Unknown event type — ignore.
            else -> null
        }
    }

    /**
     * The helpers take json as a parameter because the companion object cannot reach the
     * instance's json field.
     */
    companion object {
        /** Convert a wire-side [ByteString] payload into a JSON element. */
        private fun encodeMeta(json: Json, data: ByteString): JsonElement = json.parseToJsonElement(data.utf8())

        /** Convert a JSON element into a wire-side [ByteString] payload. */
        private fun decodeMeta(json: Json, element: JsonElement): ByteString =
            json.encodeToString(JsonElement.serializer(), element).encodeUtf8()

        /** Build a [StoreData] domain object from the wire response. */
        private fun buildStoreData(response: PluginStoreResponse, json: Json): StoreData = StoreData(
            pluginId = response.pluginId,
            storeName = response.storeName,
            storeItems = response.storeItems.map { item ->
                StoreData.StoreItem(
                    timestamp = item.timestamp,
                    peerId = item.peerId,
                    storeKey = item.storeKey,
                    payload = try {
                        // A failure here is caught per item, so one bad payload does not discard
                        // the rest of the store response.
                        encodeMeta(json, item.payload)
                    } catch (e: Exception) {
                        // For example, a truncated payload such as {"a": becomes {} while the item
                        // keeps its timestamp, peerId and storeKey.
                        JsonObject(emptyMap())
                    },
                )
            },
        )
    }
}
