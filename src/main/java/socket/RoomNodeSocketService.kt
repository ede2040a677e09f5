/*
 * Keeps one socket link to a room node and turns its traffic into events and RPC replies. init
 * stores the config, builds a URL with query variables plus an auth map, and creates a
 * SocketClient. Its listeners send connection changes to SocketEventBus as SocketEvents, and send
 * parsed server messages to the bus and to handleEvent. Outgoing calls wrap a method and payload
 * in a JSON packet and either wait for an ack (sendMessage, sendPacket, sendMessageSyncGeneric) or
 * send without waiting (sendMessageAsync). socket and roomNodeUrl are lateinit, so init must run
 * before connect, connectToPeer or any send.
 */
package socket

import app.meeting.MeetingServices
import app.signaling.MessageEventType
import app.signaling.RpcMethod
import app.stream.RoomNodeInfo
import core.BaseService
import core.CoreException
import core.CoreResult
import dyte.core.SocketErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import media2.TransportSession
import observability.SdkLogger
import parsing.MessageParser
import socket.events.SocketEventType
import socket.events.SocketPayload
import socket.inbound.WebSocketConsumerClosedModel
import socket.inbound.WebSocketConsumerModel
import socketio.LogSink
import socketio.Logger

/**
 * Holds one socket at a time: createSocket replaces it, and connectToPeer disconnects the old one
 * before building the next.
 */
