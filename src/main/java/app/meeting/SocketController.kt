package app.meeting

import app.evbenor.models.MeetingPermissionInfo
import app.events.EventEmitter
import app.events.RoomEventListener
import socket.HiveEvents
import socket.SocketService
import socket.SocketStateListener
import app.meeting.controllers.ControllerListener
import app.room.wire.JoinRoomPayload
import app.room.wire.JoinRoomRequest
import socket.ConnectionListener
import socket.RoomNodeSocket
import socket.SocketEvent
import socket.SocketState
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import observability.DyteLogger

/**
 * Turns the connection events of two sockets, the room-node socket and the socket service, into
 * ControllerListener callbacks and drives peer-id reconnection. init must run before any socket
 * event arrives, because it sets the lateinit sockets and the emitter that the handlers use.
 */
internal class SocketController(private val controllerContainer: Controller) : EventEmitter<ControllerListener>() {
    /**
     * Guards reconnectSocketsWithNewPeerId so that only one reconnection runs at a time. It is set
     * under the object's lock and cleared only in onConnected.
     */
    @Volatile
    private var reconnecting: Boolean = false
    /**
     * Chooses which socket drives the connection callbacks. When true, the room-node socket is
     * left alone during reconnection.
     */
    private var hiveMeeting = false
    /**
     * Starts at -1, which counts as active because isSessionActive rejects only 0.
     */
    private var sessionId = -1L
    /**
     * Every listener callback is launched here as its own coroutine. The context names no
     * dispatcher, so handlers run on the default dispatcher rather than on the socket's callback
     * thread.
     */
    private val scope6 = CoroutineScope(CoroutineName("DyteScope${hashCode()}"))

    private fun isSessionActive() = sessionId != 0L

    private lateinit var oldSocket: RoomNodeSocket
    private lateinit var newSocket: SocketService

    private lateinit var internalEmitter: EventEmitter<RoomEventListener>

    // this controller's own listeners are called with the event as receiver
    override fun emitEvent(event: ControllerListener.() -> Unit) = super.emitEvent(event)

    /**
     * A failed connect is reported only before the first successful connection; after that it is
     * dropped.
     */
    private fun onConnectFailed() {
        if (!socketConnected) {
            emitEvent { onConnectFailed() }
        }
    }

    /**
     * The first connection emits onConnected and later ones emit onReconnected, because
     * socketConnected stays true from then on. Clearing reconnecting lets a later drop start a new
     * reconnection, and clearing joinEmitted lets notifyConnectedIfReady fire again.
     */
    private fun onConnected() {
        reconnecting = false
        joinEmitted = false
        if (!socketConnected) {
            emitEvent { onConnected() }
        } else {
            emitEvent { onReconnected() }
        }
        socketConnected = true
    }

    /**
     * Before the first connection this is forwarded as is. After it, a Connecting state is only a
     * chance to emit onStopSession once.
     */
    private fun onConnecting() {
        if (!socketConnected) {
            emitEvent { onConnecting() }

        } else {
            notifyConnectedIfReady()
        }
    }

    /**
     * socketConnected is not cleared here, so the next Connected is reported as a reconnect.
     */
    private fun onDisconnected() {
        emitEvent { onDisconnected() }
    }

    /**
     * Becomes true on the first connection and is reset only by init.
     */
    private var socketConnected = false
    /**
     * Registered only for hive meetings; maps each socket service state to the matching callback.
     */
    private fun handleStateChange(newState: SocketState) {
        DyteLogger.debug("SocketController::${newState::class.simpleName}")
        when (newState) {
            is SocketState.Connected -> {
                DyteLogger.debug("SocketController Connection::SocketService Connected")
                onConnected()
            }
            is SocketState.Connecting -> {
                DyteLogger.debug("SocketController Connection::SocketService Connecting")
                onConnecting()
            }
            is SocketState.ConnectFailed -> {
                DyteLogger.warn("SocketController Connection::SocketService ConnectFailed")
                onConnectFailed()

            }
            is SocketState.Disconnected -> {
                DyteLogger.error("SocketController Connection::SocketService Disconnected")
                onDisconnected()
            }
        }
    }

