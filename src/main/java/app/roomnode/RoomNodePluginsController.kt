/*
 * Connects plugins to the room-node socket in both directions: socket events about plugins are
 * turned into local enable, disable or forwarded-message actions, and messages coming from a
 * plugin are answered from fetched room state or relayed over the socket. Socket events reach the
 * controller through one PluginSocketMessageListener, which launches each event into the given
 * scope and hands it to dispatchSocketEvent. Add and remove requests and room-state queries go
 * through RoomNodeSocket.sendRequest, whose string reply is parsed either as a PluginResponse or
 * by SocketIoMessageResponseParser. The listeners registered in init must be removed again in
 * onCleared, which then defers to the base class.
 */
package app.roomnode

import events.ServerRequest
import app.signaling.SocketEvent
import inbound.WebSocketPluginDisabled
import inbound.WebSocketPluginEnabled
import inbound.WebSocketPluginEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import observability.SdkLogger
import app.chat.DytePlugin as Plugin
import outbound.WebSocketRoomStateModel
import payloadmodel.SocketMessage
import app.stream.PluginsPermissions
import app.meeting.MediaSession
import plugin.PluginMessage
import plugin.PluginsController
import plugin.PluginsRoomJoinListenerStore
import dyte.core.DyteResult as SdkResult
import socket.MessageListener
import socket.RoomNodeSocket
import socket.SocketIoMessageResponseParser

/**
 * Shares one listener instance across all four plugin socket events, so registration and removal
 * must pass that same object for each event.
 */
