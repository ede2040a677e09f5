/*
 * Stand-in for the live-class meeting's signalling server, which can't be had here. A small
 * working relay on the same MockWebServer (WebSocket upgrade at /socket/): it speaks the socket
 * protocol of app.transport.WebSocketClient (binary wv.TransportMessage frames: event key, request
 * id, payload; "2" pings) and relays what the joined peers of a room send: join and leave, chat and
 * broadcast messages, stage and waiting-room requests, recording state and the room's plugins
 * (which are on, their events and their stores). It keeps the room's chat (history, messages to
 * the room or to some peers) and who is on, asking for, or let onto the stage (a peer whose preset may
 * present, as a host of the room's live session, is on it from its join; a newcomer hears who is). A peer let in hears
 * its preset (the room's: public chat allowed). A request with
 * an id gets a reply with that id; what others must hear goes to them as a push with no id.
 * No media: that stays with the io.webrtc stand-in.
 */
package backend

import app.room.wire.AcceptWaitingRoomRequests
import app.room.wire.BroadcastMessage
import app.room.wire.StageType
import chat.socket.SocketEvent as ChatEvent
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
import protocol.ChatMessageDto
import protocol.ChatMessageResponse
import protocol.ChatMessagesResponse
import protocol.SendToPeersRequest
import protocol.SendToRoomRequest
import roommessages.PeerStatusUpdate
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
import stagemessages.DenyStageRequest
import stagemessages.GetStageRequestsResponse
import stagemessages.GrantStageRequest
import stagemessages.LeaveStageRequest
import stagemessages.StageRequest
import wv.TransportMessage

class MeetingSocket {
    class Peer(val id: String, val userId: String, val name: String, val waits: Boolean, val ws: WebSocket) {
        /** "connected" until it joins, then "waiting" (waiting room) or "joined". */
        var state = "connected"
        var pings: java.util.concurrent.ScheduledFuture<*>? = null
        var stage = StageType.STAGE_TYPE_OFF_STAGE
    }

    class Room {
        val peers = LinkedHashMap<String, Peer>()
        var recording = "stopped"
        /** Plugin id to the user who added it, in the order added. */
        val plugins = LinkedHashMap<String, String>()
        /** Plugin store items by plugin, store and key. */
        val stores = HashMap<Pair<String, String>, LinkedHashMap<String, PluginStoreItem>>()
        /** The chat so far: messages to the room, and private ones with the peers they went to. */
        val chat = ArrayList<ChatMessageDto>()
    }