    /**
     * Registered for every meeting. A Connected state in a non-hive meeting re-sends JOIN_ROOM
     * only if the chat is joined or the meeting status is WAITING. A Disconnected state with any
     * code other than 1000 (for example 1006) starts a reconnection.
     */
    private suspend fun handleNewStateAsync(newState: SocketState) {
        DyteLogger.debug("SocketController::New::${newState::class.simpleName}")
        when (newState) {
            is SocketState.Connected -> {
                if (hiveMeeting) {
                    internalEmitter.emitEvent { it.onReconnecting() }
                } else if (controllerContainer.chat.isJoined || controllerContainer.chat.meetingInfo.status == MeetingPermissionInfo.WAITING) {
                    joinRoomSockratesSocketService()
                }
            }
            is SocketState.Disconnected -> {
                if (newState.code != 1000) {
                    reconnectSocketsWithNewPeerId()
                }
            }
            else -> {}
        }
    }

    /**
     * Registered only for non-hive meetings; events other than connect and disconnect are ignored.
     */
    private fun handleLegacyEvent(event: SocketEvent) {
        when (event) {
            is SocketEvent.ConnectedEvent -> {
                DyteLogger.debug("SocketController Connection::SocketIO Connected")
                onConnected()
            }
            is SocketEvent.DisconnectedEvent -> {
                DyteLogger.error("SocketController Connection::SocketIO Disconnected")
                onDisconnected()
            }
            else -> {}
        }
    }

    /**
     * The reason is compared for an exact string match. Any other disconnect reason, including
     * null or differently worded text, starts a reconnection.
     */
    private suspend fun handleLegacyEventAsync(event: SocketEvent) {
        DyteLogger.debug("SocketController::Old::${event::class.simpleName}")

        when (event) {
            is SocketEvent.ConnectedEvent -> {
                if (!hiveMeeting) {
                    internalEmitter.emitEvent { it.onReconnecting() }
                }
            }
            is SocketEvent.DisconnectedEvent -> {
                if (event.reason != "io client disconnect") {
                    reconnectSocketsWithNewPeerId()
                }
            }
            else -> {}
        }
    }

    /**
     * Disconnects the sockets, gives them the new peer id, moves participant state to the new id,
     * then reconnects. The order matters so that the sockets reconnect under the new id.
     */
    private suspend fun reconnectSocketsWithNewPeerId() {
        DyteLogger.info("SocketController: reconnectSocketsWithNewPeerId $reconnecting")
        // The check and the set share one lock, so when both sockets drop together, only the first
        // caller goes on. The return inside the inline synchronized block leaves the whole
        // function.
        synchronized(this) {
            if (reconnecting) {
                DyteLogger.info("SocketController::reconnectSocketsWithNewPeerId::already in reconnection")
                return
            }
            reconnecting = true
        }
        internalEmitter.emitEvent { it.onReconnecting() }

        if (!hiveMeeting) {
            try {
                // A failure here is only logged, so the reconnection still goes on with the socket
                // service.
                oldSocket.disconnect()
            } catch (e: Exception) {
                DyteLogger.warnException(
                    "SocketController: reconnectSocketsWithNewPeerId::error while disconnecting oldSocket",
                    e
                )
            }
        }

        newSocket.disconnect()

        // Read before any socket takes the new id, so the participant controller can map the old
        // id to the new one.
        val oldPeerId = controllerContainer.chat.meetingInfo.peerId()
        val newPeerId = controllerContainer.metaController.newPeerId

        DyteLogger.info("SocketController::reconnectSocketsWithNewPeerId::rejoining with new peerId $newPeerId")

        if (!hiveMeeting) {
            oldSocket.setPeerId(newPeerId)
        }
        newSocket.setPeerId(newPeerId)
        controllerContainer.participantController.changePeerId(oldPeerId = oldPeerId, newPeerId = newPeerId)

        if (!hiveMeeting) {
            oldSocket.connect()
            // onStopSession is emitted only in non-hive meetings, after the room-node socket has
            // been told to connect.
            emitEvent {
                onStopSession()
            }
        }
        newSocket.connect()
    }

