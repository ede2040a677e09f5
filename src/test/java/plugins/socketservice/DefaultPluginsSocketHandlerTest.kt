/*
 * Connects two peers to the Backend started for the test, wraps each SocketService in
 * DefaultPluginsSocketHandler, and checks that the second peer sees what the first does to a
 * plugin. The student starts listening before the teacher acts and takes exactly three events. It
 * expects them in this order: plugin added, custom room event, store keys inserted. Active plugins
 * are then read from the student's side before and after removal.
 */
package plugins.socketservice

import android.app.Application
import backend.Backend
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import socket.HiveEvents.BroadcastEvent
import socket.SocketService
import socket.SocketState

/** Meeting plugins over the signalling socket: one peer turns a plugin on and uses it, the other sees it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultPluginsSocketHandlerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own Backend and the domain
     * from its start().
     */
    private val backend = Backend()
    private val domain = backend.start()
    private val sockets = mutableListOf<SocketService>()

    @After fun stop() = runBlocking {
        sockets.forEach { it.disconnect() }
        backend.stop()
    }

    /**
     * Opens a socket for roomId class-9 with user id u-<peerId> and blocks until the state
     * listener reports Connected, for 10 s at most. It then joins the room; the u-p1 expected as
     * the adder comes from this user id.
     */
    private fun joined(peerId: String): DefaultPluginsSocketHandler = runBlocking {
        val socket = SocketService("wss://$domain/socket/?roomId=class-9&userId=u-$peerId")
        socket.setPeerId(peerId)
        val connected = CompletableDeferred<Unit>()
        socket.addStateListener { if (it is SocketState.Connected) connected.complete(Unit) }
        socket.connect()
        withTimeout(10_000) { connected.await() }
        socket.request(BroadcastEvent.JOIN_ROOM.id, null)
        sockets += socket
        DefaultPluginsSocketHandler(socket, Json)
    }

    @Test
    fun aPluginTurnedOnByTheTeacherReachesTheStudent() = runBlocking {
        val teacher = joined("p1")
        val student = joined("p2")
        val heard = async(start = CoroutineStart.UNDISPATCHED) { student.listenToPluginSocketMessages().take(3).toList() }
        // Gives the student's subscription time to settle before the teacher's first event.
        Thread.sleep(300)

        teacher.addPlugin("whiteboard", staggered = false)
        teacher.sendCustomEventToRoom("whiteboard", buildJsonObject { put("stroke", 3) }, "class-9")
        teacher.insertStoreKeys("whiteboard", "pages",
            listOf(PluginsSocketHandler.PluginPeer("page-1", JsonPrimitive("circle"))), "class-9")

        val events = withTimeout(10_000) { heard.await() }
        assertEquals(PluginSocketEvent.PluginAdded("whiteboard", "u-p1"), events[0])
        assertEquals(buildJsonObject { put("stroke", 3) }, (events[1] as PluginSocketEvent.CustomPluginEventToRoom).data)
        val stored = (events[2] as PluginSocketEvent.StoreInsertKeys).data.storeItems.single()
        assertEquals("page-1" to JsonPrimitive("circle"), stored.storeKey to stored.payload)

        assertEquals(listOf(PluginsSocketHandler.PluginInfo("whiteboard", "u-p1")), student.getActivePlugins())
        teacher.removePlugin("whiteboard")
        // Removal reaches the student asynchronously, hence the pause before the list is read
        // again.
        Thread.sleep(300)
        assertEquals(emptyList<PluginsSocketHandler.PluginInfo>(), student.getActivePlugins())
    }
}
