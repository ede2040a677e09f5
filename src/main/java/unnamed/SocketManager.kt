/*
 * Keeps a single Socket.IO client connection for the chat and links it to the default EventBus in
 * both directions. connect builds the socket from AppConfig, clears and re-registers one listener
 * per server event, and each data listener parses the event's third argument as JSON with Gson and
 * posts the resulting model, or a SocketEvent marker, on the bus. Outgoing calls such as
 * sendMessage, sendReaction and the two deletes build an org.json payload and pass it to emit,
 * which drops it while no socket exists. The socket field is the only shared state: disconnect
 * clears it, and sends only reach the server after connect has created it.
 */
package unnamed

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.community.AppConfig
import app.community.CommunityUtils.randomAlphanumeric
import app.chat.events.SocketEvent
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URI
import java.util.Arrays
import java.util.Collections
import app.data.model.Asset
import app.data.model.ChannelEvent
import app.data.model.EntityActivitiesEvent
import app.data.model.Link
import app.data.model.LinkPreviewEvent
import app.data.model.Member
import app.data.model.MessageDeletedEvent
import app.data.model.MessageModel
import app.data.model.ReactionItem
import app.data.model.ReplyToggled
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

private const val TAG = "SocketManager"

object SocketManager {

    /**
     * Null until the first connect and again after disconnect; emit and every listener
     * registration go through it.
     */
    private var socket: Socket? = null

    /**
     * Setting the field to null makes the next connect build a fresh socket, so it picks up the
     * current AppConfig URL and token.
     */
    fun disconnect() {
        socket?.let {
            it.disconnect()
        }
        socket = null
    }

    fun connect() {

        // Read on every call, but the uri and the options below are only used when no socket
        // exists yet.
        val uri: URI = URI.create(AppConfig.socketUrl)

        // The token goes in the handshake auth map as "Bearer " plus AppConfig.source, and the
        // transport list allows only websocket.
        val sockOpt = IO.Options.builder()
            .setAuth(Collections.singletonMap("token", "Bearer ${AppConfig.source}"))
            .setTransports(arrayOf("websocket"))
            .build();

        // A second connect reuses the existing socket, even if AppConfig has changed since it was
        // built.
        if(socket==null)
            socket = IO.socket(uri, sockOpt)

        // Removing the earlier listeners first means a repeated connect on the same socket leaves
        // one handler per event rather than one per call.
        socket?.off(Socket.EVENT_CONNECT)
        socket?.off(Socket.EVENT_DISCONNECT)
        socket?.off(Socket.EVENT_CONNECT_ERROR)
        socket?.off(SocketEvent.MESSAGE_SENT.value)
        socket?.off(SocketEvent.CHANNEL_JOINED.value)
        socket?.off(SocketEvent.REACTION_SENT.value)
        socket?.off(SocketEvent.REACTION_DELETED.value)
        socket?.off(SocketEvent.EVENT_STATUS.value)
        socket?.off(SocketEvent.LINKS_PREVIEW_UPDATED.value)
        socket?.off(SocketEvent.AUDIO_ROOM_ENDED.value)
        socket?.off(SocketEvent.ENTITY_ACTIVITIES_STATUS.value)
        socket?.off(SocketEvent.CHANNEL_CREATED.value)
        socket?.off(SocketEvent.CHANNEL_DELETED.value)
        socket?.off(SocketEvent.CHANNEL_UPDATED.value)
        socket?.off(SocketEvent.ENTITY_UPDATED.value)
        socket?.off(SocketEvent.REPLIES_TOGGLED.value)
        socket?.off(SocketEvent.MESSAGE_DELETED.value)

        socket?.open()

        // The listeners receive the raw varargs from Socket.IO and spread them into the handler
        // methods below.
        socket!!.on(Socket.EVENT_CONNECT) { onConnect(*it) }
        socket?.on(SocketEvent.EVENT_STATUS.value) { onEventStatus(*it) }
        socket!!.on(Socket.EVENT_CONNECT_ERROR) { onConnectError(*it) }
        socket?.on(SocketEvent.MESSAGE_SENT.value) { onMessageSent(*it) }
        socket?.on(SocketEvent.MESSAGE_DELETED.value) { onMessageDeleted(*it) }
        socket?.on(SocketEvent.REPLIES_TOGGLED.value) { onRepliesToggled(*it) }
        socket?.on(SocketEvent.REACTION_SENT.value) { onReactionSent(*it) }
        socket?.on(SocketEvent.REACTION_DELETED.value) { onReactionDeleted(*it) }
        socket?.on(SocketEvent.LINKS_PREVIEW_UPDATED.value) { onLinksPreviewUpdated(*it) }
        socket?.on(SocketEvent.AUDIO_ROOM_ENDED.value) { onAudioRoomEnded(*it) }
        socket?.on(SocketEvent.ENTITY_ACTIVITIES_STATUS.value) { onEntityActivitiesStatus(*it) }
        socket?.on(SocketEvent.CHANNEL_CREATED.value) { onChannelCreated(*it) }
        socket?.on(SocketEvent.CHANNEL_DELETED.value) { onChannelDeleted(*it) }
        socket?.on(SocketEvent.CHANNEL_UPDATED.value) { onChannelUpdated(*it) }
        socket?.on(SocketEvent.ENTITY_UPDATED.value) { onEntityUpdated(*it) }
    }

