package socket

import socket.events.SocketMessage

/**
 * Hears the room-node socket's messages of one event type. The engine's listeners override
 * either name; the socket calls [onMessageEvent], which hands on to [onMessage] unless overridden.
 */
interface MessageListener {
    suspend fun onMessageEvent(socketEvent: SocketMessage) {
        onMessage(socketEvent)
    }

    suspend fun onMessage(event: SocketMessage) {}
}
