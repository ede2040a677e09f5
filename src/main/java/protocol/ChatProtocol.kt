/*
 * Defines the chat messages exchanged with the meeting socket, each with a companion ADAPTER that
 * extends the shared ChatAdapter. Each adapter lists its present fields once, in tag order,
 * through fields(). ChatAdapter derives the size, the forward encoding and the reverse encoding
 * from that single list, so a new field only needs entries in fields() and decode(). Decoding goes
 * through readFields: each adapter's lambda claims the tags it knows, and every other tag is kept
 * as unknown bytes on the message. None of these messages has a builder, and redaction returns
 * them unchanged.
 */
package protocol

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/*
 * The meeting socket's chat messages (socket/chat.proto): what a peer sends to the room or to some
 * peers, and what the socket delivers (one message, or the room's history). Proto3: a field at its
 * default is not written.
 */

/** Reads a message's fields one tag at a time; [field] gets each known tag, unknown ones are kept. */
private inline fun ProtoReader.readFields(field: (Int) -> Boolean): ByteString {
    // The token from beginMessage must be passed back to endMessageAndGetUnknownFields, which
    // closes this message and returns the bytes that readUnknownField kept.
    val token = beginMessage()
    while (true) {
        val tag = nextTag()
        // nextTag gives -1 once this message's bytes are used up.
        if (tag == -1) break
        // field returns false for a tag it does not handle. That tag's value is then read and kept
        // as an unknown field, so the reader still moves past it.
        if (!field(tag)) readUnknownField(tag)
    }
    return endMessageAndGetUnknownFields(token)
}

/** An adapter whose forward and reverse encodings both write [fields] (tag order) then the unknown fields. */
private abstract class ChatAdapter<M : Message<M, Nothing>>(type: kotlin.reflect.KClass<M>, name: String) :
    ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type, "type.googleapis.com/socket.chat.$name", PROTO_3, null, "socket/chat.proto") {
    /**
     * This is called on every encode and size computation. Implementations pass each field that is
     * not at its proto3 default as (adapter, tag, value), in ascending tag order, and skip the
     * rest.
     */
    abstract fun fields(value: M, out: (ProtoAdapter<*>, Int, Any?) -> Unit)

    /**
     * The field list erases each value's type, so it is cast back to the adapter's type before
     * encoding. The cast holds as long as fields() pairs each value with its matching adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ProtoAdapter<T>.put(writer: ProtoWriter, tag: Int, v: Any?) = encodeWithTag(writer, tag, v as T)

    @Suppress("UNCHECKED_CAST")
    private fun <T> ProtoAdapter<T>.put(writer: ReverseProtoWriter, tag: Int, v: Any?) = encodeWithTag(writer, tag, v as T)

    @Suppress("UNCHECKED_CAST")
    private fun <T> ProtoAdapter<T>.size(tag: Int, v: Any?) = encodedSizeWithTag(tag, v as T)

    override fun encode(writer: ProtoWriter, value: M) {
        fields(value) { a, tag, v -> a.put(writer, tag, v) }
        writer.writeBytes(value.unknownFields)
    }

    /**
     * The reverse writer builds bytes from the end backward. So the unknown fields go in first,
     * and the collected fields are replayed last tag first. The result matches the forward encode:
     * fields in tag order, then unknown fields.
     */
    override fun encode(writer: ReverseProtoWriter, value: M) {
        writer.writeBytes(value.unknownFields)
        val all = ArrayList<Triple<ProtoAdapter<*>, Int, Any?>>()
        fields(value) { a, tag, v -> all += Triple(a, tag, v) }
        all.asReversed().forEach { (a, tag, v) -> a.put(writer, tag, v) }
    }

    /**
     * This walks the same fields() list as encode, so the size matches what is written. Unknown
     * fields count at their raw byte length.
     */
    override fun encodedSize(value: M): Int {
        var size = value.unknownFields.size
        fields(value) { a, tag, v -> size += a.size(tag, v) }
        return size
    }

    /**
     * Redaction leaves the message as it is, content included.
     */
    override fun redact(value: M): M = value
}

/**
 * A repeated string adapter that writes each list element as its own entry under one tag; both
 * peer id lists use it.
 */
private val STRINGS = ProtoAdapter.STRING.asRepeated()

