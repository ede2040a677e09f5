/*
 * Defines an immutable proto3 message that pairs a participant id string with an optional nested
 * ProducerState, plus the Wire ProtoAdapter that sizes, writes, reads and redacts it. The
 * constructor gives ADAPTER to the Message base, and ADAPTER's decode builds instances back
 * through the constructor. Field 1 carries the id and field 2 the nested state, which
 * ProducerState.ADAPTER writes length-delimited. Unrecognised tags are kept as raw bytes and
 * written back out, and redaction returns the same instance unchanged.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import media.ProducerState
import okio.ByteString

class PeerProducerCloseBroadcastResponse(
    val participantId: String = "",
    val producerState: ProducerState? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerProducerCloseBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * With Nothing as the builder type, there is no builder to return, so this always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerProducerCloseBroadcastResponse) return false
        // Unknown bytes count toward equality, so otherwise matching messages that retained
        // different extra fields are unequal.
        if (unknownFields != other.unknownFields) return false
        if (participantId != other.participantId) return false
        // This uses the nested message's equals, and null equals only null.
        if (producerState != other.producerState) return false
        return true
    }

    override fun hashCode(): Int {
        // Computed once and cached in the base message
        var result = super.hashCode
        // A zero result marks the cache as unset, so a hash that happens to equal 0 is redone on
        // each call.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
            // An absent producerState contributes 0 to the running hash.
            result = result * 37 + (producerState?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // participant_id always appears, even when empty, and goes through Wire's sanitize before
        // joining. producer_state appears only when it is set.
        result += "participant_id=${sanitize(participantId)}"
        if (producerState != null) result += "producer_state=$producerState"
        return result.joinToString(prefix = "PeerProducerCloseBroadcastResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PeerProducerCloseBroadcastResponse> = object : ProtoAdapter<PeerProducerCloseBroadcastResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerProducerCloseBroadcastResponse::class,
            "type.googleapis.com/media.edge.PeerProducerCloseBroadcastResponse",
            Syntax.PROTO_3,
            null,
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: PeerProducerCloseBroadcastResponse): Int {
                var size = value.unknownFields.size
                // An empty id is the proto3 default and is omitted. For example, "abc" costs 5
                // bytes: one tag byte, one length byte and three UTF-8 bytes.
                if (value.participantId != "") size += STRING.encodedSizeWithTag(1, value.participantId)
                // A null state adds nothing. A set state adds its tag, its length prefix and its
                // own encoded size, even when its contents are all defaults.
                if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producerState)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerProducerCloseBroadcastResponse) {
                if (value.participantId != "") STRING.encodeWithTag(writer, 1, value.participantId)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer builds its output from the end, so unknown bytes come first, then
            // field 2, then field 1, which yields field 1 before field 2 on the wire.
            override fun encode(writer: ReverseProtoWriter, value: PeerProducerCloseBroadcastResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                if (value.participantId != "") STRING.encodeWithTag(writer, 1, value.participantId)
            }

            // No field of this message is redacted.

            override fun redact(value: PeerProducerCloseBroadcastResponse): PeerProducerCloseBroadcastResponse = value


            override fun decode(reader: ProtoReader): PeerProducerCloseBroadcastResponse {
                var participantId: String = ""
                var producerState: ProducerState? = null
                val unknownFields = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 when the message's bytes run out.
                    if (tag == -1) break
                    when (tag) {
                        1 -> participantId = STRING.decode(reader)
                        // A second occurrence of tag 2 replaces the earlier state rather than
                        // merging with it, and the same holds for tag 1.
                        2 -> producerState = ProducerState.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Tags other than 1 and 2 were passed to readUnknownField, and their bytes come
                // back from endMessageAndGetUnknownFields so a re-encode keeps them.
                return PeerProducerCloseBroadcastResponse(
                    participantId = participantId,
                    producerState = producerState,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }

    }
}