    private val rooms = HashMap<String, Room>()
    private val pinger = java.util.concurrent.Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    /**
     * The upgrade answer for wss://<domain>/socket/?roomId=..&peerId=..&userId=..&name=..[&waitingRoom=true];
     * [presents]: the peer's preset lets it send audio or video, so it is on the stage from its join.
     */
    fun upgrade(call: Call, presents: Boolean): MockResponse {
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
                    if (presents) stage = StageType.STAGE_TYPE_ON_STAGE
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
            in chatEvents -> return chat(room, peer, event, data)
            in stageEvents -> return stage(room, peer, event, data)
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
                // Every peer, the one who added it too, turns it on from this event.
                push(room.joined(), event, EnablePluginResponse(plugin_id = id, enabled_by = room.plugins[id]!!).encodeByteString())
            }
            PluginEventType.REMOVE_PLUGIN.id -> {
                val id = RemovePluginRequest.ADAPTER.decode(data).pluginId
                if (room.plugins.remove(id) != null) push(room.joined(), event, DisablePluginResponse(pluginId = id, disabledBy = peer.userId).encodeByteString())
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

    private val chatEvents = ChatEvent.values().map { it.id }.toSet()

    /** The room's chat: a message is stamped with its sender and time, kept, and pushed to whom it is for (the sender too). */
    private fun chat(room: Room, peer: Peer, event: Int, data: ByteString): ByteString? {
        val now = System.currentTimeMillis() / 1000
        when (event) {
            ChatEvent.SEND_MESSAGE_TO_ROOM.id -> {
                val sent = SendToRoomRequest.ADAPTER.decode(data)
                val message = ChatMessageDto(peer.userId, peer.name, sent.type, sent.content, now)
                room.chat += message
                push(room.joined(), event, ChatMessageResponse(message).encodeByteString())
            }
            ChatEvent.SEND_MESSAGE_TO_PEERS.id -> {
                val sent = SendToPeersRequest.ADAPTER.decode(data)
                val message = ChatMessageDto(peer.userId, peer.name, sent.type, sent.content, now, sent.peerIds)
                room.chat += message
                push(room.joined().filter { it.id in sent.peerIds || it === peer }, event, ChatMessageResponse(message).encodeByteString())
            }
            ChatEvent.GET_MESSAGES.id -> return ChatMessagesResponse(
                room.chat.filter { it.peerIds.isEmpty() || peer.id in it.peerIds || it.userId == peer.userId }).encodeByteString()
        }
        return null
    }

    private val stageEvents = setOf(BroadcastEvent.REQUEST_STAGE_ACCESS.id, BroadcastEvent.CANCEL_STAGE_REQUEST.id,
        BroadcastEvent.GRANT_STAGE_REQUEST.id, BroadcastEvent.DENY_STAGE_REQUEST.id, BroadcastEvent.GET_STAGE_REQUESTS.id,
        BroadcastEvent.JOIN_STAGE.id, BroadcastEvent.LEAVE_STAGE.id)

    /**
     * The stage: a peer asks, a host grants or denies (naming users), the granted peer joins, and
     * anyone leaves. Each change goes to every peer as that peer's new stage state; the peers hear
     * the pending requests anew, and a granted or denied peer hears the answer.
     */
    private fun stage(room: Room, peer: Peer, event: Int, data: ByteString): ByteString? {
        fun set(target: Peer, stage: StageType) {
            target.stage = stage
            push(room.joined(), BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id, stageStatus(target))
        }
        fun named(userIds: List<String>) = room.joined().filter { it.userId in userIds || it.id in userIds }
        when (event) {
            BroadcastEvent.GET_STAGE_REQUESTS.id -> return stageRequests(room)
            BroadcastEvent.REQUEST_STAGE_ACCESS.id -> set(peer, StageType.STAGE_TYPE_REQUESTED_STAGE)
            BroadcastEvent.CANCEL_STAGE_REQUEST.id -> set(peer, StageType.STAGE_TYPE_OFF_STAGE)
            BroadcastEvent.JOIN_STAGE.id -> set(peer, StageType.STAGE_TYPE_ON_STAGE)
            BroadcastEvent.GRANT_STAGE_REQUEST.id -> named(GrantStageRequest.ADAPTER.decode(data).user_ids).forEach {
                set(it, StageType.STAGE_TYPE_APPROVED_STAGE)
                push(listOf(it), event, ByteString.EMPTY)
            }
            BroadcastEvent.DENY_STAGE_REQUEST.id -> named(DenyStageRequest.ADAPTER.decode(data).user_ids).forEach {
                set(it, StageType.STAGE_TYPE_OFF_STAGE)
                push(listOf(it), event, ByteString.EMPTY)
            }
            BroadcastEvent.LEAVE_STAGE.id -> named(LeaveStageRequest.ADAPTER.decode(data).user_ids).forEach {
                set(it, StageType.STAGE_TYPE_OFF_STAGE)
            }
        }
        push(room.joined(), BroadcastEvent.GET_STAGE_REQUESTS.id, stageRequests(room))
        return null
    }

    private fun stageRequests(room: Room): ByteString = GetStageRequestsResponse(
        room.joined().filter { it.stage == StageType.STAGE_TYPE_REQUESTED_STAGE }
            .map { StageRequest(it.id, it.userId, it.name) }).encodeByteString()

    private fun admit(room: Room, peer: Peer) {
        val others = room.joined()
        peer.state = "joined"
        // The room's preset lets whoever joins write in the public chat: the newcomer hears its preset.
        push(listOf(peer), socket.HiveEvents.PresetEvent.UPDATE_USER_PRESET.id, proto.InstallReceiver(listOf(proto.UserPresetUpdate(
            peer.userId, proto.PresetPatch(proto.ChatPatch(proto.PublicChatPatch(canSend = true, canSendFile = true, allow = true)))))).encodeByteString())
        if (peer.waits) push(listOf(peer), BroadcastEvent.ACCEPT_WAITING_ROOM_REQUESTS.id, ByteString.EMPTY)
        push(others, PeerEvent.PEER_JOINED_BROADCAST.id, participant(peer))
        if (peer.stage != StageType.STAGE_TYPE_OFF_STAGE) push(others, BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id, stageStatus(peer))
        // The newcomer hears of everyone already in the room, and of their places on the stage.
        others.forEach {
            push(listOf(peer), PeerEvent.PEER_JOINED_BROADCAST.id, participant(it))
            if (it.stage != StageType.STAGE_TYPE_OFF_STAGE) push(listOf(peer), BroadcastEvent.PEER_STAGE_STATUS_UPDATE.id, stageStatus(it))
        }
    }

    /** The recorder joined ([on]) or left the room [roomId]: its peers hear that the recording started or stopped. */
    fun record(roomId: String, on: Boolean) = synchronized(this) {
        val room = rooms[roomId] ?: return@synchronized
        room.recording = if (on) "recording" else "stopped"
        push(room.joined(), if (on) BroadcastEvent.RECORDING_STARTED.id else BroadcastEvent.RECORDING_STOPPED.id, ByteString.EMPTY)
    }

    /** The recording state of the room [roomId] ("recording", "paused" or "stopped"), or null for no such room. */
    fun recording(roomId: String): String? = synchronized(this) { rooms[roomId]?.recording }

    private fun stageStatus(peer: Peer): ByteString = PeerStatusUpdate(peer.id, peer.userId, peer.stage).encodeByteString()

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
    b.route("GET", "/socket/") { call, store ->
        val media = meetingPreset(store, call.query("roomId"), call.query("userId")).getAsJsonObject("permissions").getAsJsonObject("media")
        socket.upgrade(call, listOf("audio", "video").any { media.getAsJsonObject(it).get("canProduce").asString == "ALLOWED" })
    }

    // The meeting API (api.<domain>): the participant's details, with the preset of its role in the meeting's
    // live session (a host of the session gets the host's, anyone else the student's).
    b.route("GET", "/v2/internals/participant-details") { call, store ->
        val claims = meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val userId = claims.get("participantId").asString
        val preset = meetingPreset(store, claims.get("meetingId").asString, userId)
        Backend.ok(com.google.gson.JsonObject().apply {
            addProperty("success", true)
            add("data", com.google.gson.JsonObject().apply {
                addProperty("id", userId)
                addProperty("name", claims.get("name")?.asString ?: "")
                addProperty("preset_name", preset.get("name").asString)
                add("preset", preset)
            })
        })
    }

    // Where the meeting's room lives (api.<domain>): its live session's title, and the room node on this server.
    b.route("POST", "/v2/internals/rooms") { call, store ->
        val claims = meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val session = store.find("liveSessions", "meetingId", claims.get("meetingId").asString)
        Backend.ok(com.google.gson.JsonObject().apply {
            addProperty("success", true)
            add("data", com.google.gson.JsonObject().apply {
                addProperty("title", session?.get("title")?.asString ?: claims.get("meetingId").asString)
                addProperty("roomNodeLink", "https://${b.domain}")
                addProperty("useHiveMedia", true)
            })
        })
    }

    // Recording the meeting (api.<domain>), for a preset that may record: the recording's id is the meeting's.
    b.route("*", "/v2/recordings(/[^/]+)?") { call, store ->
        val claims = meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val meetingId = claims.get("meetingId").asString
        if (meetingPreset(store, meetingId, claims.get("participantId").asString).getAsJsonObject("permissions").get("canRecord")?.asBoolean != true)
            return@route Backend.json(403, """{"success":false,"error":{"code":403,"message":"may not record"}}""")
        socket.record(meetingId, call.method == "POST")
        Backend.json(200, """{"success":true,"data":{"id":"rec-$meetingId"}}""")
    }

    // The room's running recording, which a host that did not start it (or whose start is still unanswered) stops.
    b.route("GET", "/v2/recordings/active-recording/([^/]+)") { call, _ ->
        val claims = meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val meetingId = claims.get("meetingId").asString
        if (call.path.substringAfterLast('/') != meetingId || socket.recording(meetingId) != "recording")
            return@route Backend.json(404, """{"success":false,"error":{"code":404,"message":"no active recording"}}""")
        Backend.json(200, """{"success":true,"data":{"id":"rec-$meetingId"}}""")
    }

    // The organisation's plugins (api.<domain>), each served from this server.
    b.route("GET", "/v2/plugins/user") { call, store ->
        meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val plugins = com.google.gson.JsonArray()
        store.list("meetingPlugins").forEach { p ->
            plugins.add(p.asJsonObject.deepCopy().apply { addProperty("baseURL", "https://${b.domain}${remove("path").asString}") })
        }
        Backend.ok(com.google.gson.JsonObject().apply {
            addProperty("success", true)
            add("data", com.google.gson.JsonObject().apply { add("plugins", plugins) })
        })
    }
    // A token that lets a plugin's page act for the participant (the plugin, the room and the peer it was asked for).
    b.route("POST", "/v2/plugins/authorize/[^/]+") { call, store ->
        val claims = meetingClaims(call) ?: return@route Backend.json(401, """{"success":false,"error":{"code":401,"message":"invalid auth token"}}""")
        val plugin = store.find("meetingPlugins", "id", call.path.substringAfterLast('/'))
            ?: return@route Backend.json(404, """{"success":false,"error":{"code":404,"message":"no such plugin"}}""")
        val grant = call.json().apply { addProperty("pluginId", plugin.get("id").asString); add("participantId", claims.get("participantId")) }
        val token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(grant.toString().toByteArray())
        Backend.ok(com.google.gson.JsonObject().apply { add("data", com.google.gson.JsonObject().apply { addProperty("token", token) }) })
    }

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

/** The preset of a user in a meeting: a host of the meeting's live session gets the host's, anyone else the student's. */
private fun meetingPreset(store: Store, meetingId: String?, userId: String?): com.google.gson.JsonObject {
    val session = store.find("liveSessions", "meetingId", meetingId)
    val host = session?.getAsJsonArray("hosts")?.any { it.asJsonObject.get("userId")?.asString == userId } == true
    return store.find("meetingPresets", "name", if (host) "host" else "student")!!
}

/** The claims of a meeting API call's bearer token (the participant's token), or null when it names no meeting and participant. */
private fun meetingClaims(call: Call): com.google.gson.JsonObject? = runCatching {
    val token = call.request.getHeader("Authorization")!!.removePrefix("Bearer ")
    com.google.gson.JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(token.split('.')[1]))).asJsonObject
}.getOrNull()?.takeIf { it.has("meetingId") && it.has("participantId") }
