package socket

import io.socket.client.Ack
import io.socket.client.IO
import io.socket.emitter.Emitter
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/** What the room-node socket is opened with: the auth map the server checks on connect. */
class SocketOptions(val auth: Map<String, String>)

/** An event source of the socket.io client: listeners get the event's first argument. */
open class SocketEmitter internal constructor(private val emitter: Emitter) {
    fun on(event: String, listener: (Any?) -> Unit) {
        emitter.on(event) { args -> listener(args.firstOrNull()) }
    }
}

/** The socket.io socket: plain events, events the server wants acknowledged, and its manager. */
class SocketHandle internal constructor(internal val raw: io.socket.client.Socket) : SocketEmitter(raw) {
    fun manager(): SocketEmitter = SocketEmitter(raw.io())

    /** [listener] gets the event's arguments (without the ack) and the ack to answer, if the server asked for one. */
    fun onAck(event: String, listener: (Array<Any?>, ((Any?) -> Unit)?) -> Unit) {
        raw.on(event) { args ->
            val ack = args.lastOrNull() as? Ack
            val data: Array<Any?> = if (ack != null) args.copyOf(args.size - 1) else arrayOf(*args)
            listener(data, ack?.let { a -> { value: Any? -> a.call(value) } })
        }
    }
}

/**
 * The room-node signalling socket, on the socket.io client. Requests go out with an ack and wait
 * for the server's answer; "NO ACK" stands for an answer that did not come in time.
 */
class SocketClient(url: String, options: SocketOptions) {
    val socket: SocketHandle = SocketHandle(
        IO.socket(url, IO.Options.builder().setAuth(options.auth).setTransports(arrayOf("websocket")).build())
    )

    fun isConnected(): Boolean = socket.raw.connected()

    fun connect() {
        socket.raw.connect()
    }

    fun disconnect() {
        socket.raw.disconnect()
    }

    fun emit(event: String, data: String) {
        socket.raw.emit(event, data)
    }

    suspend fun emitAck(event: String, data: String, timeoutMillis: Long = ACK_TIMEOUT_MILLIS): String? {
        val answer = withTimeoutOrNull(timeoutMillis) {
            suspendCancellableCoroutine<Array<Any?>> { cont ->
                socket.raw.emit(event, arrayOf<Any>(data)) { args ->
                    if (cont.isActive) cont.resume(arrayOf(*args))
                }
            }
        }
        return if (answer == null) NO_ACK else answer.firstOrNull()?.toString()
    }

    companion object {
        const val NO_ACK = "NO ACK"
        const val ACK_TIMEOUT_MILLIS = 10_000L
    }
}
