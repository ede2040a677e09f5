/*
 * Holds a single 64-bit peer count as an immutable proto3 message, and the companion ADAPTER
 * converts it to and from the protobuf wire format. Decoding reads tag 1 as an int64 and keeps
 * every other tag as unknown fields, which are written back after the known field so a round trip
 * preserves them. Encoding skips a count of zero, so a zero count and an absent field give the
 * same bytes and decode to equal objects. The hash is computed once and cached in the base class.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

class RoomPeerCountResponse(
  val count: Long = 0L,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<RoomPeerCountResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError, so instances come only from the constructor or from the
   * adapter's decode.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RoomPeerCountResponse) return false
    // Unknown fields take part in equality, so two responses with the same count but different
    // unread tags are not equal.
    if (unknownFields != other.unknownFields) return false
    return count == other.count
  }

  override fun hashCode(): Int {
    // A cached 0 means the hash has not been computed yet, so a hash that really works out to 0 is
    // recomputed on each call, which costs time but not correctness.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + count.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The count is always printed, even when zero, e.g. RoomPeerCountResponse{count=0}.
    result += """count=$count"""
    return result.joinToString(prefix = "RoomPeerCountResponse{", separator = ", ",
        postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<RoomPeerCountResponse> = object :
        ProtoAdapter<RoomPeerCountResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      RoomPeerCountResponse::class, 
      "type.googleapis.com/socket.room.RoomPeerCountResponse", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // No field of this message is redacted.
      override fun redact(value: RoomPeerCountResponse): RoomPeerCountResponse = value

      override fun decode(reader: ProtoReader): RoomPeerCountResponse {
        var count = 0L
        val token = reader.beginMessage()
        while (true) {
          // -1 marks the end of the message
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> count = ProtoAdapter.INT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return RoomPeerCountResponse(
          count = count,
          unknownFields = unknownFields
        )
      }

      override fun encode(writer: ProtoWriter, value: RoomPeerCountResponse) {
        // Under the proto3 default rule a zero count writes nothing, and encodedSize skips it the
        // same way so that the reported size matches the bytes written.
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: RoomPeerCountResponse) {
        // The reverse writer fills its buffer from the end, so fields go in opposite order:
        // writing unknown fields first places them after field 1 in the final bytes.
        writer.writeBytes(value.unknownFields)
        if (value.count != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.count)
      }

      override fun encodedSize(`value`: RoomPeerCountResponse): Int {
        var size = value.unknownFields.size
        // Example: count 5 takes one tag byte plus one varint byte, so size is 2 plus the
        // unknown-field bytes; a negative int64 takes a 10-byte varint, giving 11.
        if (value.count != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.count)
        return size
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
