/*
 * Keeps two listener registries, message listeners per event type and connection listeners, and
 * hands each published message or connection event to every listener registered for it when
 * publishing happens.
 */
package socket

import app.signaling.SocketEvent as MessageEventType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import socket.events.SocketMessage

/** Hands the room-node socket's messages to the listeners of their event type, and its connection events to the connection listeners. */
class SocketEventBus {
    private val messageListeners = ConcurrentHashMap<MessageEventType, CopyOnWriteArrayList<MessageListener>>()
    private val connectionListeners = CopyOnWriteArrayList<ConnectionListener>()

    fun subscribe(type: MessageEventType, listener: MessageListener) {
        messageListeners.getOrPut(type) { CopyOnWriteArrayList() }.add(listener)
    }

    fun unsubscribe(type: MessageEventType, listener: MessageListener) {
        messageListeners[type]?.remove(listener)
    }

    fun addListener(listener: ConnectionListener) {
        // addIfAbsent stops a connection listener from being registered twice, whereas subscribe
        // adds a message listener again on each call, so it would hear each message twice.
        connectionListeners.addIfAbsent(listener)
    }

    fun removeListener(listener: ConnectionListener) {
        connectionListeners.remove(listener)
    }

    fun publish(event: SocketEvent) {
        connectionListeners.forEach { it.onConnectionEvent(event) }
    }

    suspend fun publishMessage(message: SocketMessage) {
        // Messages of a type with no subscribers are dropped; listeners run one after another in
        // this coroutine, so a suspending listener delays the rest.
        messageListeners[message.type]?.forEach { it.onMessageEvent(message) }
    }
}
