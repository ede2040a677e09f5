/*
 * Carries a list of ProducerEvent messages as a proto3 response, and the companion ADAPTER moves
 * it to and from the wire format. Decoding appends one ProducerEvent each time tag 1 appears,
 * keeping wire order, and keeps other tags as unknown fields. Encoding writes each peer under tag
 * 1 through the repeated form of the ProducerEvent adapter, then the unknown fields. Equality and
 * the cached hash cover both the list and the unknown fields.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.immutableCopyOf
import okio.ByteString

class RoomPeersInfoResponse(
  peers: List<ProducerEvent> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RoomPeersInfoResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; build instances with the constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Exposed as the result of the library's immutableCopyOf rather than the constructor argument
   * itself, so the message keeps its own list.
   */
  val peers: List<ProducerEvent> = immutableCopyOf("peers", peers)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeersInfoResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality compares element by element in order, so the same peers in another order are
    // not equal.
    if (peers != other.peers) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A cached 0 means not yet computed; the list hash depends on order, consistent with equals.
      result = result * 37 + peers.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out of the text, giving RoomPeersInfoResponse{} for a message with no
    // peers.
    if (peers.isNotEmpty()) result += """peers=$peers"""
    return result.joinToString(prefix = "RoomPeersInfoResponse{", separator = ", ",
        postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<RoomPeersInfoResponse> = object :
        ProtoAdapter<RoomPeersInfoResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomPeersInfoResponse::class, 
      "type.googleapis.com/socket.room.RoomPeersInfoResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // No field of this message is redacted.
      override fun redact(value: RoomPeersInfoResponse): RoomPeersInfoResponse = value

      override fun decode(reader: ProtoReader): RoomPeersInfoResponse {
        // Collects peers in arrival order; input with no tag 1 yields an empty list, never null.
        val peers = mutableListOf<ProducerEvent>()
        val token = reader.beginMessage()
        while (true) {
          // -1 marks the end of the message
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            // Each occurrence of tag 1 holds one length-delimited ProducerEvent, so repeated tags
            // accumulate instead of overwriting.
            1 -> peers += ProducerEvent.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return RoomPeersInfoResponse(
          peers = peers,
          unknownFields = unknownFields
        )
      }

      override fun encode(writer: ProtoWriter, value: RoomPeersInfoResponse) {
        // An empty list writes no bytes for field 1, matching its zero contribution in
        // encodedSize.
        ProducerEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RoomPeersInfoResponse) {
        // Unknown fields go first here because the reverse writer builds from the end, leaving
        // them after the peers in the output.
        writer.writeBytes(value.unknownFields)
        ProducerEvent.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.peers)
      }

      override fun encodedSize(`value`: RoomPeersInfoResponse): Int {
        var size = value.unknownFields.size
        // Adds each peer's tag, length prefix and body; with no peers it adds nothing and the size
        // is just the unknown-field bytes.
        size += ProducerEvent.ADAPTER.asRepeated().encodedSizeWithTag(1, value.peers)
        return size
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
