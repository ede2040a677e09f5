/*
 * Stand-in for the live-class meeting's signalling server, which can't be had here. A small
 * working relay on the same MockWebServer (WebSocket upgrade at /socket/): it speaks the socket
 * protocol of app.transport.WebSocketClient (binary wv.TransportMessage frames: event key, request
 * id, payload; "2" pings) and relays what the joined peers of a room send: join and leave, chat and
 * polls (broadcast messages), stage and waiting-room requests, recording state and the room's plugins
 * (which are on, their events and their stores). A request with
 * an id gets a reply with that id; what others must hear goes to them as a push with no id.
 * No media: that stays with the io.webrtc stand-in.
 */
package backend

import app.room.wire.AcceptWaitingRoomRequests
import app.room.wire.BroadcastMessage
import app.room.wire.DenyWaitingRoomRequests
import app.room.wire.GetWaitingRoomRequests
import app.room.wire.WaitingRoomRequest
import media.PeerJoinCompleteResponse
import media.edge.KickPeerRequest
import media.edge.PeerJoinBroadcastResponse
import media.edge.RoomParticipants
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString
import plugins.socketservice.PluginEventType
import socket.HiveEvents.BroadcastEvent
import socket.HiveEvents.PeerEvent
import socket.plugin.AddPluginRequest
import socket.plugin.DisablePluginResponse
import socket.plugin.EnablePluginResponse
import socket.plugin.EnablePluginsResponse
import socket.plugin.PluginEventResponse
import socket.plugin.PluginEventToPeersRequest
import socket.plugin.PluginEventToRoomRequest
import socket.plugin.PluginStoreDeleteKeysRequest
import socket.plugin.PluginStoreDeleteRequest
import socket.plugin.PluginStoreGetKeysRequest
import socket.plugin.PluginStoreInsertKeysRequest
import socket.plugin.PluginStoreItem
import socket.plugin.PluginStoreResponse
import socket.plugin.RemovePluginRequest
import wv.TransportMessage

class MeetingSocket {
    class Peer(val id: String, val userId: String, val name: String, val waits: Boolean, val ws: WebSocket) {
        /** "connected" until it joins, then "waiting" (waiting room) or "joined". */
        var state = "connected"
        var pings: java.util.concurrent.ScheduledFuture<*>? = null
    }

    class Room {
        val peers = LinkedHashMap<String, Peer>()
        var recording = "stopped"
        /** Plugin id to the user who added it, in the order added. */
        val plugins = LinkedHashMap<String, String>()
        /** Plugin store items by plugin, store and key. */
        val stores = HashMap<Pair<String, String>, LinkedHashMap<String, PluginStoreItem>>()
    }

    private val rooms = HashMap<String, Room>()
    private val pinger = java.util.concurrent.Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    /** The upgrade answer for wss://<domain>/socket/?roomId=..&peerId=..&userId=..&name=..[&waitingRoom=true]. */
    fun upgrade(call: Call): MockResponse {
        val roomId = call.query("roomId") ?: return Backend.json(400, """{"status":false,"message":"roomId missing"}""")
        val peerId = call.query("peerId") ?: return Backend.json(400, """{"status":false,"message":"peerId missing"}""")
        val userId = call.query("userId") ?: peerId
        val name = call.query("name") ?: userId
        val waits = call.query("waitingRoom") == "true"
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@MeetingSocket) {
                val room = rooms.getOrPut(roomId) { Room() }
                room.peers[peerId]?.let { it.pings?.cancel(false); it.ws.close(1000, "replaced") }
                room.peers[peerId] = Peer(peerId, userId, name, waits, webSocket).apply {
                    pings = pinger.scheduleAtFixedRate({ webSocket.send("2") }, 10, 10, java.util.concurrent.TimeUnit.SECONDS)
                }
                Unit
            }