class RoomNodePluginsController(
    private val json: Json,
    private val roomNodeSocket: RoomNodeSocket,
    private val socketIoMessageResponseParser: SocketIoMessageResponseParser,
    private val selfParticipantId: String,
    scope: CoroutineScope,
    selfPluginsPermissions: PluginsPermissions,
    pluginsInternalRoomJoinListenerStore: PluginsRoomJoinListenerStore,
    flutterNotifier: MediaSession,
    plugins: List<Plugin>
) : PluginsController(
    scope,
    selfPluginsPermissions,
    pluginsInternalRoomJoinListenerStore,
    flutterNotifier,
    plugins
){

    /**
     * Held in a field so onCleared can remove exactly the instance that was added.
     */
    private val pluginSocketMessageEventListener: MessageListener =
        PluginSocketMessageListener(scope)

    init {
        SdkLogger.instance.info("Info DytePlugins::using room-node plugins::")
        // Socket listeners are attached first, then the controller registers itself with the
        // room-join listener store that onCleared later clears.
        registerSocketListeners()
        pluginsInternalRoomJoinListenerStore.register(this)
    }

    private fun registerSocketListeners() {
        roomNodeSocket.addListener(
            SocketEvent.WEB_SOCKET_PLUGIN_ENABLED,
            pluginSocketMessageEventListener
        )
        roomNodeSocket.addListener(
            SocketEvent.WEB_SOCKET_PLUGIN_DISABLED,
            pluginSocketMessageEventListener
        )
        roomNodeSocket.addListener(
            SocketEvent.WEB_SOCKET_PLUGIN_DATA,
            pluginSocketMessageEventListener
        )
        roomNodeSocket.addListener(
            SocketEvent.WEB_SOCKET_PLUGIN_EVENT,
            pluginSocketMessageEventListener
        )
    }

    /**
     * Disabling needs only the plugin id; the initiator in the event is not consulted.
     */
    private suspend fun onPluginDisabled(data: WebSocketPluginDisabled) {
        SdkLogger.instance.debug("DytePlugin::onDisablePlugin::")
        disablePluginLocallyAndNotify(data.pluginId)
    }

    private suspend fun onPluginEnabled(data: WebSocketPluginEnabled) {
        SdkLogger.instance.debug("DytePlugin::onEnablePlugin::")

        // A blank initiator id means the event is ignored, so an enable without a known user never
        // changes local state.
        if (data.initiatorUserId.isNotBlank()) {
            // Enables only when there is no entry or the entry is not active; for example, an
            // entry with isActive true is skipped, while a missing entry gives null, which is not
            // equal to true, so it proceeds.
            if (activePluginsMap[data.pluginId]?.isActive != true) {
                enablePluginLocallyAndNotify(
                    data.pluginId,
                    data.initiatorUserId,
                )
            }
        }
    }

    /**
     * Each branch casts the payload to the type expected for its event, so the parser must produce
     * that payload type or the cast throws inside the launched coroutine; events outside these
     * four are ignored.
     */
    private suspend fun dispatchSocketEvent(event: SocketMessage) {
        when (event.event) {
            SocketEvent.WEB_SOCKET_PLUGIN_ENABLED -> {
                onPluginEnabled(event.payload as WebSocketPluginEnabled)
            }

            SocketEvent.WEB_SOCKET_PLUGIN_DISABLED -> {
                onPluginDisabled(event.payload as WebSocketPluginDisabled)
            }

            // Data and event messages share one path, and the event's string value becomes the
            // type seen by the plugin.
            SocketEvent.WEB_SOCKET_PLUGIN_DATA, SocketEvent.WEB_SOCKET_PLUGIN_EVENT -> {
                onPluginEvent(
                    event.event.value,
                    event.payload as WebSocketPluginEvent,
                )
            }

            else -> Unit
        }
    }

    private fun onPluginEvent(
        eventType: String,
        event: WebSocketPluginEvent,
    ) {
        SdkLogger.instance.debug("DytePlugin::onPluginSocketMessage::$eventType")
        // The target plugin is read from the payload's id field; a payload without it is dropped
        // silently.
        val pluginId = event.payload["id"]?.jsonPrimitive?.content ?: return
        // The plugin receives the whole socket payload nested under payload, tagged with the event
        // type, for example {type: <event value>, payload: {id: ..., ...}}.
        val messageObj = buildJsonObject {
            put("type", eventType)
            put("payload", event.payload)
        }
        sendPayloadToPlugin(pluginId, messageObj)
    }

    /**
     * Makes the local plugin set match the server's room state: first disables what the server no
     * longer lists, then enables every plugin participant the server reports.
     */
    override suspend fun loadActivePlugins(){
        SdkLogger.instance.debug("DytePlugin::loadActivePlugins::")

        val roomStateRsp = roomNodeSocket.sendRequest(ServerRequest.GET_ROOM_STATE, null)
        val roomStateResponse =
            socketIoMessageResponseParser.parse(roomStateRsp as String)
        // Assumes the parsed GET_ROOM_STATE reply carries a WebSocketRoomStateModel payload; any
        // other payload type makes the cast throw.
        val roomState = (roomStateResponse.payload as WebSocketRoomStateModel).data
        val pluginParticipants = roomState.participants
        val pluginParticipantsPluginIds = pluginParticipants.map { it.pluginId }.toSet()

        // Disable all active plugins not in the room state
        activePluginsMap.keys.forEach { activePluginId ->
            // filter active plugins that aren't present in State
            if (activePluginId !in pluginParticipantsPluginIds) {
                // For example, local active ids {a, b} and server ids {b, c} disable only a here;
                // b and c are then both passed to enable below.
                disablePluginLocallyAndNotify(activePluginId)
            }
        }

        // init all participants
        for (participant in pluginParticipants) {
            // Every listed participant is enabled again, including those already active; a missing
            // userId is passed as an empty string.
            enablePluginLocallyAndNotify(
                participant.pluginId,
                participant.userId ?: "",
            )
        }
    }


    /**
     * Removes the same four listeners added in registerSocketListeners before clearing join
     * listeners and running the base cleanup.
     */
    override suspend fun onCleared() {
        roomNodeSocket.removeListener(SocketEvent.WEB_SOCKET_PLUGIN_ENABLED, pluginSocketMessageEventListener)
        roomNodeSocket.removeListener(SocketEvent.WEB_SOCKET_PLUGIN_DISABLED, pluginSocketMessageEventListener)
        roomNodeSocket.removeListener(SocketEvent.WEB_SOCKET_PLUGIN_DATA, pluginSocketMessageEventListener)
        roomNodeSocket.removeListener(SocketEvent.WEB_SOCKET_PLUGIN_EVENT, pluginSocketMessageEventListener)
        roomJoinListenerStore.clearListeners()
        super.onCleared()
    }

    /**
     * Sends the plugin id to the server; only a thrown send or an unparseable reply yields
     * Failure, otherwise the result is Success.
     */
    override suspend fun removePlugin(pluginId: String): SdkResult<Unit, Exception> {
        logger.debug("DytePlugin::removePlugin::")
        val message = buildJsonObject {
            put("id", pluginId)
        }

        val socketResp =
            try {
                // The cast to String sits inside the try, so a non-string reply is also caught and
                // returned as Failure.
                roomNodeSocket.sendRequest(
                    ServerRequest.REMOVE_ROOM_PLUGIN,
                    message
                ) as String
            } catch (e: Exception) {
                logger.errorException("DytePlugin::removePlugin::socket error", e)
                return SdkResult.Failure(e)
            }

        val response = try {
            val jsonResp = json.decodeFromString<PluginResponse>(socketResp)
            jsonResp
        }catch (e: Exception){
            logger.errorException("DytePlugin::removePlugin::response parse error", e)
            return SdkResult.Failure(e)
        }

        when (response.success) {
            true -> {
                logger.debug("DytePlugin::removePlugin::success")
                return SdkResult.Success(Unit)
            }

            false -> {
                logger.error("DytePlugin::removePlugin::err response")
                // An error response is still reported as success
                return SdkResult.Success(Unit)
            }
        }

    }

    /**
     * Mirrors removePlugin, adding the staggered flag to the request; failures come only from the
     * socket call or from parsing the reply.
     */
    override suspend fun addPlugin(pluginId: String, staggered: Boolean): SdkResult<Unit, Exception> {
        SdkLogger.instance.debug("DytePlugin::addPlugin::")

        val message = buildJsonObject {
            put("id", pluginId)
            put("staggered", staggered)
        }

        val socketResp = try {
            roomNodeSocket.sendRequest(ServerRequest.ADD_ROOM_PLUGIN, message) as String
        } catch (e: Exception) {
            logger.errorException("DytePlugin::addPlugin::socket error", e)
            return SdkResult.Failure(e)
        }

        val response = try {
            json.decodeFromString<PluginResponse>(socketResp)
        } catch (e: Exception) {
            logger.errorException("DytePlugin::addPlugin::response parse error", e)
            return SdkResult.Failure(e)
        }

        return when (response.success) {
            true -> {
                logger.debug("DytePlugin::addPlugin::success")
                SdkResult.Success(Unit)
            }

            false -> {
                logger.error("DytePlugin::addPlugin::err response")
                // An error response is still reported as success
                SdkResult.Success(Unit)
            }
        }
    }


    /**
     * Runs in the controller scope's context and handles one plugin message by its type field;
     * messages without a type are ignored, and unknown types do nothing.
     */
    override suspend fun onPluginMessage(pluginId: String, msg: PluginMessage){
        withContext(scope.coroutineContext) {
            val msgData = msg.content
            val identifier = msgData["type"]?.jsonPrimitive?.content ?: return@withContext

            var messageToSend: JsonObject? = null

            // These types are relayed unchanged over the socket, and the socket's reply goes back
            // to the plugin after the when block.
            when (identifier) {
                "chatMessage", "enablePluginForUser", "enablePluginForAll",
                "disablePluginForUser", "storePluginData", "getPluginData",
                "pluginEvent" -> {
                    messageToSend = msgData
                }

                "pluginEventToParent" -> {
                    // Custom events are forwarded to the parent only for a plugin present in
                    // activePluginsMap and only when payload is a JSON object.
                    val plugin = activePluginsMap[pluginId]
                    if (plugin == null) {
                        return@withContext
                    }

                    val payload = msgData["payload"] as? JsonObject ?: run {
                        logger.info("PluginsController::onPluginMessage pluginEventToParent::payload is null")
                        return@withContext
                    }

                    return@withContext sendCustomEventToParent(plugin, payload)
                }

                "getPluginInitiatorId" -> {
                    // Finds the initiator by matching this plugin to a room participant, then that
                    // participant's userId to a peer; if either lookup fails, the plugin gets no
                    // reply.
                    val roomStateRsp = roomNodeSocket.sendRequest(ServerRequest.GET_ROOM_STATE, null)
                    val roomState = (socketIoMessageResponseParser.parse(roomStateRsp as String)
                        .payload as WebSocketRoomStateModel).data
                    val initiatorUserId = roomState.participants.find {
                        it.pluginId == pluginId
                    }?.userId ?: return@withContext
                    val initiatorPeerId = roomState.peers.find { peer ->
                        peer.userId == initiatorUserId
                    }?.peerId ?: return@withContext

                    sendPayloadToPlugin(pluginId, buildJsonObject {
                        put("type", "websocket/get-plugin-initiator-peer-id")
                        put("payload", buildJsonObject {
                            // Fields from the plugin's request payload are copied first, so a
                            // request key with the same name as a field added afterwards is
                            // overwritten; a payload that is present but not a JSON object makes
                            // jsonObject throw.
                            msgData["payload"]?.jsonObject
                                ?.forEach { (key, value) -> put(key, value) }

                            put("pluginInitiatorPeerId", initiatorPeerId)
                        })
                    })
                }

                "getRoomState" -> {
                    // Needs the same initiator lookups as getPluginInitiatorId, so room state is
                    // sent back only when the plugin has a participant with a matching peer.
                    val roomStateRsp = roomNodeSocket.sendRequest(ServerRequest.GET_ROOM_STATE, null)
                    val roomState = (socketIoMessageResponseParser.parse(roomStateRsp as String)
                        .payload as WebSocketRoomStateModel).data
                    val initiatorUserId = roomState.participants.find {
                        it.pluginId == pluginId
                    }?.userId ?: return@withContext
                    val initiatorPeerId = roomState.peers.find { peer ->
                        peer.userId == initiatorUserId
                    }?.peerId ?: return@withContext

                    sendPayloadToPlugin(pluginId, buildJsonObject {
                        put("type", "websocket/get-room-state")
                        put("payload", buildJsonObject {
                            msgData["payload"]?.jsonObject
                                ?.forEach { (key, value) -> put(key, value) }

                            put("roomName", roomState.roomName)
                            put("pluginInitiatorPeerId", initiatorPeerId)
                            put("pluginInitiatorUserId", initiatorUserId)
                            put("peers", json.encodeToJsonElement(roomState.peers))
                            put("displayTitle", roomState.displayTitle)
                            put("roomUUID", roomState.roomUUID)
                            // currentPeer is filled from selfParticipantId, not from the room
                            // state.
                            put(
                                "currentPeer",
                                selfParticipantId
                            )
                        })
                    })
                }

                "getJoinedPeers" -> {
                    // Unlike the initiator queries, this reply needs no participant lookup and is
                    // sent whenever room state is fetched.
                    val roomStateRsp = roomNodeSocket.sendRequest(ServerRequest.GET_ROOM_STATE, null)
                    val roomState = (socketIoMessageResponseParser.parse(roomStateRsp as String)
                        .payload as WebSocketRoomStateModel).data

                    sendPayloadToPlugin(pluginId, buildJsonObject {
                        put("type", "websocket/get-joined-peers")
                        put("payload", buildJsonObject {
                            msgData["payload"]?.jsonObject
                                ?.forEach { (key, value) -> put(key, value) }

                            put("peers", json.encodeToJsonElement(roomState.peers))
                        })
                    })
                }

                "getPeerInfo" -> {
                    // When the request names no peerId, the local participant's id is used, for
                    // example a payload of {} becomes {peerId: <selfParticipantId>}.
                    val payloadObj = msgData["payload"]?.jsonObject
                    val peerId = payloadObj?.get("peerId")?.jsonPrimitive?.content
                        ?: selfParticipantId

                    // The rebuilt message is relayed over the socket like the pass-through types,
                    // so the reply reaches the plugin only through the block below.
                    messageToSend = buildJsonObject {
                        put("type", identifier)
                        put("payload", buildJsonObject {
                            payloadObj?.forEach { (key, value) ->
                                put(key, value)
                            }
                            put("peerId", peerId)
                        })
                    }
                }

                "getPluginInitiatorUserId" -> {
                    // Same lookup as getPluginInitiatorId but stops at the participant's userId,
                    // so it replies even when no peer matches that user.
                    val roomStateRsp = roomNodeSocket.sendRequest(ServerRequest.GET_ROOM_STATE, null)
                    val roomState = (socketIoMessageResponseParser.parse(roomStateRsp as String)
                        .payload as WebSocketRoomStateModel).data
                    val initiatorUserId = roomState.participants.find {
                        it.pluginId == pluginId
                    }?.userId ?: return@withContext

                    sendPayloadToPlugin(pluginId, buildJsonObject {
                        put("type", "websocket/get-plugin-initiator-user-id")
                        put("payload", buildJsonObject {
                            msgData["payload"]?.jsonObject
                                ?.forEach { (key, value) -> put(key, value) }

                            put("pluginInitiatorUserId", initiatorUserId)
                        })
                    })
                }

                else -> { /* no-op */
                }
            }

            // The socket reply must be a string holding a JSON object; it is forwarded to the
            // plugin as the answer to the relayed message.
            messageToSend?.let { msg ->
                val msgJson = json.parseToJsonElement(
                    roomNodeSocket.send(msg) as String
                ).jsonObject
                sendPayloadToPlugin(pluginId, msgJson)
            }
        }
    }

    /**
     * Bridges socket callbacks into the controller without suspending the caller; each event gets
     * its own coroutine, so two events may be handled concurrently and not strictly in arrival
     * order.
     */
    private inner class PluginSocketMessageListener(
        private val listenerScope: CoroutineScope
    ) : MessageListener {
        override suspend fun onMessageEvent(event: SocketMessage) {
            listenerScope.launch {
                dispatchSocketEvent(event)
            }
        }
    }

}
