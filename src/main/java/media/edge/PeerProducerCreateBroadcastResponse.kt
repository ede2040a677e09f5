/*
 * Defines an immutable proto3 message made of a participant id and an optional nested
 * ProducerState, together with its Wire ProtoAdapter. The class passes ADAPTER to the Message base
 * for serialization, and decode reconstructs instances through the constructor. The id is field 1
 * and the state is field 2, written length-delimited by ProducerState.ADAPTER. Bytes for
 * unrecognised tags are held in unknownFields and emitted again on encode, and redact hands back
 * the same instance with nothing removed.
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

class PeerProducerCreateBroadcastResponse(
    val participantId: String = "",
    val producerState: ProducerState? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<PeerProducerCreateBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder type exists for this message (the builder parameter is Nothing), so this always
   * throws AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is PeerProducerCreateBroadcastResponse) return false
        // Because retained unknown bytes are compared first, two messages that differ only in
        // fields this adapter does not know are unequal.
        if (unknownFields != other.unknownFields) return false
        if (participantId != other.participantId) return false
        // This defers to ProducerState's equals, and two null states are equal.
        if (producerState != other.producerState) return false
        return true
    }

    override fun hashCode(): Int {
        // Computed once and cached in the base message
        var result = super.hashCode
        // Zero doubles as the "not cached" marker, so a computed hash of 0 is never kept and is
        // recalculated each time.
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + participantId.hashCode()
            // A null producerState mixes in 0, so it still shifts the result through the multiply
            // by 37.
            result = result * 37 + (producerState?.hashCode() ?: 0)
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // participant_id is printed unconditionally, even when empty, after Wire's sanitize.
        // producer_state is printed only when it is non-null.
        result += "participant_id=${sanitize(participantId)}"
        if (producerState != null) result += "producer_state=$producerState"
        return result.joinToString(prefix = "PeerProducerCreateBroadcastResponse{", separator = ", ", postfix = "}")
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<PeerProducerCreateBroadcastResponse> = object : ProtoAdapter<PeerProducerCreateBroadcastResponse>(
            FieldEncoding.LENGTH_DELIMITED,
            PeerProducerCreateBroadcastResponse::class,
            "type.googleapis.com/media.edge.PeerProducerCreateBroadcastResponse",
            Syntax.PROTO_3,
            null,
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: PeerProducerCreateBroadcastResponse): Int {
                var size = value.unknownFields.size
                // The empty default id is skipped. A two-character id such as "p1" adds 4 bytes:
                // tag, length and two UTF-8 bytes.
                if (value.participantId != "") size += STRING.encodedSizeWithTag(1, value.participantId)
                // A present state is always counted, including its tag and length prefix, whatever
                // its contents. A null state costs nothing.
                if (value.producerState != null) size += ProducerState.ADAPTER.encodedSizeWithTag(2, value.producerState)
                return size
            }

            override fun encode(writer: ProtoWriter, value: PeerProducerCreateBroadcastResponse) {
                if (value.participantId != "") STRING.encodeWithTag(writer, 1, value.participantId)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                writer.writeBytes(value.unknownFields)
            }

            // Writing back to front means the last field emitted here lands first in the output,
            // so this order reproduces the forward encoder's bytes.
            override fun encode(writer: ReverseProtoWriter, value: PeerProducerCreateBroadcastResponse) {
                writer.writeBytes(value.unknownFields)
                if (value.producerState != null) ProducerState.ADAPTER.encodeWithTag(writer, 2, value.producerState)
                if (value.participantId != "") STRING.encodeWithTag(writer, 1, value.participantId)
            }

            // No field of this message is redacted.

            override fun redact(value: PeerProducerCreateBroadcastResponse): PeerProducerCreateBroadcastResponse = value


            override fun decode(reader: ProtoReader): PeerProducerCreateBroadcastResponse {
                var participantId: String = ""
                var producerState: ProducerState? = null
                val unknownFields = reader.beginMessage()
                while (true) {
                    val tag = reader.nextTag()
                    // A tag of -1 means this message's bytes are exhausted.
                    if (tag == -1) break
                    when (tag) {
                        1 -> participantId = STRING.decode(reader)
                        // A repeated tag overwrites the earlier value, with no merging of nested
                        // states, so the last occurrence wins.
                        2 -> producerState = ProducerState.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // endMessageAndGetUnknownFields finishes the nested read and returns the bytes
                // saved by readUnknownField for tags other than 1 and 2.
                return PeerProducerCreateBroadcastResponse(
                    participantId = participantId,
                    producerState = producerState,
                    unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
                )
            }
        }

    }
}
