/*
 * Defines an immutable proto3 message that carries one close_room flag, along with the Wire
 * ProtoAdapter that sizes, encodes, decodes and redacts it. The constructor hands ADAPTER to the
 * Message base, and the adapter builds new instances from decoded fields, so the two depend on
 * each other. Bytes for tags the adapter does not know are kept in unknownFields and written back
 * on encode, so a decode and re-encode keeps them. Redaction copies the flag into a new instance
 * and drops those retained bytes.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class PeerLeaveRequest(
    val closeRoom: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerLeaveRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The second type argument of Message is Nothing, so no builder exists and asking for one always
   * throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerLeaveRequest) return false
        // Retained unknown bytes take part in equality, so two requests with the same closeRoom
        // but different unknown fields compare unequal.
        if (unknownFields != other.unknownFields) return false
        return closeRoom == other.closeRoom
    }

    override fun hashCode(): Int {
        // Computed once and cached in the base message
        var result = super.hashCode
        // Zero stands for "not yet computed", so a message whose hash works out to exactly 0 is
        // recomputed on every call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + closeRoom.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "close_room=$closeRoom"
        return result.joinToString(prefix = "PeerLeaveRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PeerLeaveRequest> = object : ProtoAdapter<PeerLeaveRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerLeaveRequest::class,
            "type.googleapis.com/media.edge.PeerLeaveRequest",
            Syntax.PROTO_3,
            null,
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: PeerLeaveRequest): Int {
                var size = value.unknownFields.size
                // Proto3 leaves default values off the wire: false adds nothing, while true adds 2
                // bytes (one tag byte for field 1, one varint byte for the value). A true request
                // with no unknown fields therefore measures 2.
                if (value.closeRoom != false) size += BOOL.encodedSizeWithTag(1, value.closeRoom)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerLeaveRequest) {
                if (value.closeRoom != false) BOOL.encodeWithTag(writer, 1, value.closeRoom)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so unknown fields go first and
            // field 1 last, giving the same byte order as the forward encode.
            override fun encode(writer: ReverseProtoWriter, value: PeerLeaveRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.closeRoom != false) BOOL.encodeWithTag(writer, 1, value.closeRoom)
            }

            // No field of this message is redacted.

            override fun redact(value: PeerLeaveRequest): PeerLeaveRequest =
                PeerLeaveRequest(closeRoom = value.closeRoom, unknownFields = ByteString.EMPTY)


            override fun decode(reader: ProtoReader): PeerLeaveRequest {
                var closeRoom: Boolean = false
                val unknownFields = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 once this message's bytes are used up, which ends the
                    // loop.
                    if (tag == -1) break
                    when (tag) {
                        // If tag 1 appears more than once, the last value read wins.
                        1 -> closeRoom = BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // endMessageAndGetUnknownFields closes the read started by beginMessage and
                // returns the bytes that readUnknownField set aside for every tag other than 1.
                return PeerLeaveRequest(
                    closeRoom = closeRoom,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }

    }
}
