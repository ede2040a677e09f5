package socket

import app.transport.HttpResponse2
import app.transport.Logger
import app.transport.MessageCodec
import app.transport.ProducerEvent
import app.transport.WebSocketClient
import app.transport.WebSocketListener
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.readBytes
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Receives the broadcasts of one event key: the key, the request id ("" for a push) and the bytes. */
fun interface BroadcastListener {
    fun onEvent(type: Int, eventName: String, bytes: ByteArray?)
}

/** Where the meeting socket stands. */
sealed class SocketState {
    object Connecting : SocketState()
    object Connected : SocketState()
    object ConnectFailed : SocketState()
    data class Disconnected(val code: Int) : SocketState()
}

fun interface SocketStateListener {
    fun onConnectionStateChanged(newState: SocketState)
}

/**
 * The meeting's signalling socket: one [WebSocketClient] session to the room's socket server at
 * [url], joined as the peer set by [setPeerId]. Requests carry an id and wait for the reply with
 * that id; pushes (no id) go to the listeners subscribed to their event key.
 */
class SocketService(private val url: String, private val logger: Logger = NoLog) {
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val listeners = ConcurrentHashMap<Int, CopyOnWriteArraySet<BroadcastListener>>()
    private val stateListeners = CopyOnWriteArrayList<SocketStateListener>()
    private var peerId: String = ""
    private var client: WebSocketClient? = null

    fun setPeerId(peerId: String) {
        this.peerId = peerId
    }

    fun addStateListener(listener: SocketStateListener) {
        stateListeners += listener
    }

    fun subscribe(event: Int, listener: BroadcastListener) {
        listeners.getOrPut(event) { CopyOnWriteArraySet() } += listener
    }

    fun unsubscribe(event: Int, listener: BroadcastListener) {
        listeners[event]?.remove(listener)
    }

    fun addBroadcastListener(event: Int, listener: BroadcastListener) = subscribe(event, listener)

    fun addListener(event: Int, listener: BroadcastListener) = subscribe(event, listener)

    fun registerListener(event: Int, listener: BroadcastListener) = subscribe(event, listener)

    fun removeListener(event: Int, listener: BroadcastListener) = unsubscribe(event, listener)

    /** Opens the session in the background; the state listeners hear how it went. */
    fun connect() {
        val target = url + (if ('?' in url) "&" else "?") + "peerId=" + peerId
        val socket = WebSocketClient(target, logger).also { client = it }
        scope.launch {
            notify(SocketState.Connecting)
            if (socket.connect(Listener) is HttpResponse2.Failure) notify(SocketState.ConnectFailed)
        }
    }

    suspend fun disconnect() {
        client?.disconnect()
    }

    /** Sends an event and returns the data of its reply, or null when none came. */
    suspend fun request(event: Int, data: ByteArray?): ByteArray? {
        val socket = client ?: return null
        return when (val reply = socket.requestResponse(event, UUID.randomUUID().toString(), data)) {
            is HttpResponse2.Success -> reply.value.data
            is HttpResponse2.Failure -> null
        }
    }

    /** Sends an event and returns the data of its reply (null when none came); throws when not connected. */
    suspend fun send(eventName: Int, body: ByteArray?): ByteArray? {
        val socket = client ?: throw IllegalStateException("socket not connected")
        return when (val reply = socket.requestResponse(eventName, UUID.randomUUID().toString(), body)) {
            is HttpResponse2.Success -> reply.value.data
            is HttpResponse2.Failure -> null
        }
    }

    /** Sends an event without waiting for its reply. */
    suspend fun post(event: Int, data: ByteArray?) {
        val socket = client ?: throw IllegalStateException("socket not connected")
        val sent = socket.requestRaw(event, UUID.randomUUID().toString(), data)
        if (sent is HttpResponse2.Failure) throw IllegalStateException("socket send failed: ${sent.error}")
    }

    suspend fun sendEvent(eventId: Int, data: ByteArray?) = post(eventId, data)

    suspend fun getEvent(event: Int, data: ByteArray?): ByteArray? = request(event, data)

    suspend fun requestResponse(event: Int, data: ByteArray?): ByteArray? = request(event, data)

    /** The session is joined to one room, so [roomId] names the room the server already relays to. */
    suspend fun sendMessage(event: Int, data: ByteArray?, roomId: String? = null) = post(event, data)

    private fun notify(state: SocketState) = stateListeners.forEach { it.onConnectionStateChanged(state) }

    private val Listener = object : WebSocketListener {
        override fun onConnected(client: WebSocketClient) = notify(SocketState.Connected)

        override fun onBinary(client: WebSocketClient, frame: Frame.Binary) {
            val message = MessageCodec.decode(frame.readBytes())
            // Replies carry the id of their request and go only to that request.
            if (message.text != null) return
            listeners[message.key]?.forEach { it.onEvent(message.key, "", message.data) }
        }

        override fun onClosed(client: WebSocketClient, reason: CloseReason) =
            notify(SocketState.Disconnected(reason.code.toInt()))

        override fun onClosed(client: WebSocketClient, event: ProducerEvent) {}
    }

    private object NoLog : Logger {
        override fun debug(message: String) {}
        override fun info(message: String) {}
        override fun warn(message: String) {}
        override fun error(message: String) {}
    }
}
typealias SockratesSocketService = SocketService
