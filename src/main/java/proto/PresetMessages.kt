package proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/*
 * The meeting socket's preset and recording broadcasts (socket/preset.proto, socket/recording.proto):
 * a preset update names users and what changed in their permissions; a recording broadcast names
 * the recording. Fields at their defaults (or unset optional ones) are not written.
 */

/** Reads a message's fields; [field] takes each known tag and returns false for unknown ones. */
private inline fun ProtoReader.fields(field: (Int) -> Boolean): ByteString {
    val token = beginMessage()
    while (true) {
        val tag = nextTag()
        if (tag == -1) break
        if (!field(tag)) readUnknownField(tag)
    }
    return endMessageAndGetUnknownFields(token)
}

/** An adapter built from the fields a message writes, in tag order, and its decoder. */
private class Adapter<M : Message<M, Nothing>>(
    type: kotlin.reflect.KClass<M>,
    name: String,
    private val write: (M, (ProtoAdapter<Any?>, Int, Any?) -> Unit) -> Unit,
    private val read: (ProtoReader) -> M,
) : ProtoAdapter<M>(FieldEncoding.LENGTH_DELIMITED, type, "type.googleapis.com/socket.$name", PROTO_3, null, "socket/preset.proto") {
    override fun redact(value: M): M = value
    override fun decode(reader: ProtoReader): M = read(reader)

    override fun encode(writer: ProtoWriter, value: M) {
        write(value) { a, tag, v -> a.encodeWithTag(writer, tag, v) }
        writer.writeBytes(value.unknownFields)
    }

    override fun encode(writer: ReverseProtoWriter, value: M) {
        writer.writeBytes(value.unknownFields)
        val all = ArrayList<Triple<ProtoAdapter<Any?>, Int, Any?>>()
        write(value) { a, tag, v -> all += Triple(a, tag, v) }
        all.asReversed().forEach { (a, tag, v) -> a.encodeWithTag(writer, tag, v) }
    }

    override fun encodedSize(value: M): Int {
        var size = value.unknownFields.size
        write(value) { a, tag, v -> size += a.encodedSizeWithTag(tag, v) }
        return size
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> ProtoAdapter<T>.any() = this as ProtoAdapter<Any?>

/** The public chat's permissions as a preset update sets them; an unset one is not part of the update. */
class PublicChatPatch(
    val canSend: Boolean? = null,
    val canSendFile: Boolean? = null,
    val allow: Boolean? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PublicChatPatch, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is PublicChatPatch && canSend == other.canSend && canSendFile == other.canSendFile && allow == other.allow
    override fun hashCode() = listOf(canSend, canSendFile, allow).hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PublicChatPatch> = Adapter(PublicChatPatch::class, "preset.PublicChatPatch", { m, out ->
            m.canSend?.let { out(ProtoAdapter.BOOL.any(), 1, it) }
            m.canSendFile?.let { out(ProtoAdapter.BOOL.any(), 2, it) }
            m.allow?.let { out(ProtoAdapter.BOOL.any(), 3, it) }
        }) { r ->
            var canSend: Boolean? = null; var canSendFile: Boolean? = null; var allow: Boolean? = null
            val unknown = r.fields { tag ->
                when (tag) {
                    1 -> canSend = ProtoAdapter.BOOL.decode(r)
                    2 -> canSendFile = ProtoAdapter.BOOL.decode(r)
                    3 -> allow = ProtoAdapter.BOOL.decode(r)
                    else -> return@fields false
                }
                true
            }
            PublicChatPatch(canSend, canSendFile, allow, unknown)
        }
    }
}

/** The chat part of a preset update. */
class ChatPatch(val publicChat: PublicChatPatch? = null, unknownFields: ByteString = ByteString.EMPTY) :
    Message<ChatPatch, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is ChatPatch && publicChat == other.publicChat
    override fun hashCode() = publicChat.hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<ChatPatch> = Adapter(ChatPatch::class, "preset.ChatPatch", { m, out ->
            m.publicChat?.let { out(PublicChatPatch.ADAPTER.any(), 1, it) }
        }) { r ->
            var publicChat: PublicChatPatch? = null
            val unknown = r.fields { tag -> (tag == 1).also { if (it) publicChat = PublicChatPatch.ADAPTER.decode(r) } }
            ChatPatch(publicChat, unknown)
        }
    }
}

