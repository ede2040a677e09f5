/*
 * Carries a participant id and an optional nested ProducerState, and converts them to and from
 * proto3 bytes through the companion ADAPTER. The participant id follows proto3 default rules,
 * while the nested state is sized, written and read by ProducerState.ADAPTER as field 2. Decoding
 * fills local variables tag by tag and builds the instance once the message ends. Unrecognised
 * tags are carried in unknownFields and written back after the known fields.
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
import media.ProducerState
import okio.ByteString

class PeerProducerToggleBroadcastResponse(
    val participantId: String = "",
    val producerState: ProducerState? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerProducerToggleBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Only the constructor creates instances, because this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerProducerToggleBroadcastResponse) return false
        // Differing unknown bytes make two otherwise identical responses unequal.
        if (unknownFields != other.unknownFields) return false
        if (participantId != other.participantId) return false
        if (producerState != other.producerState) return false
        return true
    }

    override fun hashCode(): Int {
        // super.hashCode doubles as a cache, where 0 means "not computed". A true result of 0 is
        // recomputed on every call rather than stored.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 before adding, so field order affects the hash. An empty
            // participantId adds "".hashCode(), which is 0.
            result = result * 37 + participantId.hashCode()
            result = result * 37 + (producerState?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // The participant id is printed even when empty, and producer_state only when non-null,
        // through ProducerState's own toString.
        result += """participant_id=${sanitize(participantId)}"""
        if (producerState != null) result += """producer_state=$producerState"""
        return result.joinToString(prefix = "PeerProducerToggleBroadcastResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        val ADAPTER: ProtoAdapter<PeerProducerToggleBroadcastResponse> = object :
                ProtoAdapter<PeerProducerToggleBroadcastResponse>(
                FieldEncoding.LENGTH_DELIMITED, 
                PeerProducerToggleBroadcastResponse::class, 
                "type.googleapis.com/media.edge.PeerProducerToggleBroadcastResponse", 
                Syntax.PROTO_3, 
                null, 
                "media/client_edge.proto"
            ) {
            override fun encodedSize(value: PeerProducerToggleBroadcastResponse): Int {
                var size = value.unknownFields.size
                // An empty participant id is skipped entirely. This check must match encode
                // exactly, or callers that rely on the size would frame the message wrongly.
                if (value.participantId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId)
                // When present, the nested state's size includes its tag and length prefix.
                if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producerState)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerProducerToggleBroadcastResponse) {
                if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                // Unknown fields trail the known ones, so unrecognised tags are passed through
                // unchanged.
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer emits fields from last to first.
            override fun encode(writer: ReverseProtoWriter, value: PeerProducerToggleBroadcastResponse) {
                // The reverse writer builds the output back to front, so writing unknown fields
                // first puts them at the end, as the forward encoder does.
                writer.writeBytes(value.unknownFields)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                if (value.participantId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
            }

            // No field of this message is redacted.

            override fun redact(value: PeerProducerToggleBroadcastResponse): PeerProducerToggleBroadcastResponse = value


            override fun decode(reader: ProtoReader): PeerProducerToggleBroadcastResponse {
                var participantId: String = ""
                var producerState: ProducerState? = null
                // Each known tag assigns its variable. If a tag repeats, the later value replaces
                // the earlier one, and a nested ProducerState is replaced, not merged.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> participantId = ProtoAdapter.STRING.decode(reader)
                        2 -> producerState = ProducerState.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // A missing tag 1 leaves the id as "", and a missing tag 2 leaves producerState
                // null.
                return PeerProducerToggleBroadcastResponse(
                    participantId = participantId,
                    producerState = producerState,
                    unknownFields = unknownFields
                )
            }
        }
    }
}
