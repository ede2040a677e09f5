package dyte.core

import android.app.Activity
import android.content.Context
import android.os.Looper
import app.chat.TextChatMessage
import app.evbenor.models.MeetingInfoV2
import backend.Backend
import java.util.Base64
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import app.meeting.StageStatus
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import socket.HiveEvents.BroadcastEvent
import socket.SocketService
import stagemessages.GetStageRequestsResponse
import stagemessages.GrantStageRequest
import org.robolectric.Robolectric
import host.AndroidHostRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A live class: two clients join the meeting through the server stand-in, see each other and chat. */
@RunWith(AndroidHostRunner::class)
class DyteMobileClientTest {
    private val backend = Backend()
    private val clients = mutableListOf<DyteMobileClient>()
    private lateinit var domain: String

    @Before fun start() {
        domain = backend.start()
        // The organisation's domain, as SwitchOrgActivity stores it: the meeting server answers there.
        RuntimeEnvironment.getApplication().getSharedPreferences("bankingchronicle", Context.MODE_PRIVATE).edit()
            .putString("galridex_app_org_domain", domain).commit()
    }

    @After fun stop() {
        clients.forEach { it.leaveRoom() }
        backend.stop()
    }

    /** The participant's token as the live-session join hands it out (the meeting, the user, the name). */
    private fun token(userId: String, name: String, meetingId: String): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val claims = """{"meetingId":"$meetingId","participantId":"$userId","name":"$name"}"""
        return listOf("""{"alg":"none"}""", claims, "").joinToString(".") { enc.encodeToString(it.toByteArray()) }
    }

    private fun join(userId: String, name: String, meetingId: String = "class-42"): DyteMobileClient {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val client = DyteMobileClientBuilder.build(activity).also { clients += it }
        // The engine calls back on its own threads.
        val ready = AtomicBoolean()
        val joined = AtomicBoolean()
        client.B(object : listeners.RoomListener { override fun onRoomReady() = ready.set(true) })
        client.init(MeetingInfoV2(token(userId, name, meetingId), false, false))
        until("$name's meeting set up") { ready.get() }
        client.joinRoom({ joined.set(true) }, { error("$name could not join") })
        until("$name in the room") { joined.get() }
        return client
    }

    @Test
    fun twoClientsJoinTheClassAndAChatMessageArrives() {
        val teacher = join("u-teacher", "Teacher")
        val student = join("u-student", "Student")

        until("each to see the other") {
            teacher.p().list.participants.any { it.name == "Student" } &&
                student.p().list.participants.any { it.name == "Teacher" }
        }

        teacher.l().sendTextMessage("Welcome to the class")
        // The room sends the message to everyone in it, its sender too, each on its own socket.
        until("the message at the student and back at the teacher") {
            student.l().messages.isNotEmpty() && teacher.l().messages.isNotEmpty()
        }
        val received = student.l().messages.single() as TextChatMessage
        assertEquals("Welcome to the class", received.message)
        assertEquals("Teacher", received.displayName)
        assertTrue(teacher.l().messages.any { (it as TextChatMessage).message == "Welcome to the class" })
    }

    /** A peer already in the room, told of by the room on joining, is the participant of its own user. */
    @Test
    fun aPeerInTheRoomJoinsAsItsUser() {
        join("u-teacher", "Teacher")
        val student = join("u-student", "Student")

        until("the teacher at the student") { student.p().list.participants.any { it.name == "Teacher" } }
        assertEquals("u-teacher", student.p().list.participants.single { it.name == "Teacher" }.userId)
    }

    /** A student asks onto the stage; the class's host (on its own client) sees the request and lets it on. */
    @Test
    fun aStageRequestIsAccepted() = runBlocking {
        val host = SocketService("wss://$domain/socket/?roomId=class-42&userId=u-teacher&name=Teacher").apply { setPeerId("p-host") }
        val requests = LinkedBlockingQueue<GetStageRequestsResponse>()
        host.subscribe(BroadcastEvent.GET_STAGE_REQUESTS.id) { _, _, bytes -> requests.put(GetStageRequestsResponse.ADAPTER.decode(bytes!!)) }
        val connected = AtomicBoolean()
        host.addStateListener { if (it is socket.SocketState.Connected) connected.set(true) }
        host.connect()
        until("the host connected") { connected.get() }
        host.send(BroadcastEvent.JOIN_ROOM.id, null)
        val student = join("u-student", "Student")

        student.t().requestAccess()
        // The host lets the student on once the student's own request has answered (it then sets the asked state).
        until("the student asked") { student.t().stageStatus == StageStatus.REQUESTED_TO_JOIN_STAGE }
        val asked = generateSequence { requests.poll(10, TimeUnit.SECONDS) }.first { it.stageRequests.isNotEmpty() }
        assertEquals("u-student", asked.stageRequests.single().user_id)
        host.send(BroadcastEvent.GRANT_STAGE_REQUEST.id, GrantStageRequest(listOf("u-student")).encode())
        until("the student let on") { student.t().stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE }
        host.disconnect()
    }

    /** In the live session's room, its host (seed.json) turns the whiteboard on: the student sees it on, by the host; a student may not. */
    @Test
    fun aPluginTheHostTurnsOnIsOnForTheStudent() {
        val host = join("u2", "Ravi Kumar", "room-ls1")
        val student = join("u1", "Asha Rao", "room-ls1")

        student.q().all.single { it.name == "Whiteboard" }.activate()
        host.q().all.single { it.name == "Whiteboard" }.activate()
        until("the whiteboard on for both") { student.q().plugins.isNotEmpty() && host.q().plugins.isNotEmpty() }
        assertEquals("u2", student.q().plugins.single().enabledBy)
    }
}

/** Runs the main looper until [ok] holds (the engine's sockets answer on their own threads); fails after 15 s. */
internal fun until(what: String, ok: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!ok()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