/** What a preset update changes. */
class PresetPatch(val chat: ChatPatch? = null, unknownFields: ByteString = ByteString.EMPTY) :
    Message<PresetPatch, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is PresetPatch && chat == other.chat
    override fun hashCode() = chat.hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PresetPatch> = Adapter(PresetPatch::class, "preset.PresetPatch", { m, out ->
            m.chat?.let { out(ChatPatch.ADAPTER.any(), 1, it) }
        }) { r ->
            var chat: ChatPatch? = null
            val unknown = r.fields { tag -> (tag == 1).also { if (it) chat = ChatPatch.ADAPTER.decode(r) } }
            PresetPatch(chat, unknown)
        }
    }
}

/** One user whose preset changed, and how. */
class UserPresetUpdate(val userId: String = "", val patch: PresetPatch? = null, unknownFields: ByteString = ByteString.EMPTY) :
    Message<UserPresetUpdate, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is UserPresetUpdate && userId == other.userId && patch == other.patch
    override fun hashCode() = listOf(userId, patch).hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UserPresetUpdate> = Adapter(UserPresetUpdate::class, "preset.UserPresetUpdate", { m, out ->
            if (m.userId != "") out(ProtoAdapter.STRING.any(), 1, m.userId)
            m.patch?.let { out(PresetPatch.ADAPTER.any(), 2, it) }
        }) { r ->
            var userId = ""; var patch: PresetPatch? = null
            val unknown = r.fields { tag ->
                when (tag) {
                    1 -> userId = ProtoAdapter.STRING.decode(r)
                    2 -> patch = PresetPatch.ADAPTER.decode(r)
                    else -> return@fields false
                }
                true
            }
            UserPresetUpdate(userId, patch, unknown)
        }
    }
}

/** A preset update broadcast (UPDATE_USER_PRESET): the users it is for. */
class InstallReceiver(val users: List<UserPresetUpdate> = emptyList(), unknownFields: ByteString = ByteString.EMPTY) :
    Message<InstallReceiver, Nothing>(adapter, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is InstallReceiver && users == other.users
    override fun hashCode() = users.hashCode()

    companion object {
        @JvmField
        val adapter: ProtoAdapter<InstallReceiver> = Adapter(InstallReceiver::class, "preset.UpdateUserPresetBroadcast", { m, out ->
            m.users.forEach { out(UserPresetUpdate.ADAPTER.any(), 1, it) }
        }) { r ->
            val users = ArrayList<UserPresetUpdate>()
            val unknown = r.fields { tag -> (tag == 1).also { if (it) users += UserPresetUpdate.ADAPTER.decode(r) } }
            InstallReceiver(users, unknown)
        }
    }
}

/** A recording started, stopped or paused: which recording, and by whom. */
class RecordingBroadcast(val recordingId: String = "", val userId: String = "", unknownFields: ByteString = ByteString.EMPTY) :
    Message<RecordingBroadcast, Nothing>(ADAPTER, unknownFields) {
    override fun newBuilder(): Nothing = throw AssertionError()
    override fun equals(other: Any?) = other is RecordingBroadcast && recordingId == other.recordingId && userId == other.userId
    override fun hashCode() = listOf(recordingId, userId).hashCode()

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<RecordingBroadcast> = Adapter(RecordingBroadcast::class, "recording.RecordingBroadcast", { m, out ->
            if (m.recordingId != "") out(ProtoAdapter.STRING.any(), 1, m.recordingId)
            if (m.userId != "") out(ProtoAdapter.STRING.any(), 2, m.userId)
        }) { r ->
            var recordingId = ""; var userId = ""
            val unknown = r.fields { tag ->
                when (tag) {
                    1 -> recordingId = ProtoAdapter.STRING.decode(r)
                    2 -> userId = ProtoAdapter.STRING.decode(r)
                    else -> return@fields false
                }
                true
            }
            RecordingBroadcast(recordingId, userId, unknown)
        }

        fun adapter(): ProtoAdapter<RecordingBroadcast> = ADAPTER
    }
}
