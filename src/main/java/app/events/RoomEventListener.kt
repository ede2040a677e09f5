package app.events

import socket.WebSocketJoinRoomModel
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
}
