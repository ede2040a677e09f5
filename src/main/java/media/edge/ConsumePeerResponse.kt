/*
 * Carries a boolean status and an optional nested ProducerIdToConsumerMap, and converts them to
 * and from proto3 bytes through the companion ADAPTER. Sizing, writing and reading of the nested
 * value are handed to ProducerIdToConsumerMap.ADAPTER, framed as field 2. redact builds a new
 * response instead of returning its input, so it drops unknown fields and sends the map through
 * that adapter's own redaction.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import media.ProducerIdToConsumerMap
import okio.ByteString

class ConsumePeerResponse(
    val status: Boolean = false,
    val consumerIdsMap: ProducerIdToConsumerMap? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumePeerResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder exists. Build responses with the constructor, since this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeerResponse) return false
        // Unknown bytes take part in equality, so a response decoded with extra tags differs from
        // one built directly with the same status and map.
        if (unknownFields != other.unknownFields) return false
        if (status != other.status) return false
        // The nested values are compared with their own equals, and two null maps count as equal.
        if (consumerIdsMap != other.consumerIdsMap) return false
        return true
    }

    override fun hashCode(): Int {
        // The cached value lives in super.hashCode, where 0 means "not computed yet".
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // status.hashCode() is 1231 for true and 1237 for false, so the two states hash apart.
            result = result * 37 + status.hashCode()
            result = result * 37 + (consumerIdsMap?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result += """status=$status"""
        // status is always printed and the map only when present, e.g.
        // ConsumePeerResponse{status=false}.
        if (consumerIdsMap != null) result += """consumer_ids_map=$consumerIdsMap"""
        return result.joinToString(prefix = "ConsumePeerResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<ConsumePeerResponse> = object : ProtoAdapter<ConsumePeerResponse>(
                FieldEncoding.LENGTH_DELIMITED, 
                ConsumePeerResponse::class, 
                "type.googleapis.com/media.edge.ConsumePeerResponse", 
                Syntax.PROTO_3, 
                null, 
                "media/client_edge.proto"
            ) {
            override fun encodedSize(value: ConsumePeerResponse): Int {
                var size = value.unknownFields.size
                // status is a plain proto3 bool with default false, so a false status takes no
                // bytes and cannot be told apart on the wire from a missing one.
                if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
                // The nested size covers its tag, length prefix and body, and it must agree with
                // what encode writes for field 2.
                if (value.consumerIdsMap != null) size += ProducerIdToConsumerMap.ADAPTER.encodedSizeWithTag(2, value.consumerIdsMap)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ConsumePeerResponse) {
                if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
                if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumerIdsMap)
                // Unknown fields are appended after the known tags, so unrecognised data survives
                // a decode and re-encode.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer emits fields from last to first.
            override fun encode(writer: ReverseProtoWriter, value: ConsumePeerResponse) {
                // Writing these first in reverse order places them last in the final bytes,
                // matching the forward encoder.
                writer.writeBytes(value.unknownFields)
                if (value.consumerIdsMap != null) ProducerIdToConsumerMap.ADAPTER.encodeWithTag(writer, 2, value.consumerIdsMap)
                if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
            }

            // No field of this message is redacted directly; the nested map is redacted and
            // unknown fields are dropped.

            override fun redact(value: ConsumePeerResponse): ConsumePeerResponse = ConsumePeerResponse(
                status = value.status,
                consumerIdsMap = value.consumerIdsMap?.let(ProducerIdToConsumerMap.ADAPTER::redact),
                unknownFields = ByteString.EMPTY
            )


            override fun decode(reader: ProtoReader): ConsumePeerResponse {
                var status: Boolean = false
                var consumerIdsMap: ProducerIdToConsumerMap? = null
                // A repeated tag 2 replaces the earlier map instead of merging with it, so the
                // last occurrence wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> status = ProtoAdapter.BOOL.decode(reader)
                        2 -> consumerIdsMap = ProducerIdToConsumerMap.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // If tags are missing, status stays false and the map stays null.
                return ConsumePeerResponse(
                    status = status,
                    consumerIdsMap = consumerIdsMap,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