            // A message without data comes as text: its encoded frame read as UTF-8. "3" answers a ping.
            override fun onMessage(webSocket: WebSocket, text: String) {
                if (text != "3" && !text.startsWith(":3")) onMessage(webSocket, text.encodeUtf8())
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                synchronized(this@MeetingSocket) {
                    val room = rooms[roomId] ?: return
                    val peer = room.peers[peerId]?.takeIf { it.ws === webSocket } ?: return
                    val message = try {
                        TransportMessage.adapter.decode(bytes)
                    } catch (e: Exception) {
                        return
                    }
                    val reply = handle(room, peer, message.event, message.payload)
                    if (message.id.isNotEmpty()) webSocket.send(TransportMessage.adapter.encode(
                        TransportMessage(message.event, message.id, reply ?: ByteString.EMPTY)).toByteString())
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                gone(webSocket)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone(webSocket)

            private fun gone(webSocket: WebSocket) {
                synchronized(this@MeetingSocket) {
                    val room = rooms[roomId] ?: return
                    val peer = room.peers[peerId]?.takeIf { it.ws === webSocket } ?: return
                    leave(room, peer)
                }
            }
        })
    }

    /** Acts on one event of a peer; returns the data of its reply. */
    private fun handle(room: Room, peer: Peer, event: Int, data: ByteString): ByteString? {
        if (event == BroadcastEvent.JOIN_ROOM.id || event == PeerEvent.JOIN_ROOM.id) {
            if (peer.state != "connected") return null
            if (peer.waits) {
                peer.state = "waiting"
                pushWaitingList(room)
            } else {
                admit(room, peer)
            }
            return null
        }
        if (event == PeerEvent.LEAVE_ROOM.id) {
            leave(room, peer)
            return null
        }
        // Everything below is for the peers inside the room.
        if (peer.state != "joined") return null
        when (event) {
            BroadcastEvent.BROADCAST_MESSAGE.id -> push(room.joined().filter { it !== peer }, event, data)
            BroadcastEvent.BROADCAST_TO_PEERS.id -> {
                val to = BroadcastMessage.ADAPTER.decode(data).peer_ids
                push(room.joined().filter { it.id in to }, event, data)
            }
            BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id -> return waitingList(room)
            PeerEvent.SELF_JOIN_COMPLETE.id -> return PeerJoinCompleteResponse(room.joined().filter { it !== peer }
                .map { RoomParticipants(peer_id = it.id, display_name = it.name, user_id = it.userId) }).encodeByteString()
            BroadcastEvent.ACCEPT_WAITING_ROOM_REQUESTS.id -> {
                val ids = AcceptWaitingRoomRequests.ADAPTER.decode(data).user_ids
                room.waiting().filter { it.id in ids || it.userId in ids }.forEach { admit(room, it) }
                pushWaitingList(room)
            }
            BroadcastEvent.DENY_WAITING_ROOM_REQUESTS.id -> {
                val ids = DenyWaitingRoomRequests.ADAPTER.decode(data).user_ids
                room.waiting().filter { it.id in ids || it.userId in ids }.forEach {
                    push(listOf(it), event, ByteString.EMPTY)
                    it.pings?.cancel(false)
                    room.peers.remove(it.id)
                    it.ws.close(1000, "denied")
                }
                pushWaitingList(room)
            }
            BroadcastEvent.KICK.id -> {
                val target = room.peers[KickPeerRequest.ADAPTER.decode(data).participant_id] ?: return null
                push(listOf(target), event, data)
                leave(room, target)
                target.ws.close(1000, "kicked")
            }
            BroadcastEvent.RECORDING_STARTED.id, BroadcastEvent.RECORDING_STOPPED.id, BroadcastEvent.RECORDING_PAUSED.id -> {
                room.recording = when (event) {
                    BroadcastEvent.RECORDING_STARTED.id -> "recording"
                    BroadcastEvent.RECORDING_PAUSED.id -> "paused"
                    else -> "stopped"
                }
                push(room.joined().filter { it !== peer }, event, data)
            }
            in pluginEvents -> return plugin(room, peer, event, data)
            // Stage requests, grants and the rest go to every other peer of the room as sent.
            else -> push(room.joined().filter { it !== peer }, event, data)
        }
        return null
    }

    private val pluginEvents = PluginEventType.values().map { it.id }.toSet()

    /** Plugins of the room: which are on, their custom events and their stores. */
    private fun plugin(room: Room, peer: Peer, event: Int, data: ByteString): ByteString? {
        val others = room.joined().filter { it !== peer }
        when (event) {
            PluginEventType.GET_PLUGINS.id -> return EnablePluginsResponse(
                room.plugins.map { (id, by) -> EnablePluginResponse(plugin_id = id, enabled_by = by) }).encodeByteString()
            PluginEventType.ADD_PLUGIN.id -> {
                val id = AddPluginRequest.ADAPTER.decode(data).pluginId
                room.plugins.getOrPut(id) { peer.userId }
                push(others, event, EnablePluginResponse(plugin_id = id, enabled_by = room.plugins[id]!!).encodeByteString())
            }
            PluginEventType.REMOVE_PLUGIN.id -> {
                val id = RemovePluginRequest.ADAPTER.decode(data).pluginId
                if (room.plugins.remove(id) != null) push(others, event, DisablePluginResponse(pluginId = id, disabledBy = peer.userId).encodeByteString())
            }
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_ROOM.id -> {
                val sent = PluginEventToRoomRequest.ADAPTER.decode(data)
                push(others, event, PluginEventResponse(plugin_id = sent.pluginId, plugin_data = sent.pluginData).encodeByteString())
            }
            PluginEventType.CUSTOM_PLUGIN_EVENT_TO_PEERS.id -> {
                val sent = PluginEventToPeersRequest.ADAPTER.decode(data)
                push(others.filter { it.id in sent.peerIds }, event,
                    PluginEventResponse(plugin_id = sent.pluginId, plugin_data = sent.pluginData).encodeByteString())
            }
            PluginEventType.STORE_INSERT_KEYS.id -> {
                val sent = PluginStoreInsertKeysRequest.ADAPTER.decode(data)
                val store = room.stores.getOrPut(sent.pluginId to sent.storeName) { LinkedHashMap() }
                val items = sent.storeKeys.map {
                    PluginStoreItem(System.currentTimeMillis(), peer.id, it.key, it.payload ?: ByteString.EMPTY).also { item -> store[it.key] = item }
                }
                push(room.joined(), event, PluginStoreResponse(sent.pluginId, sent.storeName, items).encodeByteString())
            }
            PluginEventType.STORE_GET_KEYS.id -> {
                val sent = PluginStoreGetKeysRequest.ADAPTER.decode(data)
                val store = room.stores[sent.pluginId to sent.storeName].orEmpty()
                val keys = sent.storeKeys.map { it.key }
                val items = if (keys.isEmpty()) store.values.toList() else keys.mapNotNull { store[it] }
                push(listOf(peer), event, PluginStoreResponse(sent.pluginId, sent.storeName, items).encodeByteString())
            }
            PluginEventType.STORE_DELETE_KEYS.id -> {
                val sent = PluginStoreDeleteKeysRequest.ADAPTER.decode(data)
                val store = room.stores[sent.pluginId to sent.storeName]
                val items = sent.deleteKeys.mapNotNull { store?.remove(it.key) }
                push(room.joined(), event, PluginStoreResponse(sent.pluginId, sent.storeName, items).encodeByteString())
            }
            PluginEventType.STORE_DELETE.id -> {
                val sent = PluginStoreDeleteRequest.ADAPTER.decode(data)
                room.stores.remove(sent.pluginId to sent.storeName)
                push(room.joined(), event, PluginStoreResponse(sent.pluginId, sent.storeName).encodeByteString())
            }
            else -> push(others, event, data)
        }
        return null
    }

    private fun admit(room: Room, peer: Peer) {
        val others = room.joined()
        peer.state = "joined"
        if (peer.waits) push(listOf(peer), BroadcastEvent.ACCEPT_WAITING_ROOM_REQUESTS.id, ByteString.EMPTY)
        push(others, PeerEvent.PEER_JOINED_BROADCAST.id, participant(peer))
        // The newcomer hears of everyone already in the room.
        others.forEach { push(listOf(peer), PeerEvent.PEER_JOINED_BROADCAST.id, participant(it)) }
    }

    private fun leave(room: Room, peer: Peer) {
        peer.pings?.cancel(false)
        val wasIn = peer.state
        room.peers.remove(peer.id)
        if (wasIn == "joined") push(room.joined(), PeerEvent.PEER_LEAVE_BROADCAST.id, participant(peer))
        if (wasIn == "waiting") pushWaitingList(room)
    }

    private fun participant(peer: Peer): ByteString = PeerJoinBroadcastResponse(
        RoomParticipants(peer_id = peer.id, display_name = peer.name, user_id = peer.userId)
    ).encodeByteString()

    private fun waitingList(room: Room): ByteString = GetWaitingRoomRequests(
        room.waiting().map { WaitingRoomRequest(peer_id = it.id, user_id = it.userId, display_name = it.name) }
    ).encodeByteString()

    private fun pushWaitingList(room: Room) =
        push(room.joined(), BroadcastEvent.GET_WAITING_ROOM_REQUESTS.id, waitingList(room))

    private fun push(to: List<Peer>, event: Int, data: ByteString) {
        val frame = TransportMessage.adapter.encode(TransportMessage(event, "", data)).toByteString()
        to.forEach { it.ws.send(frame) }
    }

    private fun Room.joined() = peers.values.filter { it.state == "joined" }
    private fun Room.waiting() = peers.values.filter { it.state == "waiting" }
}

