/*
 * Holds one room broadcast (a type string, payload bytes, a timestamp and a list of peer ids) and
 * turns it into protobuf bytes and back through the companion ADAPTER, which is passed to the
 * Message base class. The encode paths skip scalars that still hold their defaults and write one
 * tag-4 entry per peer id, so decoding an encoded message gives back an equal one. Tags this class
 * does not know are kept in unknownFields, count in equals and hashCode, and are written back
 * after the known fields; redact drops them.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class BroadcastMessage(
  public val type: String = "",
  public val payload: ByteString = ByteString.EMPTY,
  public val timestamp: Long = 0,
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<BroadcastMessage, Nothing>(ADAPTER, unknownFields) {
  /**
   * decode passes its mutable working list in here; the stored property goes through
   * immutableCopyOf first.
   */
  public val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  /**
   * Always throws, so instances come only from the constructor, whose defaults match the values
   * decode starts from.
   */
  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is BroadcastMessage) return false
    // Unknown bytes count toward equality, so two messages with the same four fields but different
    // unrecognized tags are not equal.
    if (unknownFields != other.unknownFields) return false
    if (type != other.type) return false
    if (payload != other.payload) return false
    if (timestamp != other.timestamp) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // A cached value of 0 means the hash is not computed yet, so it is built once and stored in
    // the base class; a hash that really comes out as 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + type.hashCode()
      result = result * 37 + payload.hashCode()
      result = result * 37 + timestamp.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """type=${sanitize(type)}"""
    result += """payload=$payload"""
    result += """timestamp=$timestamp"""
    // The three scalars always print, but an empty peer list is left out.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "BroadcastMessage{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<BroadcastMessage> = object : ProtoAdapter<BroadcastMessage>(
      FieldEncoding.LENGTH_DELIMITED, 
      BroadcastMessage::class, 
      "type.googleapis.com/socket.room.BroadcastMessage", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: BroadcastMessage): Int {
        var size = value.unknownFields.size
        // Each default check here mirrors one in both encode methods, because the size must equal
        // the bytes actually written; type "join" adds 1 tag byte, 1 length byte and 4 data bytes,
        // 6 in all, and timestamp 1 adds 2.
        if (value.type != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.type)
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(2,
            value.payload)
        if (value.timestamp != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(3, value.timestamp)
        // An empty list adds 0; each id adds its own tag, length and bytes, so ["a","bc"] adds 3 +
        // 4 = 7.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(4, value.peer_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: BroadcastMessage) {
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.payload)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: BroadcastMessage) {
        // The reverse writer builds the output from the end, so fields go in last to first:
        // unknown bytes, then tags 4 down to 1, giving the same byte order as the forward encode.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 4, value.peer_ids)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.timestamp)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2,
            value.payload)
        if (value.type != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.type)
      }

      override fun decode(reader: ProtoReader): BroadcastMessage {
        var type: String = ""
        var payload: ByteString = ByteString.EMPTY
        var timestamp: Long = 0L
        val peer_ids = mutableListOf<String>()
        // forEachTag reads until the message ends and returns the bytes of every tag handed to
        // readUnknownField; a scalar tag sent twice overwrites, so the last value wins, while each
        // tag 4 appends an id in wire order.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = ProtoAdapter.STRING.decode(reader)
            2 -> payload = ProtoAdapter.BYTES.decode(reader)
            3 -> timestamp = ProtoAdapter.INT64.decode(reader)
            4 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return BroadcastMessage(
          type = type,
          payload = payload,
          timestamp = timestamp,
          peer_ids = peer_ids,
          unknownFields = unknownFields
        )
      }

      // All four fields are kept as they are; only the unknown bytes are discarded.
      override fun redact(value: BroadcastMessage): BroadcastMessage = BroadcastMessage(
        type = value.type,
        payload = value.payload,
        timestamp = value.timestamp,
        peer_ids = value.peer_ids,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
