/*
 * Carries one peer's stage change as a proto3 message and converts it to and from Wire's binary
 * form through the companion ADAPTER. Every encode, decode and size call goes through that
 * adapter. Decoding fills the three fields from their tags and keeps any other tag as unknown
 * fields. Encoding skips fields left at their proto3 defaults, so an empty id or a null stage
 * costs no bytes, then appends the kept unknown fields.
 */
package roommessages

import app.room.wire.StageType
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** A peer's new stage state (socket/room.proto): the peer (1), its user (2) and its stage (3; null when not sent). */
class PeerStatusUpdate(
    val peerId: String = "",
    val userId: String = "",
    val stageType: StageType? = null,
    unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerStatusUpdate, Nothing>(ADAPTER, unknownFields) {
    /**
     * The message has no builder (its builder type is Nothing), so this throws whenever it is
     * called.
     */
    override fun newBuilder(): Nothing = throw AssertionError()
    /**
     * Unknown fields are left out of equality, so two messages that differ only in unread extra
     * fields compare equal; hashCode uses the same three fields to stay consistent.
     */
    override fun equals(other: Any?) = other is PeerStatusUpdate && peerId == other.peerId && userId == other.userId && stageType == other.stageType
    override fun hashCode() = listOf(peerId, userId, stageType).hashCode()
    override fun toString() = "PeerStatusUpdate{peerId=$peerId, userId=$userId, stageType=$stageType}"

    companion object {
        /**
         * Exposes the adapter as a static field for Java callers.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<PeerStatusUpdate> = object : ProtoAdapter<PeerStatusUpdate>(
            FieldEncoding.LENGTH_DELIMITED, PeerStatusUpdate::class, "type.googleapis.com/socket.room.PeerStatusUpdate",
            PROTO_3, null, "socket/room.proto"
        ) {
            override fun redact(value: PeerStatusUpdate) = value

            override fun decode(reader: ProtoReader): PeerStatusUpdate {
                var peerId = ""; var userId = ""; var stage: StageType? = null
                val token = reader.beginMessage()
                while (true) {
                    when (val tag = reader.nextTag()) {
                        -1 -> break
                        1 -> peerId = ProtoAdapter.STRING.decode(reader)
                        2 -> userId = ProtoAdapter.STRING.decode(reader)
                        // A stage number that this StageType does not know is kept as an unknown
                        // varint field under tag 3 instead of failing the decode, so stageType
                        // stays null and re-encoding sends the number on unchanged.
                        3 -> try {
                            stage = StageType.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The token from beginMessage must be handed back here; it closes the message and
                // returns the bytes of every field read as unknown.
                return PeerStatusUpdate(peerId, userId, stage, reader.endMessageAndGetUnknownFields(token))
            }

            override fun encode(writer: ProtoWriter, value: PeerStatusUpdate) {
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                if (value.stageType != null) StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so fields go in last-to-first to
            // give the same byte order as the forward encode: peer, user, stage, then unknown
            // fields.
            override fun encode(writer: ReverseProtoWriter, value: PeerStatusUpdate) {
                writer.writeBytes(value.unknownFields)
                if (value.stageType != null) StageType.ADAPTER.encodeWithTag(writer, 3, value.stageType)
                if (value.userId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.userId)
                if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peerId)
            }

            // This must match what encode writes, field for field, because a length prefix around
            // the message is taken from it.
            override fun encodedSize(value: PeerStatusUpdate): Int {
                var size = value.unknownFields.size
                if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peerId)
                if (value.userId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.userId)
                if (value.stageType != null) size += StageType.ADAPTER.encodedSizeWithTag(3, value.stageType)
                return size
            }
        }
    }
}
