/*
 * Runs SocketService peers in room class-7 against the Backend started before each test, and
 * decodes event payloads with the message types' ADAPTER codecs. The peer helper connects and
 * waits for Connected. events(id) feeds each payload of one event id into a blocking queue, which
 * next() drains with a 10 s limit. The tests cover join broadcasts and chat between two peers, the
 * waiting room through WaitlistHostSocketHandler, and a host whose socket never connected.
 */
package socket

import app.room.wire.BroadcastMessage
import backend.Backend
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import media.edge.PeerJoinBroadcastResponse
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import result.Outcome
import socket.HiveEvents.BroadcastEvent
import socket.HiveEvents.PeerEvent
import waitlist.host.WaitlistHostEvent
import waitlist.host.WaitlistHostSocketHandler

/** The meeting's signalling socket against the relay stand-in: joining a room, chat and the waiting room. */
// The engine needs no app start: a plain Application hosts it.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MeetingSocketTest {
    private val backend = Backend()
    private lateinit var domain: String
    private val sockets = mutableListOf<SocketService>()

    /**
     * Runs before each test, so each test has a fresh domain; stop() disconnects every peer before
     * the server goes down.
     */
    @Before fun start() { domain = backend.start() }

    @After fun stop() = runBlocking {
        sockets.forEach { it.disconnect() }
        backend.stop()
    }

    private fun peer(peerId: String, name: String, waitingRoom: Boolean = false): SocketService = runBlocking {
        // Room, user id, display name and waiting-room flag all travel in the query string; the
        // user id is u- plus the peer id.
        val socket = SocketService("wss://$domain/socket/?roomId=class-7&userId=u-$peerId&name=$name&waitingRoom=$waitingRoom")
        socket.setPeerId(peerId)
        val connected = CompletableDeferred<Unit>()
        socket.addStateListener { if (it is SocketState.Connected) connected.complete(Unit) }
        socket.connect()
        withTimeout(10_000) { connected.await() }
        sockets += socket
        socket
    }

    /**
     * The subscription is made before the event can arrive. A null payload is queued as an empty
     * array, because LinkedBlockingQueue takes no nulls.
     */
    private fun SocketService.events(event: Int) = LinkedBlockingQueue<ByteArray>().also { q ->
        subscribe(event) { _, _, bytes -> q.put(bytes ?: ByteArray(0)) }
    }

    /**
     * poll waits up to 10 seconds and returns null when nothing came, which becomes an error here.
     */
    private fun <T> LinkedBlockingQueue<T>.next(): T = poll(10, TimeUnit.SECONDS) ?: error("nothing arrived")

    @Test
    fun joiningPeersMeetAndChatReachesTheOthers() = runBlocking {
        val teacher = peer("p1", "Teacher")
        // Queues are set up before JOIN_ROOM is sent, so no broadcast is lost.
        val teacherHearsJoin = teacher.events(PeerEvent.PEER_JOINED_BROADCAST.id)
        val teacherHearsChat = teacher.events(BroadcastEvent.BROADCAST_MESSAGE.id)
        teacher.send(BroadcastEvent.JOIN_ROOM.id, null)

        val student = peer("p2", "Asha")
        val studentHearsJoin = student.events(PeerEvent.PEER_JOINED_BROADCAST.id)
        val studentHearsChat = student.events(BroadcastEvent.BROADCAST_MESSAGE.id)
        student.send(BroadcastEvent.JOIN_ROOM.id, null)

        // The teacher joined first, so the join broadcast it hears is the student's; the student
        // in turn hears about the teacher.
        val joined = PeerJoinBroadcastResponse.ADAPTER.decode(teacherHearsJoin.next()).participant!!
        assertEquals("p2", joined.peer_id)
        assertEquals("Asha", joined.display_name)
        assertEquals("p1", PeerJoinBroadcastResponse.ADAPTER.decode(studentHearsJoin.next()).participant!!.peer_id)

        val chat = BroadcastMessage(type = "chat", payload = "What is on page 12?".encodeUtf8(), timestamp = 42)
        student.send(BroadcastEvent.BROADCAST_MESSAGE.id, BroadcastMessage.ADAPTER.encode(chat))
        assertEquals(chat, BroadcastMessage.ADAPTER.decode(teacherHearsChat.next()))
        assertNull("the sender does not get its own message back", studentHearsChat.poll(500, TimeUnit.MILLISECONDS))
    }

    @Test
    fun hostSeesTheWaitingRoomAndLetsAPeerIn() = runBlocking {
        val teacher = peer("p1", "Teacher")
        teacher.send(BroadcastEvent.JOIN_ROOM.id, null)
        val host = WaitlistHostSocketHandler(teacher)
        // Waits in the background for the first PeerJoined host event.
        val joinedEvent = async { host.hostEvents().filterIsInstance<WaitlistHostEvent.PeerJoined>().first() }

        val late = peer("p3", "Ravi", waitingRoom = true)
        val admitted = late.events(BroadcastEvent.ACCEPT_WAITING_ROOM_REQUESTS.id)
        late.send(BroadcastEvent.JOIN_ROOM.id, null)

        var waiting = host.getWaitlistedParticipants()
        // The waitlist fills asynchronously, so it is polled up to 50 times at 100 ms, about 5
        // seconds, before the assertion.
        for (i in 0 until 50) { if (waiting.isNotEmpty()) break; Thread.sleep(100); waiting = host.getWaitlistedParticipants() }
        assertEquals(listOf("Ravi"), waiting.map { it.displayName })

        // Admits by user id, here u-p3.
        assertEquals(Outcome.Success(Unit), host.acceptWaitlistedParticipant(listOf(waiting.single().userId)))
        // Blocks until the admitted peer receives ACCEPT_WAITING_ROOM_REQUESTS.
        admitted.next()
        assertEquals("p3", withTimeout(10_000) { joinedEvent.await() }.peerId)
        assertTrue(host.getWaitlistedParticipants().isEmpty())
    }

    @Test
    fun acceptingWithoutAConnectionFails() = runBlocking {
        // connect() is never called, so accepting has no connection to use and must return a
        // Failure.
        val host = WaitlistHostSocketHandler(SocketService("wss://$domain/socket/?roomId=class-7"))
        assertTrue(host.acceptWaitlistedParticipant(listOf("u-p3")) is Outcome.Failure)
        assertTrue(host.getWaitlistedParticipants().isEmpty())
    }
}
