/*
 * Holds one participant id as a proto3 message and converts it to and from protobuf bytes through
 * ADAPTER, which the Message base uses for encoding, decoding and redaction. Instances can only be
 * built through the constructor with named or defaulted arguments, because newBuilder always
 * throws. Tags the decoder does not recognise are kept in unknownFields and written back after the
 * known field, so a decode-then-encode round trip preserves them.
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
import okio.ByteString

class GlobalPeerPinningRequest(
  val participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GlobalPeerPinningRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode starts at 0 and caches the first computed result. A message whose hash really
    // is 0 therefore recomputes it on every call, which only costs time.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participant_id)}"""
    return result.joinToString(prefix = "GlobalPeerPinningRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<GlobalPeerPinningRequest> = object : ProtoAdapter<GlobalPeerPinningRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      GlobalPeerPinningRequest::class, 
      "type.googleapis.com/media.edge.GlobalPeerPinningRequest", 
      Syntax.PROTO_3, 
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: GlobalPeerPinningRequest): Int {
        var size = value.unknownFields.size
        // Proto3 leaves an empty id off the wire. For "abc" the size is one key byte, one length
        // byte and three UTF-8 bytes, 5 in all, plus any unknown bytes.
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GlobalPeerPinningRequest) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills its buffer back to front. Unknown fields are written first here
      // so they end up after field 1, which matches the forward encode byte for byte.
      override fun encode(writer: ReverseProtoWriter, value: GlobalPeerPinningRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
      }

      override fun decode(reader: ProtoReader): GlobalPeerPinningRequest {
        var participantId: String = ""
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // If tag 1 appears more than once, the last value wins. An absent tag leaves the empty
            // default, so an empty id and a missing id decode to the same message.
            1 -> participantId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GlobalPeerPinningRequest(
          participant_id = participantId,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun redact(value: GlobalPeerPinningRequest): GlobalPeerPinningRequest =
        GlobalPeerPinningRequest(value.participant_id, ByteString.EMPTY)
    }
  }
}
