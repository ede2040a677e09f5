package app.events

import socket.WebSocketJoinRoomModel
import socket.inbound.WebSocketRoomStateModel
import app.listeners.EventListener

/**
 * Every callback has an empty default, so implementers override only the events they need.
 */
interface RoomEventListener : EventListener {
    fun onRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) = Unit
    fun onConnected() {}
    fun onDisconnected() {}
    fun onReconnecting() {}
    fun onError() {}
    fun onStarted() {}
    fun onStopped() {}
    fun onMuted() {}
    fun onUnmuted() {}

    // the room socket's join and state messages, and a peer that reconnected under a new id
    fun onWebSocketServiceRoomJoined(webSocketJoinRoomModel: WebSocketJoinRoomModel) {}
    fun onWebSocketRoomState(webSocketRoomStateModel: WebSocketRoomStateModel) {}
    fun onPeerIdChanged(oldPeerId: String, newPeerId: String) {}
    suspend fun handleSocketServiceRoomJoined() {}
}
