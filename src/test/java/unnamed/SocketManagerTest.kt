/*
 * Connects the app's SocketManager singleton to the Backend and collects what it posts on the
 * default EventBus into one queue, both connection events and chat messages. A second member then
 * connects over a raw OkHttp WebSocket speaking Socket.IO and sends a send_message event. The test
 * expects that event back as a MessageModel whose sender is filled in.
 */
package unnamed

import android.app.Application
import android.os.Looper
import app.chat.events.SocketEvent
import app.community.AppConfig
import app.data.model.MessageModel
import backend.Backend
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The channel chat's live socket: what another member sends to the channel reaches this member's open chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SocketManagerTest {
    private val backend = Backend()
    /**
     * Both subscriber methods add to this queue, so the order of connection events and messages is
     * checked in one place.
     */
    private val events = LinkedBlockingQueue<Any>()

    @Subscribe
    fun onMessage(message: MessageModel) {
        events.add(message)
    }

    @Subscribe
    fun onSocketEvent(event: SocketEvent) {
        events.add(event)
    }

    @After
    fun stop() {
        // Unregisters first, so nothing is queued while SocketManager and the server shut down.
        EventBus.getDefault().unregister(this)
        SocketManager.disconnect()
        backend.stop()
    }

    /** Another member's device, speaking Socket.IO on its own connection. */
    private fun otherMember(domain: String, token: String): WebSocket {
        val ready = LinkedBlockingQueue<String>()
        val socket = OkHttpClient().newWebSocket(
            Request.Builder().url("wss://$domain/socket.io/?EIO=4&transport=websocket").build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) {
                    // The Engine.IO open packet, starting "0{", is answered with a Socket.IO
                    // connect packet carrying the bearer token. A reply starting "40" is the
                    // server's connect acknowledgement.
                    if (text.startsWith("0{")) webSocket.send("""40{"token":"Bearer $token"}""")
                    if (text.startsWith("40")) ready.add(text)
                }
            })
        // Waits up to 10 seconds for that acknowledgement; the socket is returned whether or not
        // it came.
        ready.poll(10, TimeUnit.SECONDS)
        return socket
    }

    @Test
    fun anotherMembersMessageReachesThisMembersChat() {
        val domain = backend.start()
        // Both AppConfig values are set before connect().
        AppConfig.socketUrl = "wss://$domain"
        AppConfig.source = "ct-asha"
        EventBus.getDefault().register(this)
        SocketManager.connect()
        assertEquals(SocketEvent.CONNECTED, events.poll(10, TimeUnit.SECONDS))
        assertEquals(SocketEvent.CHANNEL_JOINED, events.poll(10, TimeUnit.SECONDS))

        val ravi = otherMember(domain, "ct-ravi")
        // 42 marks a Socket.IO event packet: the event name, followed by its arguments.
        ravi.send("""42["send_message","r1",{"message":"Notes are up","channelUuid":"ch1"}]""")
        val received = events.poll(10, TimeUnit.SECONDS) as MessageModel
        assertEquals("Notes are up", received.message)
        assertEquals("ch1", received.channelUuid)
        assertEquals("Ravi", received.sender?.firstName)
        ravi.close(1000, null)
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle()
    }
}
