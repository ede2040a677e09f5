/*
 * Carries a producing peer id, an optional paused flag and an optional producer id, and converts
 * them to and from proto3 bytes through the companion ADAPTER. Message supplies the adapter link
 * and the cached-hash slot, and this class adds value equality, hashing and a readable string. A
 * write runs encodedSize and then one of the two encode methods. decode rebuilds an instance and
 * keeps unrecognised tags as unknownFields, so they are written out again unchanged.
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
import okio.ByteString

/**
 * Empty string and nulls mean "absent". decode starts from these same values, so input with no
 * known tags yields an instance equal to ConsumePeerRequest() apart from unknown fields.
 */
class ConsumePeerRequest(
    val producingPeerId: String = "",
    val paused: Boolean? = null,
    val producerId: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ConsumePeerRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * There is no builder. Instances come from the constructor, and calling this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ConsumePeerRequest) return false
        // Unknown fields count toward equality, so two requests with identical known fields but
        // different unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (producingPeerId != other.producingPeerId) return false
        if (paused != other.paused) return false
        if (producerId != other.producerId) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode caches the result, and 0 means "not yet computed". A hash that really
        // comes out as 0 is simply recomputed on each call.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + producingPeerId.hashCode()
            // A null flag adds 0, while paused=false adds false.hashCode() (1237), so an unset
            // flag and an explicit false hash differently.
            result = result * 37 + (paused?.hashCode() ?: 0)
            result = result * 37 + (producerId?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The peer id is always listed, even when empty. Null optionals are left out, e.g.
        // ConsumePeerRequest{producing_peer_id=p1, paused=false}.
        result += """producing_peer_id=${sanitize(producingPeerId)}"""
        if (paused != null) result += """paused=$paused"""
        if (producerId != null) result += """producer_id=${sanitize(producerId)}"""
        return result.joinToString(prefix = "ConsumePeerRequest{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<ConsumePeerRequest> = object : ProtoAdapter<ConsumePeerRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                ConsumePeerRequest::class, 
                "type.googleapis.com/media.edge.ConsumePeerRequest", 
                Syntax.PROTO_3, 
                null, 
                "media/client_edge.proto"
            ) {
            override fun encodedSize(value: ConsumePeerRequest): Int {
                var size = value.unknownFields.size
                // Field 1 uses proto3 default rules, so an empty id takes no bytes. This check
                // must mirror the one in encode, or the computed size would not match the written
                // bytes.
                if (value.producingPeerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.producingPeerId)
                // There is no guard here because encodedSizeWithTag returns 0 for null. A non-null
                // false or an empty producerId is still counted, which keeps "set to default"
                // distinct from "unset".
                size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.paused)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.producerId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: ConsumePeerRequest) {
                if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producingPeerId)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producerId)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer emits fields from last to first.
            override fun encode(writer: ReverseProtoWriter, value: ConsumePeerRequest) {
                writer.writeBytes(value.unknownFields)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.producerId)
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.paused)
                if (value.producingPeerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producingPeerId)
            }

            // No field of this message is redacted.

            override fun redact(value: ConsumePeerRequest): ConsumePeerRequest = value


            override fun decode(reader: ProtoReader): ConsumePeerRequest {
                var producingPeerId: String = ""
                var paused: Boolean? = null
                var producerId: String? = null
                // forEachTag reads tags until the message ends and returns the bytes gathered by
                // readUnknownField. A tag seen twice overwrites the earlier value, so the last one
                // wins.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> producingPeerId = ProtoAdapter.STRING.decode(reader)
                        2 -> paused = ProtoAdapter.BOOL.decode(reader)
                        3 -> producerId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Tags missing from the input keep the starting values above, so paused stays null
                // rather than false when tag 2 never appears.
                return ConsumePeerRequest(
                    producingPeerId = producingPeerId,
                    paused = paused,
                    producerId = producerId,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
