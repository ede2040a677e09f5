/*
 * Drives three peers through real sockets against a local Backend to check room joining and
 * message delivery in room media-1. Each peer() call connects a SocketService and waits for its
 * Connected state. It then builds a DefaultHiveNodeSocketHandler with a fixed meta controller and
 * a stub PluginsApi, puts a Heard listener in the ninth broadcast slot and joins the room, with
 * the peer named teacher as host. The test asks the last joiner for the participant list, sends
 * one room-wide message and one targeted message, and waits on each peer's queue. Every opened
 * socket is kept so the @After step can disconnect them before the backend stops.
 */
package app.hive

import android.app.Application
import app.network.PluginsApi
import app.room.wire.BroadcastMessage
import backend.Backend
import io.evbenor.core.network.models.IpDetailsResponsePayload
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import meeting.MetaController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import socket.BroadcastListener
import socket.HiveEvents.BroadcastEvent
import socket.SocketService
import socket.SocketState

/**
 * The media room's signalling: peers join through the node socket handler, learn who is in the room, and
 * a room-wide or targeted message reaches the right peers. The meeting core that hands the handler its
 * meeting data and API client is not in the build yet, so the test hands in those two.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultHiveNodeSocketHandlerTest {
    private val backend = Backend()
    /**
     * start() returns the host that every socket URL and the backend-bound calls are built on;
     * JUnit makes a new instance, and so a new backend, for each test.
     */
    private val domain = backend.start()
    /**
     * Filled in connection order by peer(), so index 0 is the teacher's socket and index 1 the
     * second peer's; the targeted-message step relies on that order.
     */
    private val sockets = mutableListOf<SocketService>()
    private val meta = object : MetaController { override val authToken = "token" }
    private val api = object : PluginsApi {
        override suspend fun getIpDetails(ipAddress: String) = IpDetailsResponsePayload(location = "12.5,77.25")
        // error() throws IllegalStateException, so any plugin authorisation attempt surfaces as an
        // exception rather than a made-up answer.
        override suspend fun authorizePlugin(pluginId: String) = error("no plugins here")
    }

    @After fun stop() = runBlocking {
        sockets.forEach { it.disconnect() }
        backend.stop()
    }

    private class Heard : BroadcastListener {
        val messages = LinkedBlockingQueue<BroadcastMessage>()
        override fun onEvent(type: Int, eventName: String, bytes: ByteArray?) {
            // Each broadcast body is decoded and put in a blocking queue, so the test can wait for
            // it with poll and a timeout; bytes!! expects every broadcast to carry a body.
            messages.put(BroadcastMessage.ADAPTER.decode(bytes!!))
        }
    }

    private fun peer(peerId: String, heard: Heard): DefaultHiveNodeSocketHandler = runBlocking {
        val socket = SocketService("wss://$domain/socket/?roomId=media-1&userId=u-$peerId&name=$peerId")
        socket.setPeerId(peerId)
        val connected = CompletableDeferred<Unit>()
        socket.addStateListener { if (it is SocketState.Connected) connected.complete(Unit) }
        socket.connect()
        // Waits up to ten seconds for Connected; past that, withTimeout throws
        // TimeoutCancellationException and the test fails before joining.
        withTimeout(10_000) { connected.await() }
        sockets += socket
        val none = BroadcastListener { _, _, _ -> }
        DefaultHiveNodeSocketHandler(socket, Json, meta, api).apply {
            // Only the ninth listener records anything, and it is the slot the room-wide message
            // checks below read from.
            registerBroadcastHandlers(none, none, none, none, none, none, none, none, heard, none)
            joinRoom(peerId, "media-1", isHost = peerId == "teacher")
        }
    }

    @Test
    fun joinedPeersMeetAndMessagesReachTheirPeers() = runBlocking {
        val teacherHeard = Heard()
        val aHeard = Heard()
        val bHeard = Heard()
        val teacher = peer("teacher", teacherHeard)
        peer("asha", aHeard)
        val ravi = peer("ravi", bHeard)

        // The third peer joined last, so the list it gets back holds the two earlier peers in join
        // order, without itself.
        assertEquals(listOf("teacher", "asha"), ravi.completeJoinRoom()!!.participants.map { it.peer_id })

        teacher.broadcastMessage("spotlight", buildJsonObject { put("tab", "whiteboard") })
        // The payload arrives as the UTF-8 JSON of the object the teacher built.
        assertEquals("""{"tab":"whiteboard"}""", aHeard.messages.poll(10, TimeUnit.SECONDS)!!.payload.utf8())
        assertEquals("spotlight", bHeard.messages.poll(10, TimeUnit.SECONDS)!!.type)

        // A targeted message comes on its own event, to the named peers only.
        val teacherTargeted = Heard().also { sockets[0].subscribe(BroadcastEvent.BROADCAST_TO_PEERS.id, it) }
        // Fresh listeners on the targeted event for the first two sockets, the teacher's and the
        // second peer's.
        val ashaTargeted = Heard().also { sockets[1].subscribe(BroadcastEvent.BROADCAST_TO_PEERS.id, it) }
        ravi.broadcastMessageToPeers("hand", listOf("teacher"), buildJsonObject { put("raised", true) })
        assertEquals(listOf("teacher"), teacherTargeted.messages.poll(10, TimeUnit.SECONDS)!!.peer_ids)
        // Half a second with nothing in the queue stands for the second peer not receiving a
        // message addressed only to teacher.
        assertNull(ashaTargeted.messages.poll(500, TimeUnit.MILLISECONDS))
    }
}