    /**
     * Listens to the ENTITY_UPDATED socket event.
     */
    private fun onEntityUpdated(vararg args: Any) {
        // Events with fewer than three arguments are ignored, and a parse failure only prints the
        // stack trace, so nothing is posted.
        if (args.size >= 3) {
            try {
                Log.d(TAG, "ENTITY_UPDATED: ${Arrays.toString(args)}")
                // The same ChannelEvent type is posted for entity and channel created, deleted and
                // updated events, and the event field tells subscribers which one arrived.
                val chatBean = Gson().fromJson(args[2].toString(), ChannelEvent::class.java)
                chatBean.event = SocketEvent.ENTITY_UPDATED
                EventBus.getDefault()
                    .post(chatBean)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Listens to the connect_error socket event.
     */
    private fun onConnectError(vararg args: Any) {
        // Connection failures are reported with the same DISCONNECTED marker that subscribers
        // would use for a lost connection.
        Log.d(TAG, "initSocket: EVENT_CONNECT_ERROR")
        EventBus.getDefault().post(SocketEvent.DISCONNECTED)
    }


    /**
     * Listens to the MESSAGE_SENT socket event.
     */
    private fun onMessageSent(vararg args: Any) {
        if (args.isNotEmpty()) {
            Log.d(TAG, "MESSAGE_SENT: ${Arrays.toString(args)}")
            // Only the third argument carries the message JSON; with one or two arguments the
            // event is logged but nothing is posted.
            if (args.size >= 3) {
                try {
                    val message = Gson().fromJson(args[2].toString(), MessageModel::class.java)
                    EventBus.getDefault().post(message)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Listens to the MESSAGE_DELETED socket event.
     */
    private fun onMessageDeleted(vararg args: Any) {
        if (args.isNotEmpty()) {
            Log.d(TAG, "MESSAGE_DELETED: ${Arrays.toString(args)}")
            // MessageDeletedEvent is also posted by onAudioRoomEnded, where isEnded is set to
            // true.
            if (args.size >= 3) {
                try {
                    val messageDeletedEvent = Gson().fromJson(args[2].toString(), MessageDeletedEvent::class.java)
                    EventBus.getDefault().post(messageDeletedEvent)
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        }
    }

    /**
     * Listens to the REPLIES_TOGGLED socket event.
     */
    private fun onRepliesToggled(vararg args: Any) {
        // The parsed ReplyToggled is posted as is, and a parse error drops the event after
        // printing the trace.
        if (args.size >= 3) {
            Log.d(TAG, "REPLIES_TOGGLED: ${Arrays.toString(args)}")
            try {
                val disabledBean = Gson().fromJson(args[2].toString(), ReplyToggled::class.java)
                EventBus.getDefault().post(disabledBean)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Sent and deleted reactions are posted as the same ReactionItem type, and isSent is how
     * subscribers tell them apart.
     */
    private fun onReactionSent(vararg args: Any) {
        if (args.size >= 3) {
            Log.d(TAG, "REACTION_SENT: ${Arrays.toString(args)}")
            try {
                val reactionItem = Gson().fromJson(args[2].toString(), ReactionItem::class.java)
                // true here, false in onReactionDeleted.
                reactionItem.isSent = true
                EventBus.getDefault().post(reactionItem)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Marks the parsed item as removed before posting it, so it reaches the same subscribers as a
     * sent reaction.
     */
    private fun onReactionDeleted(vararg args: Any) {
        if (args.size >= 3) {
            Log.d(TAG, "REACTION_DELETED: ${Arrays.toString(args)}")
            try {
                val reactionItem = Gson().fromJson(args[2].toString(), ReactionItem::class.java)
                // Reads the payload a second time with org.json and copies reactionUuid onto the
                // item when the key is present, overriding what Gson mapped; without the key,
                // Gson's value is kept.
                val reactionItemString = JSONObject(args[2].toString())
                if (reactionItemString.has("reactionUuid")) reactionItem.reactionUuid =
                    reactionItemString.getString("reactionUuid")
                reactionItem.isSent = false
                EventBus.getDefault().post(reactionItem)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }

    /**
     * Posts the parsed LinkPreviewEvent unchanged when the event has at least three arguments.
     */
    private fun onLinksPreviewUpdated(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "LINKS_PREVIEW_UPDATED: ${Arrays.toString(args)}")
                val linkPreViewEvent =
                    Gson().fromJson(args[2].toString(), LinkPreviewEvent::class.java)
                EventBus.getDefault().post(linkPreViewEvent)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * The ended-room payload is parsed as a MessageDeletedEvent, so MessageDeletedEvent
     * subscribers receive it with isEnded set to true.
     */
    private fun onAudioRoomEnded(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "AUDIO_ROOM_ENDED: ${Arrays.toString(args)}")
                val messageDeletedEvent =
                    Gson().fromJson(args[2].toString(), MessageDeletedEvent::class.java)
                messageDeletedEvent.isEnded = true
                EventBus.getDefault().post(messageDeletedEvent)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * The join request carries an empty object, so the log line prints "{}".
     */
    private fun joinChannel() {
        val data = JSONObject()
        Log.d(TAG, "joinChannel: $data")
        emit(SocketEvent.JOIN_CHANNEL, data)
    }

    /**
     * Each emit sends the event name, then the result of a new randomAlphanumeric() call, then the
     * payload; with a null socket the call is silently skipped.
     */
    private fun emit(event: SocketEvent, data: JSONObject) {
        socket?.let {
            it.emit(
                event.value,
                randomAlphanumeric(),
                data
            )
        }
    }

    /**
     * CONNECTED is posted before the join request, so subscribers learn about the connection even
     * if the join is never confirmed.
     */
    private fun onConnect(vararg args: Any) {
        EventBus.getDefault().post(SocketEvent.CONNECTED)
        Log.d(TAG, "initSocket: EVENT_CONNECT")
        // Each connect or reconnect sends a new join request.
        joinChannel()
    }

    /**
     * Turns the status reply into a CHANNEL_JOINED marker; the reply is not parsed into a model.
     */
    private fun onEventStatus(vararg args: Any) {
        Log.d(TAG, "EVENT_STATUS: ${Arrays.toString(args)}")
        if (args.size >= 3) {

            val responseIni = JSONObject(args[2].toString())

            // Only "joined": true posts CHANNEL_JOINED; a false value or a missing key posts
            // nothing.
            if (responseIni.has("joined")) {
                if (responseIni.getBoolean("joined")) {
                    Log.d(TAG, "CHANNEL_JOINED: ${args[0]}")
                    EventBus.getDefault().post(SocketEvent.CHANNEL_JOINED)
                }
            }
        }
    }

    /**
     * Like onReactionDeleted, it parses with Gson and then copies entityUuid from the raw JSON
     * when present, before posting.
     */
    private fun onEntityActivitiesStatus(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "ENTITY_ACTIVITIES_STATUS: ${Arrays.toString(args)}")
                val entityActivitiesEvent =
                    Gson().fromJson(args[2].toString(), EntityActivitiesEvent::class.java)

                val responseIni = JSONObject(args[2].toString())

                if (responseIni.has("entityUuid"))
                    entityActivitiesEvent.entityUuid = responseIni.getString("entityUuid")

                EventBus.getDefault().post(entityActivitiesEvent)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Tags the parsed ChannelEvent with CHANNEL_CREATED so subscribers can tell it from entity or
     * channel updates and deletions.
     */
    private fun onChannelCreated(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "CHANNEL_CREATED: ${Arrays.toString(args)}")
                val chatBean = Gson().fromJson(args[2].toString(), ChannelEvent::class.java)
                chatBean.event = SocketEvent.CHANNEL_CREATED
                EventBus.getDefault()
                    .post(chatBean)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Tags the parsed ChannelEvent with CHANNEL_DELETED; parse errors drop the event.
     */
    private fun onChannelDeleted(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "CHANNEL_DELETED: ${Arrays.toString(args)}")
                val chatBean = Gson().fromJson(args[2].toString(), ChannelEvent::class.java)
                chatBean.event = SocketEvent.CHANNEL_DELETED
                EventBus.getDefault()
                    .post(chatBean)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Tags the parsed ChannelEvent with CHANNEL_UPDATED before posting.
     */
    private fun onChannelUpdated(vararg args: Any) {
        if (args.size >= 3) {
            try {
                Log.d(TAG, "CHANNEL_UPDATED: ${Arrays.toString(args)}")
                val chatBean = Gson().fromJson(args[2].toString(), ChannelEvent::class.java)
                chatBean.event = SocketEvent.CHANNEL_UPDATED
                EventBus.getDefault()
                    .post(chatBean)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    /**
     * Builds {message, channelUuid, rootMessageUuid, metadata, mentions} and emits it as
     * SEND_MESSAGE; org.json drops a key whose value is null, so a null rootMessageUuid leaves
     * that key out.
     */
    fun sendMessage(
        message: String?,
        channelUuid: String?,
        rootMessageUuid: String?,
        filesURLSList: ArrayList<Asset>,
        mentions: ArrayList<Member>?,
        linksList: ArrayList<Link>?
    ) {
        val data = JSONObject()
        data.put("message", message)
        data.put("channelUuid", channelUuid)
        data.put("rootMessageUuid", rootMessageUuid)
        val metaData = JSONObject()
        // An empty file list leaves out the "files" key, but "metadata" is still sent, as {} when
        // there are no links either.
        if (filesURLSList.isNotEmpty()) {
            val jsonArray = JSONArray()
            for (fleUrlBean in filesURLSList) {
                val file = JSONObject()
                file.put("bucketKey", fleUrlBean.getBucketKey())
                file.put("type", fleUrlBean.getType())
                file.put("title", fleUrlBean.getTitle())
                file.put("size", fleUrlBean.getSize())

                // thumbnail is only sent when it is non-empty and duration only when it is
                // non-null, so a plain file carries just bucketKey, type, title and size.
                if (!fleUrlBean.getThumbnail().isNullOrEmpty())
                    file.put("thumbnail", fleUrlBean.getThumbnail())

                fleUrlBean.getDuration()?.let { file.put("duration", it) }

                jsonArray.put(file)
            }
            metaData.put("files", jsonArray)
        }

        // A null list leaves out "links", while an empty list sends "links": [].
        if (linksList != null) {
            // Gson writes the list with the Link type, then every pair of backslash characters in
            // the text is removed before the text is parsed again into a JSONArray.
            val format = Gson().toJsonTree(
                linksList,
                object : TypeToken<ArrayList<Link>>() {}.type
            )
                .toString()
                .replace("\\\\", "")
            Log.d(TAG, "format: $format")
            metaData.put("links", JSONArray(format))
        }

        // metadata is always attached, even when empty.
        data.put("metadata", metaData)

        // A null or empty list leaves out "mentions"; if every entry is skipped, an empty array is
        // still sent.
        if (!mentions.isNullOrEmpty()) {
            val jsonArray = JSONArray()
            for (mention in mentions) {
                if (!mention.uuid.isNullOrEmpty()) {
                    jsonArray.put(mention.uuid)
                    continue
                }
                // Mentions without a uuid are only sent for "@channel"
                val mentionName = mention.name
                // Every "@" is removed from the name, so "@channel" is sent as "channel".
                if (mentionName.contains("@channel")) {
                    jsonArray.put(mentionName?.replace("@", ""))
                }
            }
            data.put("mentions", jsonArray)
        }

        Log.d(TAG, "sendMessage: $data")
        emit(SocketEvent.SEND_MESSAGE, data)
    }

    /**
     * Emits SEND_REACTION with emojiName, channelUuid, messageUuid and the bare hex code; any null
     * argument leaves its key out of the payload.
     */
    fun sendReaction(emojiName: String?, channelUuid: String?, messageUuid: String?, unicodeCode: String?) {
        var unicode: String? = null

        // Strips the HTML hex entity wrapper, so "&#x2764;" becomes "2764". A null code leaves
        // unicode out of the payload.
        unicode = unicodeCode?.replace("&#x", "")?.replace(";", "")

        val data = JSONObject()
        data.put("emojiName", emojiName)
        data.put("channelUuid", channelUuid)
        data.put("messageUuid", messageUuid)
        data.put("unicode", unicode)
        Log.d(TAG, "sendReaction: $data")
        emit(SocketEvent.SEND_REACTION, data)
    }

    /**
     * Sends only the channel and message ids, and the result comes back through the
     * MESSAGE_DELETED listener.
     */
    fun deleteMessage(channelUUID: String, messageUuid: String) {
        val data = JSONObject()
        data.put("channelUuid", channelUUID)
        data.put("messageUuid", messageUuid)
        Log.d(TAG, "deleteMesage: $data")
        emit(SocketEvent.DELETE_MESSAGE, data)
    }

    /**
     * The reactionUuid sent here is the one that onReactionDeleted copies from the server's reply.
     */
    fun deleteReaction(reactionUuid: String?, channelUuid: String?) {
        val data = JSONObject()
        data.put("reactionUuid", reactionUuid)
        data.put("channelUuid", channelUuid)
        Log.d(TAG, "deleteReaction: $data")
        emit(SocketEvent.DELETE_REACTION, data)
    }
}