/** One chat message as the socket delivers it; [error] is set when the server refused it. */
class ChatMessageDto(
    val userId: String = "",
    val displayName: String = "",
    val type: Int = 0,
    val content: String = "",
    val time: Long = 0,
    val peerIds: List<String> = emptyList(),
    val error: String? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatMessageDto, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()

    // Unknown fields take part in equality here. hashCode hashes the same values, so equal
    // messages hash alike.
    override fun equals(other: Any?) = other is ChatMessageDto && unknownFields == other.unknownFields &&
        userId == other.userId && displayName == other.displayName && type == other.type &&
        content == other.content && time == other.time && peerIds == other.peerIds && error == other.error

    override fun hashCode() = listOf(unknownFields, userId, displayName, type, content, time, peerIds, error).hashCode()

    // content and error are left out of the text form.
    override fun toString() = "ChatMessageDto{userId=$userId, displayName=$displayName, type=$type, time=$time, peerIds=$peerIds}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChatMessageDto> = object : ChatAdapter<ChatMessageDto>(ChatMessageDto::class, "ChatMessage") {
            override fun fields(value: ChatMessageDto, out: (ProtoAdapter<*>, Int, Any?) -> Unit) {
                if (value.userId != "") out(ProtoAdapter.STRING, 1, value.userId)
                if (value.displayName != "") out(ProtoAdapter.STRING, 2, value.displayName)
                if (value.type != 0) out(ProtoAdapter.INT32, 3, value.type)
                if (value.content != "") out(ProtoAdapter.STRING, 4, value.content)
                if (value.time != 0L) out(ProtoAdapter.INT64, 5, value.time)
                // Each id goes out as its own tag-6 entry. An empty list writes nothing and
                // decodes back as empty.
                if (value.peerIds.isNotEmpty()) out(STRINGS, 6, value.peerIds)
                // error is written whenever it is not null, even when empty. An error of "" goes
                // out as tag 7 with length 0 and decodes back as "", not null.
                if (value.error != null) out(ProtoAdapter.STRING, 7, value.error)
            }

            override fun decode(reader: ProtoReader): ChatMessageDto {
                // The starting values are the proto3 defaults, and they stand whenever a tag is
                // absent.
                var userId = ""; var displayName = ""; var type = 0; var content = ""; var time = 0L
                val peerIds = ArrayList<String>(); var error: String? = null
                val unknown = reader.readFields { tag ->
                    when (tag) {
                        1 -> userId = ProtoAdapter.STRING.decode(reader)
                        2 -> displayName = ProtoAdapter.STRING.decode(reader)
                        3 -> type = ProtoAdapter.INT32.decode(reader)
                        4 -> content = ProtoAdapter.STRING.decode(reader)
                        5 -> time = ProtoAdapter.INT64.decode(reader)
                        // Each tag-6 entry appends one id, so the list keeps the order the ids had
                        // on the wire.
                        6 -> peerIds += ProtoAdapter.STRING.decode(reader)
                        7 -> error = ProtoAdapter.STRING.decode(reader)
                        else -> return@readFields false
                    }
                    // This is reached only for the tags above, and tells readFields the tag was
                    // consumed.
                    true
                }
                return ChatMessageDto(userId, displayName, type, content, time, peerIds, error, unknown)
            }
        }
    }
}

/** A message sent to the whole room: its type code and content. */
class SendToRoomRequest(
    val type: Int = 0,
    val content: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendToRoomRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality and the hash cover type and content only; unknown fields are not compared.
     */
    override fun equals(other: Any?) = other is SendToRoomRequest && type == other.type && content == other.content
    override fun hashCode() = listOf(type, content).hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SendToRoomRequest> = object : ChatAdapter<SendToRoomRequest>(SendToRoomRequest::class, "SendChatMessageToRoomRequest") {
            override fun fields(value: SendToRoomRequest, out: (ProtoAdapter<*>, Int, Any?) -> Unit) {
                // A type of 0 and empty content are defaults and are left off the wire; decode
                // restores them when the tags are absent.
                if (value.type != 0) out(ProtoAdapter.INT32, 1, value.type)
                if (value.content != "") out(ProtoAdapter.STRING, 2, value.content)
            }

            override fun decode(reader: ProtoReader): SendToRoomRequest {
                var type = 0; var content = ""
                val unknown = reader.readFields { tag ->
                    when (tag) {
                        1 -> type = ProtoAdapter.INT32.decode(reader)
                        2 -> content = ProtoAdapter.STRING.decode(reader)
                        else -> return@readFields false
                    }
                    true
                }
                return SendToRoomRequest(type, content, unknown)
            }
        }
    }
}

