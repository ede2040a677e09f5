/*
 * Defines an immutable proto3 message with a single closed flag, plus the Wire ProtoAdapter that
 * converts it to and from bytes. The constructor passes ADAPTER to the Message base, and decode
 * builds instances back through the constructor. Tags the adapter does not recognise are kept as
 * raw bytes in unknownFields and emitted again on encode. Redaction here returns the very same
 * instance, unknown fields included.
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

class PeerLeaveResponse(
    val closed: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerLeaveResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The Message base is typed with Nothing as its builder, so this always throws instead of
   * returning a builder.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerLeaveResponse) return false
        // Unknown bytes are compared before the flag, so equal closed values with different
        // retained bytes still make the messages unequal.
        if (unknownFields != other.unknownFields) return false
        return closed == other.closed
    }

    override fun hashCode(): Int {
        // Computed once and cached in the base message
        var result = super.hashCode
        // The cache uses 0 as its empty marker, so a hash that comes out as 0 is simply computed
        // again on the next call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + closed.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += "closed=$closed"
        return result.joinToString(prefix = "PeerLeaveResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PeerLeaveResponse> = object : ProtoAdapter<PeerLeaveResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerLeaveResponse::class,
            "type.googleapis.com/media.edge.PeerLeaveResponse",
            Syntax.PROTO_3,
            null,
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: PeerLeaveResponse): Int {
                var size = value.unknownFields.size
                // A false flag is the proto3 default and costs nothing. A true flag costs 2 bytes,
                // one for the field 1 tag and one for the varint value.
                if (value.closed != false) size += BOOL.encodedSizeWithTag(1, value.closed)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerLeaveResponse) {
                if (value.closed != false) BOOL.encodeWithTag(writer, 1, value.closed)
                writer.writeBytes(value.unknownFields)
            }

            // Reverse writing runs back to front, so unknown bytes are written before field 1 to
            // match the forward writer's output order.
            override fun encode(writer: ReverseProtoWriter, value: PeerLeaveResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.closed != false) BOOL.encodeWithTag(writer, 1, value.closed)
            }

            // No field of this message is redacted.

            override fun redact(value: PeerLeaveResponse): PeerLeaveResponse = value


            override fun decode(reader: ProtoReader): PeerLeaveResponse {
                var closed: Boolean = false
                val unknownFields = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // A tag of -1 signals the end of this message's bytes.
                    if (tag == -1) break
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value, so the last one read is
                        // kept.
                        1 -> closed = BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Every tag other than 1 was set aside by readUnknownField, and
                // endMessageAndGetUnknownFields returns those bytes here so they survive
                // re-encoding.
                return PeerLeaveResponse(
                    closed = closed,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }

    }
}
