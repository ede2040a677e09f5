/*
 * Keeps one WebSocket session to a fixed URL over a Ktor client, reading frames in a background
 * coroutine and turning them into listener callbacks, keyed event dispatches and request/response
 * pairing. connect opens the session, arms a ping watchdog and starts the frame-reading job. A
 * read failure closes the session and, when autoReconnect is set, runs a backoff loop that
 * restarts both. All jobs share one supervisor scope, so disconnect cancels them together before
 * closing the session. The state field gates every entry point, and it is set to CLOSING before
 * jobs are cancelled so the reader's failure handler does not start a reconnect.
 */
package app.transport

import io.ktor.client.HttpClient
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.http.URLParserException
import io.ktor.util.encodeBase64
import io.ktor.websocket.CloseReason
import io.ktor.websocket.Frame
import io.ktor.websocket.close
import io.ktor.websocket.readBytes
import io.ktor.websocket.readReason
import io.ktor.websocket.readText
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Flow/State:
 * connect -> session loop -> ping/reconnect
 * disconnect -> cancel jobs -> close session
 */

class WebSocketClient(
    private val url: String,
    private val logger: Logger,
    private val config: ClientConfig = ClientConfig(),
    private val backoff: Backoff = DefaultBackoff(jitter = true)
) {

    private val httpClient = HttpClient {
        install(WebSockets)
    }

    /**
     * Current session; it stays set after closing, so sends on a closed session go to the old
     * object rather than being skipped.
     */
    private var session: DefaultClientWebSocketSession? = null
    /**
     * Connection state checked by connect, disconnect, the ping timeout and the read-failure
     * handler; only connectInternal sets it to OPEN.
     */
    private var state = MetaController.CLOSED
    /**
     * Last lifecycle event reported to the listener; it starts as a normal-close event until
     * connect runs.
     */
    private var closeReason: ProducerEvent = ProducerEvent.Close(
        code = CloseReason.Codes.NORMAL.code,
        reason = "Client has not started connection yet"
    )

    /**
     * Delayed job that fires the ping timeout; handleCustomPing cancels and re-arms it on each
     * ping the server sends.
     */
    private var pingJob: Job? = null
    /**
     * Holds the coroutine that closes the session once the ping timer fires.
     */
    private var receiveJob: Job? = null
    private var sessionJob: Job? = null

    /**
     * True while tryReconnection loops; it makes connect refuse and lets disconnect run even
     * though the state is CLOSED.
     */
    private var reconnecting = false
    private var listener: WebSocketListener? = null
    /**
     * Event listeners keyed by message key; requestResponse also registers its one-shot listener
     * here.
     */
    private val listeners: EventBus<Int, EventListener> = EventBus(logger)

    /**
     * A SupervisorJob keeps one failing child, such as a ping timer, from cancelling the read loop
     * or other jobs.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /** ---------- Connection ---------- */

    suspend fun connect(listener: WebSocketListener): HttpResponse2<Unit, UrlFailure> {
        // Each pass re-checks the state, so a retry stops with a failure if another caller opened
        // or is opening the session during the delay.
        while (true) {
            if (state == MetaController.OPEN) {
                return HttpResponse2.Failure(
                    UrlFailure.ServerFailure(url)
                )
            }

            if (state == MetaController.CONNECTING || reconnecting) {
                return HttpResponse2.Failure(
                    UrlFailure.ClientFailure(url)
                )
            }

            if (state == MetaController.CLOSING) {
                return HttpResponse2.Failure(
                    UrlFailure.NetworkFailure(url)
                )
            }

            // Stored so that tryReconnection and notifyCloseReason can reach the listener after
            // this call returns.
            this.listener = listener

            val failure: HttpResponse2<Unit, UrlFailure>
            try {
                logger.info("Sockrates: connecting..")

                val newSession = connectInternal()

                session = newSession
                // Clears any watchdog left from an earlier session before arming a fresh one for
                // this session.
                cancelPing()

                if (config.pingEnabled) {
                    scheduleTimeout(config.pingTimeoutMillis)
                }

                sessionJob = openSession(newSession, listener)

                logger.info("Sockrates: connected to ${newSession.call}")

                dispatchToListener {
                    listener.onConnected(this@WebSocketClient)
                }

                notifyCloseReason(ProducerEvent.Open)

                return HttpResponse2.Success(Unit)

            } catch (e: URLParserException) {
                logger.error("Sockrates: error while connecting: Invalid WS URL ${e.message}")
                notifyCloseReason(ProducerEvent.Error)
                return HttpResponse2.Failure(
                    UrlFailure.MalformedUrlFailure(url)
                )

            } catch (e: ResponseException) {
                failure = HttpResponse2.Failure(
                    UrlFailure.ExceptionFailure(url, e)
                )
                logger.error("Sockrates: error while connecting: ${e.response.status.value}; ${e.message}")

            } catch (e: CancellationException) {
                logger.error("Sockrates: error while connecting: " + e.message)
                notifyCloseReason(ProducerEvent.Error)
                // Rethrown so the caller's cancellation is not turned into a failure result or a
                // retry.
                throw e
            } catch (e: Exception) {
                logger.error("Sockrates: error while connecting: " + e.message)
                failure = HttpResponse2.Failure(
                    UrlFailure.ExceptionFailure(url, e)
                )
                notifyCloseReason(ProducerEvent.Error)
            }

            if (config.connectRetry) {
                // With connectRetry set, any failure other than a bad URL or cancellation waits
                // 800 ms and goes around the loop again; otherwise the failure is returned.
                delay(800)            // retry loop
            }

            if (!config.connectRetry) {
                return failure
            }
        }
    }

    /**
     * Sets CONNECTING while the handshake is in flight so connect and disconnect can see it, and
     * returns to CLOSED on any failure before rethrowing.
     */
    private suspend fun connectInternal(): DefaultClientWebSocketSession {
        state = MetaController.CONNECTING
        notifyCloseReason(ProducerEvent.Connecting)
        try {
            val newSession = httpClient.webSocketSession(url)
            state = MetaController.OPEN

            return newSession
        } catch (e: Exception) {
            state = MetaController.CLOSED
            throw e
        }
    }

    /** Reads frames of the session in the client scope until it ends or fails. */
    private suspend fun openSession(
        session: DefaultClientWebSocketSession,
        listener: WebSocketListener?
    ): Job {
        return scope.launch {
            try {
                // The loop ends normally when the incoming channel closes; only an exception,
                // including cancellation of this job, reaches onExceptionWhileReadingSocket.
                for (frame in session.incoming) {
                    when (frame) {
                        is Frame.Text -> handleTextFrame(frame, listener)
                        is Frame.Binary -> handleBinaryFrame(frame, listener)
                        is Frame.Close -> handleCloseFrame(frame, listener)
                        else -> Unit
                    }
                }
            } catch (e: Exception) {
                onExceptionWhileReadingSocket(e, listener)
            }
        }
    }

    /** ---------- Disconnect ---------- */

    suspend fun disconnect() {
        // The reconnecting check lets a call that comes while the client is CLOSED between retries
        // still stop the reconnect loop.
        if (state == MetaController.CLOSED && !reconnecting) return
        if (state == MetaController.CLOSING) return

        reconnecting = false
        // Set before cancelling, so the read loop's cancellation goes to
        // onExceptionWhileReadingSocket, which returns early instead of reconnecting.
        state = MetaController.CLOSING

        logger.info("Sockrates: Closing websocket session...")
        // Cancels the read loop, ping timers, reconnect loop and any in-flight requestRaw or
        // pending response, since all run as children of the scope.
        scope.coroutineContext.cancelChildren()
        val reason = CloseReason(CloseReason.Codes.NORMAL, "Connection closed by client")
        session?.close(reason)

        state = MetaController.CLOSED
        logger.info("Sockrates: Websocket session closed")

        dispatchToListener {
            listener?.onClosed(this@WebSocketClient, reason)
        }

        notifyCloseReason(ProducerEvent.Close(reason.code, reason.message))
    }


    fun isOpen(): Boolean = state == MetaController.OPEN

    /** ---------- Sending ---------- */

    suspend fun sendText(data: String) {
        session?.send(Frame.Text(data))
    }

    suspend fun sendBinary(data: ByteArray) {
        session?.send(Frame.Binary(true, data))
    }


    /** ---------- Event Listeners ----------  */

    fun addEventListener(code: Int, listener: EventListener): Boolean {
        return listeners.subscribe(code, listener)
    }

    fun removeEventListener(code: Int, listener: EventListener): Boolean {
        return listeners.unsubscribe(code, listener)
    }

    fun clearEventListeners() {
        listeners.clear()
    }

    private fun notifyEventListeners(message: Message) {
        listeners.dispatch(message.key) { listener ->
            listener.onEvent(this, message.key, message)
        }
    }

    /**
     * Sends a request and suspends until an event listener sees a reply for that key, or until
     * requestTimeoutMillis passes.
     */
    suspend fun requestResponse(
        key: Int,
        requestId: String?,
        data: ByteArray?
    ): HttpResponse2<Message, StatusError> {

        if (!isOpen()) {
            return HttpResponse2.Failure(
                StatusError.PlainStatusError(
                    code = key,
                    message = requestId,
                )
            )
        }

        // Making the scope's job the parent lets disconnect cancel a pending wait; the await then
        // throws CancellationException into the general catch below.
        val responseDeferred = CompletableDeferred<Message>(scope.coroutineContext.job)
        val actualRequestId = requestId ?: "abcd"
        val listener = PendingRequestListener(actualRequestId, this, responseDeferred)

        // Registered before sending, so a reply that arrives before the wait begins still
        // completes the deferred.
        addEventListener(key, listener)

        requestRaw(key, actualRequestId, data)

        return try {
            val response = withTimeout(config.requestTimeoutMillis) {
                HttpResponse2.Success(responseDeferred.await())
            }

            response

        } catch (e: TimeoutCancellationException) {
            logger.error("Sockrates: requestResponse timeout after ${config.requestTimeoutMillis}ms!!")

            HttpResponse2.Failure(
                StatusError.RetryableStatusError(
                    code = key,
                    message = requestId,
                    retryAfterMillis = config.requestTimeoutMillis
                )
            )

        } catch (e: Exception) {
            // Rethrows only if the caller itself was cancelled; a cancellation that came from
            // disconnect cancelling the deferred is returned as CauseStatusError.
            if (e is CancellationException) currentCoroutineContext().ensureActive()
            logger.error("Sockrates: exception in requestResponse -> ${e.message}")
            HttpResponse2.Failure(
                StatusError.CauseStatusError(
                    code = key,
                    message = requestId,
                    cause = e
                )
            )
        } finally {
            removeEventListener(key, listener)
            // Cancelling detaches the deferred from the scope's job, so finished requests do not
            // stay as children of the scope.
            responseDeferred.cancel()
        }
    }

    suspend fun requestRaw(
        key: Int,
        requestId: String?,
        data: ByteArray?
    ): HttpResponse2<Unit, ParseError> {

        if (!isOpen()) {
            return HttpResponse2.Failure(
                ParseError.PlainParseError(
                    code = key,
                    message = requestId
                )
            )
        }

        // Running in the scope's context ties the send to the client's lifetime, so disconnect
        // cancels a send that is still in flight.
        return withContext(scope.coroutineContext) {
            val message = Message(
                key = key,
                text = requestId,
                data = data
            )

            try {
                logger.debug("Sockrates: Requesting [${message.key}] ${message.text}")

                // With no data, the encoded message goes as text; with data but no request id, a
                // ":3"-prefixed base64 text; with both, as a binary frame. Example: data bytes 1
                // and 2 with no id send ":3AQI=".
                when {
                    data == null -> sendText(
                        encodeMessage(message).decodeToString()
                    )

                    requestId == null -> {
                        val base64Text = data.encodeBase64()
                        val frameText =
                            ":3" + base64Text
                        sendText(frameText)
                    }

                    else -> sendBinary(encodeMessage(message))
                }

                HttpResponse2.Success(Unit)

            } catch (e: Exception) {
                logger.error("Sockrates: error while requesting: ${e.message}")

                HttpResponse2.Failure(
                    ParseError.CauseParseError(
                        code = key,
                        message = requestId,
                        cause = e
                    )
                )
            }
        }
    }

    /** ---------- Incoming messages ---------- */

    private suspend fun handleTextFrame(
        text: Frame.Text,
        listener: WebSocketListener?
    ) {
        // A ping text resets the watchdog and is not passed to the listener.
        if (isPingText(text)) {
            handleCustomPing()
            return
        }

        dispatchToListener {
            listener?.onMessage(this@WebSocketClient, text)
        }
    }

    private suspend fun handleBinaryFrame(
        binary: Frame.Binary,
        listener: WebSocketListener?
    ) {
        // Decoded before dispatch so the same message reaches both the listener and the keyed
        // event listeners.
        val message = decodeMessage(binary.readBytes())

        dispatchToListener {
            listener?.onBinary(this@WebSocketClient, binary)
            notifyEventListeners(message)
        }
    }

    /**
     * Answers each ping with "3" and restarts the timeout; if pings stop for pingTimeoutMillis,
     * the timer closes the session.
     */
    private suspend fun handleCustomPing() {
        cancelPing()

        sendPing()

        if (config.pingEnabled) {
            scheduleTimeout(config.pingTimeoutMillis)
        }
    }

    private suspend fun handleCloseFrame(
        frame: Frame.Close,
        listener: WebSocketListener?
    ) {
        // Set first so a later read failure on this session is not treated as a drop to reconnect
        // from.
        state = MetaController.CLOSED
        val reason = frame.readReason()
            ?: CloseReason(CloseReason.Codes.GOING_AWAY, "Connection closed by server.")

        dispatchToListener {
            listener?.onClosed(this@WebSocketClient, reason)
        }

        notifyCloseReason(ProducerEvent.Close(reason.code, reason.message))
    }

    private fun decodeMessage(bytes: ByteArray): Message {
        return MessageCodec.decode(bytes)
    }

    private fun encodeMessage(message: Message): ByteArray {
        return MessageCodec.encode(message)
    }

    /** ---------- Ping / Timeout ---------- */

    private suspend fun sendPing() {
        sendText("3")
    }

    /**
     * Errors raised while launching the timer are logged and not rethrown, so a ping that cannot
     * be scheduled does not break the read loop.
     */
    private fun scheduleTimeout(delayMillis: Long) {
        try {
            pingJob = scheduleDelayedAction(delayMillis) {
                receiveJob = scope.launch {
                    disconnectOnPingTimeout()
                }
            }
        } catch (e: Exception) {
            logger.error("Sockrates: Ping timeout exception -> ${e.message}")
        }
    }

    /**
     * Closes with code 3002 without reconnecting; the state goes to CLOSING before sessionJob is
     * cancelled, so the read loop's handler returns early.
     */
    private suspend fun disconnectOnPingTimeout() {
        if (state == MetaController.CLOSED) return
        if (state == MetaController.CLOSING) return

        state = MetaController.CLOSING

        logger.warn("Sockrates: Closing websocket session on Ping timeout...")
        sessionJob?.cancel()
        val reason = CloseReason(3002, "Ping timeout")
        session?.close(reason)

        state = MetaController.CLOSED
        logger.info("Sockrates: Websocket session closed on Ping timeout!")

        notifyCloseReason(ProducerEvent.Close(reason.code, reason.message))
    }


    /**
     * The action runs only if the job is not cancelled during the delay, which is what lets
     * cancelPing disarm the timeout.
     */
    private fun scheduleDelayedAction(
        delayMillis: Long,
        action: () -> Unit
    ): Job {
        return scope.launch {
            delay(delayMillis)
            action()
        }
    }

    private fun cancelPing() {
        if (pingJob?.isActive == true) {
            pingJob?.cancel()
        }
    }

    /** ---------- Reconnect  ---------- */

    private suspend fun onExceptionWhileReadingSocket(e: Exception, listener: WebSocketListener?) {
        if (state == MetaController.CLOSING || state == MetaController.CLOSED) return

        logger.debug("Sockrates: Detected disconnection! Trying to reconnect..")

        cancelPing()

        val reason = CloseReason(
            CloseReason.Codes.GOING_AWAY,
            "Detected disconnection! Trying to reconnect..."
        )
        state = MetaController.CLOSING
        session?.close(reason)
        state = MetaController.CLOSED

        dispatchToListener {
            listener?.onException(this@WebSocketClient, e)
        }

        notifyCloseReason(ProducerEvent.Close(reason.code, reason.message))

        if (!config.autoReconnect) return
        // The reconnect loop runs on this same coroutine, so disconnect's cancelChildren also
        // stops it.
        tryReconnection()
    }


    private suspend fun tryReconnection() {
        if (isOpen() || reconnecting) return

        reconnecting = true
        notifyCloseReason(ProducerEvent.Reconnecting)

        // connectInternal sets the state to OPEN on success, which ends the loop; otherwise it
        // stops once backoff.attempts() reaches maxReconnectAttempts.
        while (shouldReconnect()) {
            try {
                session = reconnectInternal()

            } catch (e: CancellationException) {
                // Cancellation is rethrown so a disconnect during the backoff delay ends the loop
                // instead of counting as a failed attempt.
                throw e
            } catch (e: Exception) {
                delay(backoff.nextDelay())
            }
        }

        reconnecting = false

        // Reports Stopped when the attempts ran out without a session; the state is then CLOSED
        // from connectInternal's failure path.
        if (!isOpen()) {
            notifyCloseReason(ProducerEvent.Stopped)
            return
        }

        backoff.reset()

        cancelPing()
        if (config.pingEnabled) {
            scheduleTimeout(config.pingTimeoutMillis)
        }
        val currentSession = session
        if (currentSession != null) {
            // A new read loop for the new session, using the listener stored by connect.
            sessionJob = openSession(currentSession, listener)
        }

        notifyCloseReason(ProducerEvent.Recovered)
    }

    private fun shouldReconnect(): Boolean {
        return backoff.attempts() < config.maxReconnectAttempts && !isOpen()
    }


    private suspend fun reconnectInternal(): DefaultClientWebSocketSession {
        return try {
            notifyCloseReason(ProducerEvent.Delay(backoff.attempts()))
            connectInternal()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.warn("Sockrates: reconnection exception -> ${e.message}")
            notifyCloseReason(ProducerEvent.Retry(backoff.attempts()))
            throw e
        }
    }

    /** Runs a listener callback on the callback dispatcher and waits for it. */
    private suspend fun dispatchToListener(block: () -> Unit) {
        withContext(Dispatchers.IO) {
            block()
        }
    }

    /**
     * Records the event in closeReason and passes it to the listener's onClosed, so lifecycle
     * steps such as Connecting, Open, Retry and Recovered all go through that callback.
     */
    private suspend fun notifyCloseReason(event: ProducerEvent) {
        closeReason = event
        dispatchToListener {
            listener?.onClosed(this@WebSocketClient, closeReason)
        }
    }

    companion object PingFrames {
        /**
         * Reads the whole frame as text; only the exact string "2" counts as a ping.
         */
        private fun isPingText(frame: Frame.Text): Boolean {
            val raw = frame.readText()
            return raw == "2"
        }
    }
}
