/*
 * Part of the server stand-in (see Backend.kt): the community's live socket (Socket.IO over a
 * WebSocket, Engine.IO 4). A member signs in with "Bearer <communityToken>"; what one member sends
 * to a channel (a message, a reaction) is stored and reaches every member of that channel who is connected.
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse

class CommunitySocket(private val store: Store) {
    private class Peer(val socket: WebSocket) {
        var userId: String? = null
    }

    private val peers = mutableListOf<Peer>()

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        private lateinit var peer: Peer

        override fun onOpen(webSocket: WebSocket, response: Response) {
            peer = Peer(webSocket)
            synchronized(store) { peers += peer }
            webSocket.send("""0{"sid":"${store.newId()}","upgrades":[],"pingInterval":600000,"pingTimeout":600000,"maxPayload":1000000}""")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            synchronized(store) { receive(peer, text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(store) { peers -= peer }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(store) { peers -= peer }
        }
    })

    private fun receive(peer: Peer, text: String) {
        when {
            // An Engine.IO 4 server sends the ping "2" itself and the client answers "3"; this
            // stub never sends a ping, and instead answers any "2" it receives with "3". With the
            // 600000 ms interval and timeout it announces on open, no heartbeat runs in practice.
            text == "2" -> peer.socket.send("3")
            text.startsWith("40") -> {
                val auth = text.removePrefix("40").takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject }
                val token = auth?.get("token")?.asString?.removePrefix("Bearer ")
                val user = communityUser(store, token)
                if (user == null) {
                    peer.socket.send("""44{"message":"unauthorized"}""")
                } else {
                    peer.userId = user.get("_id").asString
                    peer.socket.send("""40{"sid":"${store.newId()}"}""")
                }
            }
            text.startsWith("42") && peer.userId != null -> {
                val args = JsonParser.parseString(text.removePrefix("42")).asJsonArray
                val requestId = args.get(1).asString
                val data = if (args.size() > 2) args.get(2).asJsonObject else JsonObject()
                onEvent(peer, args.get(0).asString, requestId, data)
            }
        }
    }

    private fun onEvent(peer: Peer, event: String, requestId: String, data: JsonObject) {
        val me = peer.userId!!
        when (event) {
            "join_channel" -> emit(peer, "event_status", requestId, JsonObject().apply { addProperty("joined", true) })
            "send_message" -> {
                val channel = memberChannel(me, data.get("channelUuid")?.asString) ?: return
                val message = store.add("messages", JsonObject().apply {
                    addProperty("uuid", store.newId())
                    addProperty("channelUuid", channel.get("uuid").asString)
                    addProperty("message", data.get("message")?.takeIf { !it.isJsonNull }?.asString ?: "")
                    data.get("rootMessageUuid")?.takeIf { !it.isJsonNull }?.let { add("rootMessageUuid", it) }
                    add("metadata", data.get("metadata") ?: JsonObject())
                    // The mentioned members (their uuids in the request), by uuid, as the message is read back.
                    add("mentions", JsonObject().apply {
                        data.getAsJsonArray("mentions")?.map { it.asString }?.forEach { uuid ->
                            channel.getAsJsonArray("members").map { it.asString }.firstOrNull { "m-$it" == uuid }?.let { add(uuid, member(it)) }
                        }
                    })
                    addProperty("createdAt", java.time.Instant.now().toString())
                    add("sender", member(me))
                })
                broadcast(channel, "message_sent", requestId, message)
            }
            "send_reaction" -> {
                val channel = memberChannel(me, data.get("channelUuid")?.asString) ?: return
                val message = store.find("messages", "uuid", data.get("messageUuid")?.asString)
                    ?.takeIf { it.get("channelUuid") == channel.get("uuid") } ?: return
                val emoji = data.get("emojiName")?.asString + "^^^" + data.get("unicode")?.asString
                val reactions = message.getAsJsonArray("reactions") ?: JsonArray().also { message.add("reactions", it) }
                if (reactions.any { it.asJsonObject.get("emoji").asString == emoji && it.asJsonObject.getAsJsonObject("member").get("userId").asString == me }) return
                val reaction = JsonObject().apply {
                    addProperty("reactionUuid", store.newId()); add("messageUuid", message.get("uuid")); addProperty("emoji", emoji)
                    add("emojiName", data.get("emojiName")); add("unicode", data.get("unicode")); add("member", member(me))
                }
                reactions.add(reaction)
                broadcast(channel, "reaction_sent", requestId, reaction)
            }
            "delete_reaction" -> {
                val channel = memberChannel(me, data.get("channelUuid")?.asString) ?: return
                val uuid = data.get("reactionUuid")?.asString
                val reactions = store.list("messages").map { it.asJsonObject }.filter { it.get("channelUuid") == channel.get("uuid") }
                    .mapNotNull { it.getAsJsonArray("reactions") }.firstOrNull { list -> list.any { it.asJsonObject.get("reactionUuid").asString == uuid } } ?: return
                val reaction = reactions.first { it.asJsonObject.get("reactionUuid").asString == uuid }.asJsonObject
                if (reaction.getAsJsonObject("member").get("userId").asString != me) return
                reactions.remove(reaction)
                broadcast(channel, "reaction_deleted", requestId, JsonObject().apply { addProperty("reactionUuid", uuid); add("messageUuid", reaction.get("messageUuid")) })
            }
            "delete_message" -> {
                val channel = memberChannel(me, data.get("channelUuid")?.asString) ?: return
                val message = store.find("messages", "uuid", data.get("messageUuid")?.asString) ?: return
                if (message.getAsJsonObject("sender").get("userId").asString != me) return
                store.list("messages").remove(message)
                broadcast(channel, "message_deleted", requestId, JsonObject().apply {
                    add("channelUuid", channel.get("uuid")); add("messageUuid", message.get("uuid"))
                })
            }
        }
    }

    /** The user as a channel member (a message's sender, a reaction's member). */
    private fun member(userId: String): JsonObject {
        val name = store.find("users", "_id", userId)!!.get("name").asString
        return JsonObject().apply {
            addProperty("uuid", "m-$userId")
            addProperty("userId", userId)
            addProperty("firstName", name.substringBefore(' '))
            addProperty("lastName", name.substringAfter(' ', ""))
        }
    }

    /** The channel of that uuid, when the user is one of its members. */
    private fun memberChannel(userId: String, uuid: String?): JsonObject? =
        store.find("channels", "uuid", uuid)?.takeIf { ch -> ch.getAsJsonArray("members").any { it.asString == userId } }

    private fun broadcast(channel: JsonObject, event: String, requestId: String, payload: JsonObject) {
        val members = channel.getAsJsonArray("members").map { it.asString }
        peers.filter { it.userId in members }.forEach { emit(it, event, requestId, payload) }
    }

    /** Socket.IO event frame: the event, the request id, the event's status, then its payload. */
    private fun emit(peer: Peer, event: String, requestId: String, payload: JsonObject) {
        val frame = JsonArray().apply { add(event); add(requestId); add("success"); add(payload) }
        peer.socket.send("42$frame")
    }
}
