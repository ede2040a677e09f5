/*
 * Part of the meeting's server stand-in (see MeetingSocket.kt): the room node, the meeting's
 * Socket.IO socket (Engine.IO 4 over a WebSocket) that the meeting API names for a room. A peer
 * opens it with its room, peer id and auth token; a request is an "event://client-simple-message"
 * of {"type": method, "payload": ...} answered in its ack, and what the room must hear goes to its
 * peers as "event://server-simple-message". It keeps the room's polls: asking one, voting (one vote
 * a peer and poll) and the list so far. Other methods get an empty answer.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class RoomNodeSocket {
    private class Peer(val id: String, val name: String, val socket: WebSocket)

    private class Room {
        val peers = mutableListOf<Peer>()
        /** Poll id to the poll as the peers get it (its "questions" are the options, each with its voters). */
        val polls = LinkedHashMap<String, JsonObject>()
    }

    private val rooms = HashMap<String, Room>()
    private var next = 0

    /** The upgrade for /socket.io/?roomURL=..&peerId=..&authToken=.. (the voter's name is the token's). */
    fun upgrade(call: Call): MockResponse {
        val roomId = call.query("roomURL") ?: return Backend.json(400, """{"message":"roomURL missing"}""")
        val peerId = call.query("peerId") ?: return Backend.json(400, """{"message":"peerId missing"}""")
        val name = runCatching {
            JsonParser.parseString(String(java.util.Base64.getUrlDecoder().decode(call.query("authToken")!!.split('.')[1])))
                .asJsonObject.get("name").asString
        }.getOrDefault(peerId)
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            private lateinit var me: Peer

            override fun onOpen(webSocket: WebSocket, response: Response) {
                synchronized(this@RoomNodeSocket) { me = Peer(peerId, name, webSocket); rooms.getOrPut(roomId) { Room() }.peers += me }
                webSocket.send("""0{"sid":"rn${next++}","upgrades":[],"pingInterval":600000,"pingTimeout":600000,"maxPayload":1000000}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String): Unit = synchronized(this@RoomNodeSocket) {
                val room = rooms[roomId] ?: return@synchronized
                when {
                    text == "2" -> webSocket.send("3")
                    text.startsWith("40") -> webSocket.send("""40{"sid":"rn${next++}"}""")
                    text.startsWith("42") -> {
                        val ack = text.substring(2).takeWhile { it.isDigit() }
                        val args = JsonParser.parseString(text.substring(2 + ack.length)).asJsonArray
                        if (args.get(0).asString != "event://client-simple-message") return@synchronized
                        val packet = JsonParser.parseString(args.get(1).asString).asJsonObject
                        val reply = handle(room, me, packet.get("type")?.asString, packet.get("payload")?.takeIf { it.isJsonObject }?.asJsonObject)
                        if (ack.isNotEmpty()) webSocket.send("43$ack" + JsonArray().apply { add(reply.toString()) })
                    }
                }
                Unit
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                gone()
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = gone()

            private fun gone() = synchronized(this@RoomNodeSocket) { rooms[roomId]?.peers?.remove(me); Unit }
        })
    }

    /** A request's answer; a poll asked or voted on goes to every peer of the room. */
    private fun handle(room: Room, peer: Peer, type: String?, payload: JsonObject?): JsonObject = when (type) {
        "newPoll" -> {
            val options = payload?.getAsJsonArray("options")?.map { it.asString }.orEmpty()
            val poll = JsonObject().apply {
                addProperty("id", "poll${next++}")
                addProperty("question", payload?.get("question")?.asString.orEmpty())
                add("questions", JsonArray().apply {
                    options.forEachIndexed { i, text ->
                        add(JsonObject().apply { addProperty("id", "option$i"); addProperty("text", text); add("options", JsonArray()) })
                    }
                })
                addProperty("anonymous", payload?.get("anonymous")?.asBoolean ?: false)
                addProperty("hideVotes", payload?.get("hideVotes")?.asBoolean ?: false)
                addProperty("ownerId", peer.id)
            }
            room.polls[poll.get("id").asString] = poll
            pollUpdate(room, poll)
        }
        "votePoll" -> {
            val poll = room.polls[payload?.get("pollId")?.asString]
            val option = poll?.getAsJsonArray("questions")?.let { o -> payload?.get("index")?.asInt?.takeIf { it in 0 until o.size() }?.let { o[it] } }
            val voted = poll?.getAsJsonArray("questions")?.any { o -> o.asJsonObject.getAsJsonArray("options").any { it.asJsonObject.get("id").asString == peer.id } }
            if (poll == null || option == null || voted == true) {
                JsonObject().apply { addProperty("error", if (voted == true) "already voted" else "no such poll or option") }
            } else {
                option.asJsonObject.getAsJsonArray("options").add(JsonObject().apply { addProperty("id", peer.id); addProperty("text", peer.name) })
                pollUpdate(room, poll)
            }
        }
        "getPolls" -> message("websocket/get-polls", JsonObject().apply { add("polls", JsonObject().apply { room.polls.forEach { (id, p) -> add(id, p) } }) })
        else -> JsonObject()
    }

    /** Tells the room's peers of the poll as it now stands; the asker gets the same as its answer. */
    private fun pollUpdate(room: Room, poll: JsonObject): JsonObject {
        val update = message("websocket/update-poll", JsonObject().apply { add("poll", poll) })
        val frame = "42" + JsonArray().apply { add("event://server-simple-message"); add(JsonPrimitive(update.toString())) }
        room.peers.forEach { it.socket.send(frame) }
        return update
    }

    private fun message(type: String, payload: JsonObject) = JsonObject().apply { addProperty("type", type); add("payload", payload) }
}