/** A private message: the peers it goes to (the sender among them), its type code and content. */
class SendToPeersRequest(
    val peerIds: List<String> = emptyList(),
    val type: Int = 0,
    val content: String = "",
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<SendToPeersRequest, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Equality and the hash cover the same three values; unknown fields are not compared.
     */
    override fun equals(other: Any?) = other is SendToPeersRequest && peerIds == other.peerIds && type == other.type && content == other.content
    override fun hashCode() = listOf(peerIds, type, content).hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SendToPeersRequest> = object : ChatAdapter<SendToPeersRequest>(SendToPeersRequest::class, "SendChatMessageToPeersRequest") {
            override fun fields(value: SendToPeersRequest, out: (ProtoAdapter<*>, Int, Any?) -> Unit) {
                // Here field 1 is the peer list, unlike ChatMessageDto, where the ids are field 6.
                if (value.peerIds.isNotEmpty()) out(STRINGS, 1, value.peerIds)
                if (value.type != 0) out(ProtoAdapter.INT32, 2, value.type)
                if (value.content != "") out(ProtoAdapter.STRING, 3, value.content)
            }

            override fun decode(reader: ProtoReader): SendToPeersRequest {
                val peerIds = ArrayList<String>(); var type = 0; var content = ""
                val unknown = reader.readFields { tag ->
                    when (tag) {
                        // Repeated tag-1 entries append in wire order.
                        1 -> peerIds += ProtoAdapter.STRING.decode(reader)
                        2 -> type = ProtoAdapter.INT32.decode(reader)
                        3 -> content = ProtoAdapter.STRING.decode(reader)
                        else -> return@readFields false
                    }
                    true
                }
                return SendToPeersRequest(peerIds, type, content, unknown)
            }
        }
    }
}

/** One message the room received ([message] null when the push carried none). */
class ChatMessageResponse(
    val message: ChatMessageDto? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatMessageResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is ChatMessageResponse && message == other.message
    /**
     * Kotlin's hashCode on a nullable value gives 0 when there is no message.
     */
    override fun hashCode() = message.hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChatMessageResponse> = object : ChatAdapter<ChatMessageResponse>(ChatMessageResponse::class, "ChatMessageResponse") {
            override fun fields(value: ChatMessageResponse, out: (ProtoAdapter<*>, Int, Any?) -> Unit) {
                // The nested message is written length-delimited under tag 1, with its size taken
                // from ChatMessageDto.ADAPTER.
                if (value.message != null) out(ChatMessageDto.ADAPTER, 1, value.message)
            }

            override fun decode(reader: ProtoReader): ChatMessageResponse {
                var message: ChatMessageDto? = null
                val unknown = reader.readFields { tag ->
                    if (tag == 1) message = ChatMessageDto.ADAPTER.decode(reader)
                    // The lambda's result tells readFields whether the tag was handled. Tag 1 is
                    // consumed here, and every other tag falls to readUnknownField. A later tag 1
                    // replaces an earlier message.
                    tag == 1
                }
                return ChatMessageResponse(message, unknown)
            }
        }
    }
}

/** A private message delivered to its peers. */
typealias PrivateChatMessageResponse = ChatMessageResponse

/** The room's chat history, oldest first. */
class ChatMessagesResponse(
    val messages: List<ChatMessageDto> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<ChatMessagesResponse, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is ChatMessagesResponse && messages == other.messages
    override fun hashCode() = messages.hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChatMessagesResponse> = object : ChatAdapter<ChatMessagesResponse>(ChatMessagesResponse::class, "GetChatMessagesResponse") {
            override fun fields(value: ChatMessagesResponse, out: (ProtoAdapter<*>, Int, Any?) -> Unit) {
                // Each message goes out as its own tag-1 entry; an empty list writes nothing.
                if (value.messages.isNotEmpty()) out(ChatMessageDto.ADAPTER.asRepeated(), 1, value.messages)
            }

            override fun decode(reader: ProtoReader): ChatMessagesResponse {
                val messages = ArrayList<ChatMessageDto>()
                val unknown = reader.readFields { tag ->
                    if (tag == 1) messages += ChatMessageDto.ADAPTER.decode(reader)
                    // Returning false for any other tag hands it to readUnknownField, so those
                    // bytes are kept on the response.
                    tag == 1
                }
                return ChatMessagesResponse(messages, unknown)
            }
        }
    }
}