fun meetingRoutes(b: Backend) {
    val socket = MeetingSocket()
    b.route("GET", "/socket/") { call, _ -> socket.upgrade(call) }

    // Meeting chat attachments: where to put a file and where the peers fetch it, then the file itself.
    val files = HashMap<String, Pair<String?, ByteString>>()
    b.route("GET", "/v2/internals/presigned-url") { call, store ->
        val name = call.query("filename")?.takeIf { it.isNotBlank() }
        val room = call.query("roomUUID")?.takeIf { it.isNotBlank() }
        if (name == null || room == null) return@route Backend.json(400, """{"success":false,"error":"filename and roomUUID are required"}""")
        val at = "https://${b.domain}/chat-files/$room/${store.newId()}/${java.net.URLEncoder.encode(name, "UTF-8")}"
        Backend.ok(com.google.gson.JsonObject().apply {
            add("data", com.google.gson.JsonObject().apply {
                addProperty("putLocation", "$at?upload=1")
                addProperty("getLocation", at)
            })
        })
    }
    b.route("PUT", "/chat-files/.+") { call, _ ->
        if (call.query("upload") != "1") return@route Backend.json(403, """{"error":"not an upload location"}""")
        files[call.path] = call.request.getHeader("Content-Type") to call.request.body.clone().readByteString()
        MockResponse().setResponseCode(200)
    }
    b.route("GET", "/chat-files/.+") { call, _ ->
        val (type, bytes) = files[call.path] ?: return@route Backend.json(404, """{"error":"no such file"}""")
        MockResponse().setResponseCode(200).setHeader("Content-Type", type ?: "application/octet-stream")
            .setBody(okio.Buffer().write(bytes))
    }
}