internal class RoomNodeSocketService(
    val controllerContainer: MeetingServices
) : BaseService(), RoomNodeSocket {

    /**
     * Assigned in createSocket. Only disconnect checks whether it is set; every other use before
     * init throws UninitializedPropertyAccessException.
     */
    private lateinit var socket: SocketClient

    /**
     * Set only by init and read by connectToPeer, so connectToPeer must come after init.
     */
    private lateinit var roomNodeUrl: String

    /**
     * Nothing here resets this flag once it is set. The ack handler therefore drops every later
     * server message, even on a socket rebuilt by connectToPeer.
     */
    private var kicked = false

    /**
     * Raised by the manager's "reconnect" event so that the next "connect" is logged as a
     * reconnection, and cleared there.
     */
    private var reconnecting = false

    /**
     * One dedicated thread, so jobs launched here run one at a time in launch order.
     */
    private var scope = CoroutineScope(newSingleThreadContext("SocketSerialScope"))

    private val eventStore = SocketEventBus()

    /**
     * Builds {"type": value, "payload": payload}. A null method or null value leaves out "type",
     * and a null payload leaves out "payload", so two nulls give {}.
     */
    private fun buildPacket(method: RpcMethod?, payload: JsonElement?): JsonObject {
        val packet = HashMap<String, JsonElement>()
        method?.value?.let { packet["type"] = JsonPrimitive(it) }
        payload?.let { packet["payload"] = it }
        return JsonObject(packet)
    }

    /**
     * Assigns the field before wiring the listeners and also returns it; callers then assign the
     * same object again.
     */
    private fun createSocket(url: String, auth: MutableMap<String, String>): SocketClient {
        socket = SocketClient(url, SocketOptions(auth))

        socket.socket.apply {
            on("connect") {
                if (reconnecting) {
                    SdkLogger.info("SocketController | Socket Reconnected")
                    reconnecting = false
                } else {
                    SdkLogger.info("SocketController | Socket Connected")
                }
                // Published on both first connects and reconnects; only the log line shows which
                // one happened.
                eventStore.publish(SocketEvent.ConnectedEvent)
            }

            on("disconnect") { args ->
                SdkLogger.info("SocketController | Socket Disconnected")
                // The handler argument is passed as the reason, together with a fixed code.
                eventStore.publish(SocketEvent.DisconnectedEvent(1000, (args as String)))
            }

            on("error", ErrorLogger)

            // Reconnection events come from the manager, not from the socket itself.
            manager().apply {
                on("reconnect") {
                    SdkLogger.info("SocketController | Socket Reconnecting")
                    reconnecting = true
                    eventStore.publish(SocketEvent.ReconnectingEvent)
                }

                on("reconnect_attempt") { attempt ->
                    SdkLogger.info("SocketController | Socket Reconnection attempt -> $attempt")
                    eventStore.publish(SocketEvent.ReconnectAttemptEvent((attempt as Int)))
                }
            }

            on("ping", PingListener)

            on("pong", PongListener)

            on("message", RawMessageListener)

            // The ack callback is passed down to handleEvent, where only the new-consumer path
            // invokes it.
            onAck("event://server-simple-message") { args, ack ->
                // Once this peer has been kicked, further server messages are ignored
                if (!kicked) {
                    // The scope runs on one thread, so server messages are parsed and handled one
                    // at a time in arrival order. Any exception is logged and only that message
                    // is dropped.
                    scope.launch {
                        try {
                            val messageString =
                                MessageParser.extractString(args.first())

                            messageString?.let {
                                val socketMessage =
                                    controllerContainer.pollService.parseMessage(it)

                                // Published to bus subscribers before handleEvent runs, so
                                // subscribers see every parsed message, including a kicked one.
                                eventStore.publishMessage(socketMessage)

                                handleEvent(
                                    socketMessage.type,
                                    socketMessage.payload,
                                    ack
                                )
                            }
                        } catch (e: Exception) {
                            SdkLogger.warnException(
                                "SocketController | Failed to handle server message",
                                e
                            )
                        }
                    }
                }
            }
        }
        return socket
    }


    /**
     * Produces roomNodeUrl?key=value&... from four entries. Only meetingId is URL-encoded. The
     * entries sit in a HashMap, so the order of the keys is not fixed.
     */
    private fun buildUrl(
        roomNodeUrl: String,
        peerId: String,
        meetingId: String,
        authToken: String
    ): String {
        val variables =
            hashMapOf(
                "roomURL" to controllerContainer.stageService.platformUtils.encodeUrl(meetingId),
                "peerId" to peerId,
                "authToken" to authToken,
                "version" to "0.5.0"
            )
        val variableList = variables.toMutableMap()

        val builder = StringBuilder(roomNodeUrl)

        // Appends the variables as a query string: ?key1=value1&key2=value2
        if (variableList.isNotEmpty()) {
            builder.append("?")
            variableList.keys.forEachIndexed { i, key ->
                builder.append(key)
                    .append("=")
                    .append(variableList[key])
                // Adds a separator between entries but not after the last one: four keys give
                // three "&".
                if (i < variableList.keys.size - 1) {
                    builder.append("&")
                }
            }
        }
        return builder.toString()
    }

    private fun handleClose(event: WebSocketConsumerClosedModel) {
        (controllerContainer.pluginService as? TransportSession)?.onConsumerClosed(event)
    }

    /**
     * Casts the payload to the model that matches the event type. A payload of another type
     * throws, and the launch block in createSocket logs it and drops the message.
     */
    private fun handleEvent(
        event: MessageEventType,
        payload: SocketPayload?,
        callback: ((Any?) -> Unit)?
    ) {
        when (event) {

            MessageEventType.WEB_SOCKET_NEW_CONSUMER -> {
                handleNewConsumer(payload as WebSocketConsumerModel, callback)
            }

            MessageEventType.WEB_SOCKET_CLOSE_CONSUMER -> {
                handleClose(payload as WebSocketConsumerClosedModel)
            }

            MessageEventType.WEB_SOCKET_KICKED -> {
                markKicked()
            }

            else -> {
                // Other message types reach only the bus subscribers.
                return
            }
        }
    }

    private fun markKicked() {
        kicked = true
    }

    private fun handleNewConsumer(
        producer: WebSocketConsumerModel,
        callback: ((Any?) -> Unit)?
    ) {
        // Registers the consumer with socketService first. The server is acked with "" only once
        // addRemoteConsumer calls back, and never if pluginService is not a TransportSession.
        controllerContainer.socketService.addConsumer(producer)
        (controllerContainer.pluginService as? TransportSession)?.addRemoteConsumer(
            producer
        ) {
            callback?.invoke("")
        }
    }

    override fun addMessageEventListener(type: MessageEventType, listener: MessageListener) {
        // Subscribes asynchronously, so a message that arrives just after this returns may miss
        // the listener.
        baseScope().launch {
            eventStore.subscribe(type, listener)
        }
    }

    override fun removeListener(type: MessageEventType, listener: MessageListener) {
        baseScope().launch {
            eventStore.unsubscribe(type, listener)
        }
    }

    override suspend fun <T> sendMessageParsed(method: RpcMethod, payload: JsonElement?): T {
        // Timeout and null-response exceptions from sendMessage pass straight through. The reply
        // is parsed by pollService, and its payload is cast to T without a check.
        val result = sendMessage(method, payload)
        val message = controllerContainer.pollService.parseMessage(result)
        return message.payload as T
    }

    /**
     * Returns failures as values instead of throwing: a null response gives a null-response
     * failure, "NO ACK" gives a timeout failure, and any other string is a Success.
     */
    override suspend fun sendPacket(
        method: RpcMethod?,
        payload: JsonElement?
    ): CoreResult<String, CoreException> =
        withContext(baseScope().coroutineContext) {
            val result = buildPacket(method, payload)
            val response: String? =
                socket.emitAck(
                    SocketEventType.SEND_MESSAGE.value, result.toString()
                )

            return@withContext if (response == null) {
                CoreResult.Failure(
                    CoreException(
                        SocketErrorCode.Get_Socket_Response_Is_Null,
                        "Expected response from server is Null"
                    )
                )
            } else if (response == "NO ACK") {
                CoreResult.Failure(
                    CoreException(
                        SocketErrorCode.Get_Socket_Response_Timeout,
                        "Server is not responding in within given time limit"
                    )
                )
            } else {
                CoreResult.Success(response)
            }
        }

    /**
     * Returns as soon as the job is launched. The emit runs later on baseScope with no ack and no
     * error reported to the caller.
     */
    override suspend fun sendMessageAsync(method: RpcMethod?, payload: JsonElement?) {
        baseScope().launch {
            val result = buildPacket(method, payload)

            socket.emit(
                SocketEventType.SEND_MESSAGE.value,
                result.toString()
            )
        }
    }

    /**
     * Same checks as sendMessage, but for a packet the caller has already built. A null packet is
     * sent as the text "null".
     */
    override suspend fun sendMessageSyncGeneric(packet: JsonObject?): String =
        withContext(baseScope().coroutineContext) {

            val result =
                socket.emitAck(
                    SocketEventType.SEND_MESSAGE.value, packet.toString()
                )
            if (result == "NO ACK") {
                throw Exception("Room node response timed out")
            }

            result ?: throw Exception("Room node response is null")
        }

    override suspend fun connect() = withContext(baseScope().coroutineContext) {
        // Leaves an already connected socket alone, so repeated calls do not reconnect.
        if (socket.isConnected().not()) {
            socket.connect()
        }
    }

    override fun disconnect() {
        // This guard lets disconnect be called before init without throwing.
        if (::socket.isInitialized) {
            socket.disconnect()
        }
    }

    suspend fun init(roomNodeDataModel: RoomNodeInfo) {
        SdkLogger.debug("RoomNodeSocketService::init::")
        withContext(baseScope().coroutineContext) {
            // The config is updated first, so peerId, meetingId and authToken below come from the
            // new roomNodeDataModel.
            controllerContainer.configService.update(roomNodeDataModel.config)
            roomNodeUrl = roomNodeDataModel.roomNodeUrl

            val url = roomNodeUrl
            val url1 = buildUrl(
                url,
                controllerContainer.configService.peerId,
                controllerContainer.configService.meetingId,
                controllerContainer.configService.authToken
            )

            // Same values as the URL query, but meetingId is not encoded here.
            val auth = hashMapOf(
                "roomURL" to controllerContainer.configService.meetingId,
                "peerId" to controllerContainer.configService.peerId,
                "authToken" to controllerContainer.configService.authToken,
                "version" to "0.5.0"
            )

            // The socket is created but not connected; connect() has to be called afterwards.
            socket = createSocket(url1, auth)
            setLoggerSink()
        }
    }

    /**
     * Sends the socket library's logs through SdkLogger. onLogError and onLogWarn go out only at
     * debug level.
     */
    private fun setLoggerSink() {
        Logger.setSink(
            object : LogSink {
                override fun onLogError(message: String, e: Throwable?) {
                    if (e != null) {
                        SdkLogger.debugException(
                            message,
                            e
                        )
                    } else {
                        SdkLogger.debug(message)
                    }
                }

                override fun onLogInfo(message: String) {
                    SdkLogger.info(message)
                }

                override fun onLogWarn(message: String) {
                    SdkLogger.debug(message)
                }

                override fun onLogWarning(message: String, e: Throwable?) {
                    if (e != null) {
                        SdkLogger.warnException(
                            message,
                            e
                        )
                    } else {
                        SdkLogger.warn(message)
                    }
                }
            }
        )
    }

    /**
     * Rebuilds the URL and auth for the given peerId while keeping the meeting and token. It
     * disconnects the current socket and creates a new one without connecting it. The auth map
     * gains an "EIO" entry that init's map lacks.
     */
    override fun connectToPeer(peerId: String) {
        val url1 = roomNodeUrl
        val url = buildUrl(
            url1,
            peerId,
            controllerContainer.configService.meetingId,
            controllerContainer.configService.authToken
        )
        val auth = hashMapOf(
            "roomURL" to controllerContainer.configService.meetingId,
            "peerId" to peerId,
            "authToken" to controllerContainer.configService.authToken,
            "version" to "0.5.0",
            "EIO" to "4"
        )
        disconnect()
        socket = createSocket(url, auth)
    }

    /**
     * Throws when the response is "NO ACK" or null, with the method's value in the message;
     * otherwise returns the raw response string.
     */
    override suspend fun sendMessage(method: RpcMethod, payload: JsonElement?): String =
        withContext(baseScope().coroutineContext) {
            val result = buildPacket(method, payload)

            val response =
                socket.emitAck(
                    SocketEventType.SEND_MESSAGE.value, result.toString()
                )
            if (response == "NO ACK") {
                throw Exception("Room node response for ${method.value} timed out")
            }
            response
                ?: throw Exception("Room node response for ${method.value} is null")
        }

    override fun addConnectionListener(listener: ConnectionListener) {
        // Added asynchronously on baseScope, like the message listeners.
        baseScope().launch {
            eventStore.addListener(listener)
        }
    }

    /**
     * Logs at info level with the exception's message, or "Socket error" when the argument is not
     * an Exception or has no message.
     */
    private object ErrorLogger : (Any?) -> Unit {
        override fun invoke(p1: Any?) {
            SdkLogger.info(
                "SocketController | Socket Connection error -> ${(p1 as? Exception)?.message
                    ?: "Socket error"}"
            )
        }
    }

    /**
     * The ping, pong and raw message events are registered with handlers that do nothing.
     */
    private object PingListener : (Any?) -> Unit {
        override fun invoke(p1: Any?) = Unit
    }

    private object PongListener : (Any?) -> Unit {
        override fun invoke(p1: Any?) = Unit
    }

    private object RawMessageListener : (Any?) -> Unit {
        override fun invoke(p1: Any?) = Unit
    }
}
