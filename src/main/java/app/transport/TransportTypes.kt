package app.transport

import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import kotlinx.coroutines.CompletableDeferred
import kotlin.random.Random

/** Log sink of the socket client. */
interface Logger {
    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String)
    fun error(message: String)
}

/** Where the socket connection stands. */
enum class MetaController { CONNECTING, OPEN, CLOSING, CLOSED }

/** Base of the failures a socket call returns. */
abstract class Result

/** What a socket call gives back: a value or a failure. */
sealed class HttpResponse2<out T, out E> {
    data class Success<T>(val value: T) : HttpResponse2<T, Nothing>()
    data class Failure<E>(val error: E) : HttpResponse2<Nothing, E>()
}

/** Each step of the connection's life, reported to the listener. */
sealed class ProducerEvent {
    object Connecting : ProducerEvent()
    object Open : ProducerEvent()
    object Error : ProducerEvent()
    object Reconnecting : ProducerEvent()
    object Recovered : ProducerEvent()
    object Stopped : ProducerEvent()
    data class Delay(val attempt: Int) : ProducerEvent()
    data class Retry(val attempt: Int) : ProducerEvent()
    data class Close(val code: Short, val reason: String) : ProducerEvent()
}

/** One framed socket message: its event key, its request id and its bytes. */
data class Message(val key: Int, val text: String?, val data: ByteArray?)

/** Message to and from its binary frame, through the wire form of [wv.TransportMessage]. */
object MessageCodec {
    fun encode(message: Message): ByteArray = WireFormat.encode(
        wv.TransportMessage(message.key, message.text ?: "", okio.ByteString.of(*(message.data ?: ByteArray(0))))
    )

    fun decode(bytes: ByteArray): Message = WireFormat.decode(bytes).let {
        Message(it.event, it.id.ifEmpty { null }, if (it.payload.size == 0) null else it.payload.toByteArray())
    }
}

/** Receives the messages of one event key. */
interface EventListener {
    fun onEvent(client: WebSocketClient, key: Int, message: Message)
}

/** Receives the connection's frames and changes. */
interface WebSocketListener {
    fun onConnected(client: WebSocketClient) {}
    fun onMessage(client: WebSocketClient, frame: Frame.Text) {}
    fun onBinary(client: WebSocketClient, frame: Frame.Binary) {}
    fun onClosed(client: WebSocketClient, reason: CloseReason) {}
    fun onClosed(client: WebSocketClient, event: ProducerEvent) {}
    fun onException(client: WebSocketClient, e: Exception) {}
}

/** Completes a pending request when the reply with its request id arrives. */
class PendingRequestListener(
    private val requestId: String,
    private val client: WebSocketClient,
    private val response: CompletableDeferred<Message>,
) : EventListener {
    override fun onEvent(client: WebSocketClient, key: Int, message: Message) {
        if (client === this.client && message.text == requestId) response.complete(message)
    }
}

data class ClientConfig(
    val pingEnabled: Boolean = true,
    val pingTimeoutMillis: Long = 30_000,
    val requestTimeoutMillis: Long = 10_000,
    val connectRetry: Boolean = false,
    val autoReconnect: Boolean = true,
    val maxReconnectAttempts: Int = 5,
)

/** Delays between reconnection attempts. */
interface Backoff {
    fun nextDelay(): Long
    fun attempts(): Int
    fun reset()
}

/** Doubles the delay from 500 ms up to 10 s on each attempt, with up to a quarter of random jitter. */
class DefaultBackoff(private val jitter: Boolean = false) : Backoff {
    private var attempt = 0

    override fun nextDelay(): Long {
        val base = minOf(500L shl minOf(attempt, 5), 10_000L)
        attempt++
        return if (jitter) base + Random.nextLong(base / 4 + 1) else base
    }

    override fun attempts(): Int = attempt

    override fun reset() {
        attempt = 0
    }
}

/** The meeting socket's state under the name the socket controller imports it by. */
typealias SocketState = socket.SocketState