    private var joinEmitted = false
    /**
     * Emits onStopSession at most once per connection. joinEmitted is reset only in onConnected.
     */
    private fun notifyConnectedIfReady() {
        if (socketConnected && isSessionActive() && !joinEmitted) {
            joinEmitted = true
            emitEvent { onStopSession() }
        }
    }

    /**
     * In hive meetings the socket service gets two state listeners and the room-node socket gets
     * one. Otherwise the room-node socket gets two connection listeners and the socket service
     * gets one.
     */
    fun init(hiveMeeting: Boolean) {
        this.oldSocket = controllerContainer.roomNodeSocketService
        this.newSocket = controllerContainer.sockratesSocketService
        this.internalEmitter = controllerContainer.controllerEvents
        this.hiveMeeting = hiveMeeting
        socketConnected = false
        if (hiveMeeting) {
            DyteLogger.debug("SocketController::init::its a hive meeting, we're gonna use socket service to detect connections/disconnections")
            newSocket.addStateListener(object : SocketStateListener {
                override fun onConnectionStateChanged(newState: SocketState) {
                    scope6.launch { handleStateChange(newState) }
                }
            })
        } else {
            DyteLogger.debug("SocketController::init::its a room-node meeting, we're gonna use room-node socket to detect connections/disconnections")
            oldSocket.addConnectionListener(object : ConnectionListener {
                override fun onConnectionEvent(event: SocketEvent) {
                    scope6.launch { handleLegacyEvent(event) }
                }
            })
        }
        newSocket.addStateListener(object : SocketStateListener {
            override fun onConnectionStateChanged(newState: SocketState) {
                scope6.launch {
                    handleNewStateAsync(newState)
                }
            }
        })

        oldSocket.addConnectionListener(object : ConnectionListener {
            override fun onConnectionEvent(event: SocketEvent) {
                scope6.launch {
                    handleLegacyEventAsync(event)
                }
            }
        })
        // Its callback launches a reconnection, which the reconnecting flag ignores if one is
        // already running.
        retryTimer =
            ConnectionChangeListener(controllerContainer.platformUtils) { scope6.launch { reconnectSocketsWithNewPeerId() } }
    }

     /**
      * Builds a JoinRoomRequest from the participant id, room name and auth token, uses the meta
      * controller's roomId as the request id, and sends it encoded as the JOIN_ROOM event. The
      * room uuid is stored in the meta controller before sending.
      */
     suspend fun joinRoomSockratesSocketService() {
        val peerId = controllerContainer.metaController.participantId
        val authToken = controllerContainer.chat.meetingInfo.authToken()
        val roomName = controllerContainer.chat.meetingInfo.roomName()
        try {
            // Hive meetings join without a room uuid
            val roomUuid: String = if (hiveMeeting) "" else controllerContainer.getRoomUuid()
            controllerContainer.metaController.setRoomUuid(roomUuid)
            val req = JoinRoomRequest(
                payload = JoinRoomPayload(
                    peerId,
                    roomName,
                    authToken
                ),
                requestId = controllerContainer.metaController.roomId
            )
            newSocket.sendEvent(
                HiveEvents.BroadcastEvent.JOIN_ROOM.id, JoinRoomRequest.codec().encode(req)
            )

        } catch (e: Exception) {
            // Any failure, including in getRoomUuid or encoding, is logged and swallowed, so the
            // caller cannot tell whether the join was sent.
            DyteLogger.errorException("Controller::sendJoinRoomSocketService::failed", e)
        }
    }

    private lateinit var retryTimer: ConnectionChangeListener
}
