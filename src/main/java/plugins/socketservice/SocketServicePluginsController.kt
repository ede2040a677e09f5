/*
 * Connects plugin frames to a socket-backed plugin service, in both directions. Each message a
 * plugin sends enters through onPluginMessage and is routed on its integer "type". Room and peer
 * events, enable and disable requests, and store operations go to pluginsSocketHandler. Queries
 * about the meeting and its participants are answered locally. Socket events, collected from
 * construction onward, become plugin messages or local enable and disable changes. Every reply
 * uses the same type/uuid/payload envelope and echoes the request's uuid, so a plugin can match
 * each reply to its request.
 */
package plugins.socketservice

import app.chat.DytePlugin
import app.evbenor.models.Participant
import app.evbenor.models.ParticipantList
import app.evbenor.models.SelfParticipant
import app.meeting.MediaSession
import app.stream.PluginsPermissions
import dyte.core.DyteResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import observability.DyteLogger
import plugin.PluginChatSender
import plugins.socketservice.PluginEventType
import plugin.PluginMessage
import plugin.PluginsController
import plugin.PluginsRoomJoinListenerStore

@Suppress("TooManyFunctions")
class SocketServicePluginsController(
    private val meetingTitle: String,
    private val roomName: String,
    private val organizationId: String,
    private val pluginsSocketHandler: PluginsSocketHandler,
    private val pluginChatSender: PluginChatSender,
    private val dyteParticipants: ParticipantList,
    private val selfParticipant: SelfParticipant,
    scope: CoroutineScope,
    selfPluginsPermissions: PluginsPermissions,
    pluginsInternalRoomJoinListenerStore: PluginsRoomJoinListenerStore,
    flutterNotifier: MediaSession,
    plugins: List<DytePlugin>,
) : PluginsController(
    scope = scope,
    selfPluginsPermissions = selfPluginsPermissions,
    pluginsInternalRoomJoinListenerStore = pluginsInternalRoomJoinListenerStore,
    flutterNotifier = flutterNotifier,
    plugins = plugins,
) {
    /**
     * The socket event flow is collected in scope as soon as the controller is built, and
     * collection lasts until that scope is cancelled. The controller also registers itself in the
     * room-join listener store it receives.
     */
    init {
        DyteLogger.instance.info("DytePlugins::using socket-service-plugins::")
        pluginsSocketHandler.events()
            .onEach { handleEvent(it) }
            .launchIn(scope)
        pluginsInternalRoomJoinListenerStore.register(this)
    }

    @Suppress("ComplexMethod")
    override suspend fun onPluginMessage(pluginId: String, message: PluginMessage) {
        // Running the handler with the scope's context makes it a child of the scope's Job.
        // Cancelling the controller's scope therefore also cancels any message still being
        // handled.
        withContext(scope.coroutineContext) {
            handlePluginMessage(pluginId, message)
        }
    }

    @Suppress("CyclomaticComplexMethod", "ComplexMethod")
    private suspend fun handlePluginMessage(pluginId: String, message: PluginMessage) {
        val json = message.json
        // A message without "type" is dropped with no reply. A "type" that is present but not an
        // integer primitive makes the int or jsonPrimitive accessor throw, so such a message is
        // not simply skipped.
        val type = json["type"]?.jsonPrimitive?.int ?: return
        // uuid may be null. Socket-bound calls receive it as an empty string through orEmpty,
        // while local replies pass null on, so the reply envelope carries a JSON null uuid.
        val uuid = json["uuid"]?.jsonPrimitive?.content
        val payload = json["payload"]
        when (type) {
            PluginsControllerApi.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
                // Any JSON element is forwarded to the room, including arrays, primitives and a
                // JSON null literal. Only a missing "payload" key ends the case here.
                val element = payload ?: return
                pluginsSocketHandler.sendCustomEventToRoom(pluginId, element, uuid.orEmpty())
            }

            PluginsControllerApi.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
                // The peer-targeted variants need an object payload that holds "peerIds". The
                // whole object, peerIds included, is forwarded as the event body.
                val obj = payload as? JsonObject ?: return
                // extractPeerIds returns null only when "peerIds" is missing. An empty array gives
                // an empty list, and that list is still sent.
                val peerIds = obj.extractPeerIds() ?: return
                pluginsSocketHandler.sendCustomEventToPeers(pluginId, peerIds, obj, uuid.orEmpty())
            }

            PluginsControllerApi.ENABLE_PLUGIN_FOR_ROOM.id -> {
                pluginsSocketHandler.enablePluginForRoom(pluginId, uuid.orEmpty())
            }

            PluginsControllerApi.ENABLE_PLUGIN_FOR_PEERS.id -> {
                val obj = payload as? JsonObject ?: return
                val peerIds = obj.extractPeerIds() ?: return
                pluginsSocketHandler.enablePluginForPeers(pluginId, peerIds, uuid.orEmpty())
            }

            PluginsControllerApi.DISABLE_PLUGIN_FOR_ROOM.id -> {
                pluginsSocketHandler.disablePluginForRoom(pluginId, uuid.orEmpty())
            }

            PluginsControllerApi.DISABLE_PLUGIN_FOR_PEERS.id -> {
                val obj = payload as? JsonObject ?: return
                val peerIds = obj.extractPeerIds() ?: return
                pluginsSocketHandler.disablePluginForPeers(pluginId, peerIds, uuid.orEmpty())
            }

            PluginsControllerApi.STORE_INSERT_KEYS.id -> {
                val obj = payload as? JsonObject ?: return
                val storeName = obj.string("store") ?: return
                val insertKeys = obj.array("insertKeys") ?: return
                // Entries without a "key" are skipped, and a missing entry payload becomes null.
                // For example, [{"key":"a","payload":1},{"payload":2}] yields the single
                // PluginPeer("a", 1). An entry that is not an object makes jsonObject throw.
                val pluginPeers = insertKeys.mapNotNull {
                    val keyObj = it.jsonObject
                    val key = keyObj.string("key") ?: return@mapNotNull null
                    PluginsSocketHandler.PluginPeer(key, keyObj["payload"])
                }
                pluginsSocketHandler.insertKeys(pluginId, storeName, pluginPeers, uuid.orEmpty())
            }

            PluginsControllerApi.STORE_GET_KEYS.id -> {
                val obj = payload as? JsonObject ?: return
                val storeName = obj.string("store") ?: return
                val getKeys = obj.array("getKeys") ?: return
                // Keys are collected with the same rule as insertKeys: entries lacking "key" are
                // skipped, and non-object entries throw.
                val keys = getKeys.mapNotNull { it.jsonObject.string("key") }
                pluginsSocketHandler.getKeys(pluginId, storeName, keys, uuid.orEmpty())
            }

            PluginsControllerApi.STORE_DELETE_KEYS.id -> {
                val obj = payload as? JsonObject ?: return
                val storeName = obj.string("store") ?: return
                val deleteKeys = obj.array("deleteKeys") ?: return
                val keys = deleteKeys.mapNotNull { it.jsonObject.string("key") }
                pluginsSocketHandler.deleteKeys(pluginId, storeName, keys, uuid.orEmpty())
            }

            PluginsControllerApi.STORE_DELETE.id -> {
                val obj = payload as? JsonObject ?: return
                val storeName = obj.string("store") ?: return
                // Deleting a whole store needs only the store name. No key list is read.
                pluginsSocketHandler.deleteStore(pluginId, storeName, uuid.orEmpty())
            }

            // handle local
            PluginEventType.GET_PLUGIN_INITIATOR.id -> {
                // If the plugin is not in the active map, or has no enabledBy value, no reply is
                // sent, and the requesting plugin never gets an answer for its uuid.
                val plugin = getActivePluginsMap()[pluginId] ?: return
                val enabledBy = plugin.enabledBy ?: return
                // Local replies reuse the incoming type and uuid, so the plugin sees a response
                // with the same type it asked with.
                sendPluginMessage(
                    pluginId,
                    type,
                    uuid,
                    buildJsonObject { put("enabledBy", enabledBy) },
                )
            }

            PluginEventType.GET_DISPLAY_TITLE.id -> {
                sendPluginMessage(
                    pluginId,
                    type,
                    uuid,
                    buildJsonObject { put("displayTitle", meetingTitle) },
                )
            }

            PluginEventType.GET_ROOM_NAME.id -> {
                sendPluginMessage(
                    pluginId,
                    type,
                    uuid,
                    buildJsonObject { put("roomName", roomName) },
                )
            }

            PluginEventType.CHAT_MESSAGE.id -> {
                val obj = payload as? JsonObject ?: return
                val messagePayload = obj.obj("messagePayload")
                // A "peerIds" value that is present but not an array makes jsonArray throw. This
                // catch turns that into a silent drop with no reply.
                val peerIds = try {
                    obj.array("peerIds")
                } catch (e: Exception) {
                    return
                }
                // Only messages without target peers are sent to the chat
                if (!peerIds.isNullOrEmpty()) return
                // A missing messagePayload, or any type other than "text", is dropped without a
                // reply, just like a message aimed at specific peers.
                if (messagePayload == null || messagePayload.string("type") != "text") return

                // A missing "message" string returns without any reply. A failure inside
                // sendMessage is sent back to the plugin as an "error" field, and a null exception
                // message becomes a JSON null.
                try {
                    val message = messagePayload.string("message") ?: return
                    pluginChatSender.sendMessage(message)
                    sendPluginMessage(
                        pluginId,
                        type,
                        uuid,
                        buildJsonObject { put("success", true) },
                    )
                } catch (e: Exception) {
                    sendPluginMessage(
                        pluginId,
                        type,
                        uuid,
                        buildJsonObject { put("error", e.message) },
                    )
                }
            }

            PluginEventType.GET_PEER.id -> {
                // contentOrNull returns null for a JSON null, so {"peerId":null} is treated like a
                // missing peerId and yields the local participant.
                val participantId = payload?.jsonObject?.get("peerId")?.jsonPrimitive?.contentOrNull
                val peer: JsonElement = if (participantId != null) {
                    // The lookup is a linear scan of the current participant list, matching on
                    // metaId.
                    val participant = dyteParticipants.participants().find { it.metaId == participantId }
                    if (participant != null) {
                        // When the match is the local participant, the richer local form is used,
                        // which adds organisation, waitlist and permission fields.
                        if (participant.metaId == selfParticipant.metaId) {
                            buildLocalParticipantJson(selfParticipant, organizationId)
                        } else {
                            buildParticipantJson(participant)
                        }
                    } else {
                        // An unknown peerId yields {"peer": null} instead of no reply, so the
                        // plugin still gets an answer for its uuid.
                        JsonNull
                    }
                } else {
                    buildLocalParticipantJson(participant = selfParticipant, organizationId = organizationId)
                }
                sendPluginMessage(
                    pluginId,
                    type,
                    uuid,
                    buildJsonObject { put("peer", peer) },
                )
            }

            PluginEventType.GET_PEERS.id -> {
                // Every entry, including one that happens to match the local participant, gets the
                // basic form without organizationId or waitlistStatus.
                val peersJsonArray = dyteParticipants.participants().map { buildParticipantJson(it) }
                sendPluginMessage(
                    pluginId,
                    type,
                    uuid,
                    buildJsonObject { put("peers", JsonArray(peersJsonArray)) },
                )
            }

            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PARENT.id -> {
                val plugin = getActivePluginsMap()[pluginId] ?: return
                // A missing payload is logged at debug level and dropped. A payload that is
                // present but not an object is logged as a warning below.
                val element = payload ?: run {
                    logger.debug("PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::payload is null")
                    return
                }
                val data = element as? JsonObject
                if (data != null) {
                    sendCustomEventToParent(plugin, data)
                } else {
                    logger.warn(
                        "PluginsController::onPluginMessage CUSTOM_PLUGIN_EVENT_TO_PARENT::" +
                            "error Malformed payload json object",
                    )
                }
            }
        }
    }

    @Suppress("CyclomaticComplexMethod", "ComplexMethod")
    private suspend fun handleEvent(event: PluginSocketEvent) {
        // Translates each socket event into plugin-side effects. EnablePluginIfAbsent and
        // RemovePlugin change local plugin state. The others are forwarded, with the event's own
        // type and uuid, to the plugin the event names; store events take that plugin id from
        // event.store. Any other event subtype is ignored.
        when (event) {
            is PluginSocketEvent.EnablePluginIfAbsent -> enablePluginIfAbsent(event)
            is PluginSocketEvent.RemovePlugin -> handleRemovePluginEvent(event)
            is PluginSocketEvent.EnabledForRoom -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("enabledBy", event.enabledBy) },
            )
            is PluginSocketEvent.EnabledForPeers -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("enabledBy", event.enabledBy) },
            )
            is PluginSocketEvent.DisabledForRoom -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("disabledBy", event.disabledBy) },
            )
            is PluginSocketEvent.DisabledForPeers -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("disabledBy", event.disabledBy) },
            )
            is PluginSocketEvent.CustomEventToRoom -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("data", event.data) },
            )
            is PluginSocketEvent.CustomEventToPeers -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("data", event.data) },
            )
            is PluginSocketEvent.StoreSet -> sendPluginMessage(
                event.store.pluginId,
                event.type,
                event.uuid,
                storePayload(event.store),
            )
            is PluginSocketEvent.StoreAdd -> sendPluginMessage(
                event.store.pluginId,
                event.type,
                event.uuid,
                storePayload(event.store),
            )
            is PluginSocketEvent.StoreUpdate -> sendPluginMessage(
                event.store.pluginId,
                event.type,
                event.uuid,
                storePayload(event.store),
            )
            is PluginSocketEvent.StoreNameOnly -> sendPluginMessage(
                event.pluginId,
                event.type,
                event.uuid,
                buildJsonObject { put("storeName", event.storeName) },
            )
            else -> Unit
        }
    }

    override suspend fun loadActivePlugins() {
        // Reconciles the local active set with the socket's plugin list. For example, with local
        // {a, b} and socket {b, c}, a is disabled, and then b and c are both enabled.
        val socketPlugins = pluginsSocketHandler.getPlugins()
        val socketPluginIds = socketPlugins.mapTo(mutableSetOf()) { it.pluginId }

        // Local plugins that the socket no longer reports are disabled first, before the socket
        // list is applied.
        getActivePluginsMap().keys.forEach { pluginId ->
            if (pluginId !in socketPluginIds) {
                disablePluginLocallyAndNotify(pluginId)
            }
        }

        // Every plugin from the socket is enabled, whether or not it is already active locally,
        // using the socket's enabledBy value.
        socketPlugins.forEach { plugin ->
            enablePluginLocallyAndNotify(plugin.pluginId, plugin.enabledBy)
        }
    }

    override suspend fun onCleared() {
        // The room-join listener store is cleared before the base class runs its own cleanup.
        roomJoinListenerStore.clear()
        super.onCleared()
    }

    /**
     * Only the socket request is made here; the local active map is not changed. Any exception
     * from the handler is logged and returned as a Failure, never thrown.
     */
    override suspend fun removePlugin(pluginId: String): DyteResult<Unit, Exception> {
        logger.debug("DytePlugin::removePlugin::")
        return try {
            pluginsSocketHandler.removePlugin(pluginId)
            logger.debug("DytePlugin::removePlugin::success")
            DyteResult.Success(Unit)
        } catch (e: Exception) {
            logger.errorException("DytePlugin::removePlugin::failure", e)
            DyteResult.Failure(e)
        }
    }

    /**
     * The enabled flag is passed to the socket handler as given. Errors are reported through the
     * result in the same way as in removePlugin.
     */
    override suspend fun addPlugin(pluginId: String, enabled: Boolean): DyteResult<Unit, Exception> {
        logger.debug("DytePlugin::addPlugin::")
        return try {
            pluginsSocketHandler.addPlugin(pluginId, enabled)
            logger.debug("DytePlugin::addPlugin::success")
            DyteResult.Success(Unit)
        } catch (e: Exception) {
            logger.errorException("DytePlugin::addPlugin::failure", e)
            DyteResult.Failure(e)
        }
    }

    /**
     * A plugin that is already present and active is left alone, so a repeated event does not
     * notify a second time. An absent or inactive plugin is enabled with the event's enabledBy
     * value.
     */
    private suspend fun enablePluginIfAbsent(event: PluginSocketEvent.EnablePluginIfAbsent) {
        val activePlugin = getActivePluginsMap()[event.pluginId]
        if (activePlugin == null || !activePlugin.isActive) {
            enablePluginLocallyAndNotify(event.pluginId, event.enabledBy)
        }
    }

    /**
     * A remove event only disables the plugin locally and notifies. No socket request is sent
     * back.
     */
    private suspend fun handleRemovePluginEvent(event: PluginSocketEvent.RemovePlugin) {
        disablePluginLocallyAndNotify(event.pluginId)
    }

    /**
     * Wraps a reply in the envelope plugins expect. For example, type t, a null uuid and {"x":1}
     * are sent as {"type":t,"uuid":null,"payload":{"x":1}}.
     */
    private fun sendPluginMessage(pluginId: String, type: Int, uuid: String?, payload: JsonObject) {
        sendPayloadToPlugin(
            pluginId = pluginId,
            payload = buildJsonObject {
                put("type", type)
                put("uuid", uuid)
                put("payload", payload)
            },
        )
    }

    /**
     * Store events share one payload shape: the store name plus the full list of items taken from
     * the event's store.
     */
    private fun storePayload(store: PluginStore): JsonObject = buildJsonObject {
        put("storeName", store.name)
        put("storeItems", buildStoreItems(store))
    }

    companion object {
        /**
         * The hidden flag is written under both "hidden_participant" and "hiddenParticipant" with
         * the same value, so readers of either key see it.
         */
        private fun buildParticipantJson(participant: Participant) = buildJsonObject {
            put("id", participant.metaId)
            put("userId", participant.userId)
            put("name", participant.name)
            put("picture", participant.imageUrl)
            put("isHost", participant.isHost)
            put("clientSpecificId", participant.customId)
            put(
                "flags",
                buildJsonObject {
                    put("recorder", participant.flags.recorder)
                    put("hidden_participant", participant.flags.hidden)
                    put("hiddenParticipant", participant.flags.hidden)
                },
            )
            put("videoEnabled", participant.videoEnabled)
            put("audioEnabled", participant.audioEnabled)
        }

        /**
         * Extends the basic participant form. waitlistStatus is the state enum's constant name in
         * lower case, and isRecorder and isHidden come from the miscellaneous permissions, not
         * from flags.
         */
        private fun buildLocalParticipantJson(
            participant: SelfParticipant,
            organizationId: String,
        ) = buildJsonObject {
            put("id", participant.metaId)
            put("userId", participant.userId)
            put("name", participant.name)
            put("picture", participant.imageUrl)
            put("isHost", participant.isHost)
            put("clientSpecificId", participant.customId)
            put(
                "flags",
                buildJsonObject {
                    put("recorder", participant.flags.recorder)
                    put("hidden_participant", participant.flags.hidden)
                    put("hiddenParticipant", participant.flags.hidden)
                },
            )
            put("videoEnabled", participant.videoEnabled)
            put("audioEnabled", participant.audioEnabled)
            put("waitlistStatus", participant.state.name.lowercase())
            put("organizationId", organizationId)
            put("isRecorder", participant.permissions.miscellaneous.isRecorder)
            put("isHidden", participant.permissions.miscellaneous.isHidden)
        }

        /**
         * Items keep the order of store.items, and each one carries its key, peerId, timestamp and
         * payload.
         */
        private fun buildStoreItems(store: PluginStore): JsonArray = JsonArray(
            store.items.map { item ->
                buildJsonObject {
                    put("timestamp", item.timestamp)
                    put("peerId", item.peerId)
                    put("payload", item.payload)
                    put("key", item.key)
                }
            },
        )

        /**
         * Each id must be a JSON primitive, and its text content is used. For example, [1,"a"]
         * becomes ["1","a"], while a nested object or array makes jsonPrimitive throw.
         */
        private fun JsonObject.extractPeerIds(): List<String>? =
            array("peerIds")?.map { it.jsonPrimitive.content }

        /**
         * A missing key gives null, but a JSON null value gives its content text "null". A
         * non-primitive value throws.
         */
        private fun JsonObject.string(key: String): String? = this[key]?.jsonPrimitive?.content

        /**
         * Returns null only for a missing key. A value that is present but not an object makes
         * jsonObject throw.
         */
        private fun JsonObject.obj(key: String): JsonObject? = this[key]?.jsonObject

        /**
         * A value that is present but not an array throws. This is why the CHAT_MESSAGE case wraps
         * its "peerIds" read in a try.
         */
        private fun JsonObject.array(key: String): JsonArray? = this[key]?.jsonArray
    }
}
