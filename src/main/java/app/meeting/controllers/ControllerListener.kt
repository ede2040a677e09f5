package app.meeting.controllers

import app.listeners.EventListener

/**
 * Told how the meeting's socket connection fares: connecting, connected, reconnected after a drop,
 * failed or disconnected, and when a rejoin asks the session to stop and start again. Each
 * callback does nothing unless overridden.
 */
interface ControllerListener : EventListener {
    fun onConnecting() {}
    fun onConnected() {}
    fun onReconnected() {}
    fun onConnectFailed() {}
    fun onDisconnected() {}
    fun onStopSession() {}
}
