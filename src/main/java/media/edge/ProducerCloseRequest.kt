/*
 * Carries a producer id and an optional nested Description, and converts them to and from proto3
 * bytes through the companion ADAPTER. The id is written only when non-empty, and the Description
 * is written only when non-null, using Description.ADAPTER under field 2. decode reverses this and
 * preserves unrecognised tags in unknownFields, which both encoders emit after the known fields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.Description
import okio.ByteString

class ProducerCloseRequest(
    val producerId: String = "",
    val description: Description? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerCloseRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * This class has no builder and always throws here. Use the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ProducerCloseRequest) return false
        // Unknown fields are compared first, so extra unrecognised bytes alone make two requests
        // unequal.
        if (unknownFields != other.unknownFields) return false
        if (producerId != other.producerId) return false
        if (description != other.description) return false
        return true
    }

    override fun hashCode(): Int {
        // A zero in super.hashCode means "not cached yet". The first call computes the hash and
        // stores it there.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producerId.hashCode()
            // A null description adds 0, and otherwise the nested message's own hash is folded in.
            result = result * 37 + (description?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The id is always printed, even when empty, and the description only when set, e.g.
        // ProducerCloseRequest{producer_id=, description=...}.
        result += """producer_id=${sanitize(producerId)}"""
        if (description != null) result += """description=$description"""
        return result.joinToString(prefix = "ProducerCloseRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<ProducerCloseRequest> = object : ProtoAdapter<ProducerCloseRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                ProducerCloseRequest::class, 
                "type.googleapis.com/media.edge.ProducerCloseRequest", 
                Syntax.PROTO_3, 
                null, 
                "media/client_edge.proto"
            ) {
            override fun encodedSize(value: ProducerCloseRequest): Int {
                var size = value.unknownFields.size
                // An empty producer id costs no bytes under proto3. The same test in both encoders
                // keeps this size consistent with the bytes actually written.
                if (value.producerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producerId)
                // The nested Description's size covers its tag, length prefix and body.
                if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(2, value.description)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ProducerCloseRequest) {
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
                if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
                // Unrecognised bytes are written after the known tags, so they survive a round
                // trip.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer emits fields from last to first.
            override fun encode(writer: ReverseProtoWriter, value: ProducerCloseRequest) {
                // Emitted first because the reverse writer fills from the end, which places these
                // bytes last, as in the forward encoder.
                writer.writeBytes(value.unknownFields)
                if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
                if (value.producerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producerId)
            }

            // No field of this message is redacted.

            override fun redact(value: ProducerCloseRequest): ProducerCloseRequest = value


            override fun decode(reader: ProtoReader): ProducerCloseRequest {
                var producerId: String = ""
                var description: Description? = null
                // The last occurrence of a repeated tag wins. A second Description replaces the
                // first rather than being merged into it.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> producerId = ProtoAdapter.STRING.decode(reader)
                        2 -> description = Description.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Absent tags leave producerId as "" and description null, matching the
                // constructor defaults.
                return ProducerCloseRequest(
                    producerId = producerId,
                    description = description,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
