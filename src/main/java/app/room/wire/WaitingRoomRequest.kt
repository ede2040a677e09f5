/*
 * Holds a waiting-room entry made of three strings, a peer id, a user id and a display name, as an
 * immutable proto3 message that the companion ADAPTER reads from and writes to the wire format.
 * Decoding maps tags 1, 2 and 3 to those strings and keeps any other tag as unknown fields, which
 * are written back after the known fields. A field left at its empty default is skipped on encode,
 * so an empty value and a missing field look the same on the wire and decode alike. Equality, the
 * cached hash and toString cover all three strings.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

class WaitingRoomRequest(
  val peer_id: String = "",
  val user_id: String = "",
  val display_name: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<WaitingRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws AssertionError; build instances with named constructor arguments.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is WaitingRoomRequest) return false
    // Unknown fields count toward equality, so matching ids and names are not enough when unread
    // tags differ.
    if (unknownFields != other.unknownFields) return false
    if (peer_id != other.peer_id) return false
    if (user_id != other.user_id) return false
    if (display_name != other.display_name) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Fields are folded in declaration order with factor 37 on top of the unknown-fields hash; a
      // cached 0 means not yet computed.
      result = result * 37 + peer_id.hashCode()
      result = result * 37 + user_id.hashCode()
      result = result * 37 + display_name.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Every field is printed even when empty, each value passed through the library's sanitize
    // first.
    result += """peer_id=${sanitize(peer_id)}"""
    result += """user_id=${sanitize(user_id)}"""
    result += """display_name=${sanitize(display_name)}"""
    return result.joinToString(prefix = "WaitingRoomRequest{", separator = ", ", postfix =
        "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<WaitingRoomRequest> = object :
        ProtoAdapter<WaitingRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      WaitingRoomRequest::class, 
      "type.googleapis.com/socket.room.WaitingRoomRequest", 
      PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      // No field of this message is redacted.
      override fun redact(value: WaitingRoomRequest): WaitingRoomRequest = value

      override fun decode(reader: ProtoReader): WaitingRoomRequest {
        // The defaults stand for fields absent from the input; if a tag repeats, the last value
        // wins because each occurrence overwrites.
        var peerId: String = ""
        var userId: String = ""
        var displayName: String = ""
        val token = reader.beginMessage()
        while (true) {
          // -1 marks the end of the message
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> peerId = ProtoAdapter.STRING.decode(reader)
            2 -> userId = ProtoAdapter.STRING.decode(reader)
            3 -> displayName = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return WaitingRoomRequest(
          peer_id = peerId,
          user_id = userId,
          display_name = displayName,
          unknownFields = unknownFields
        )
      }

      override fun encode(writer: ProtoWriter, value: WaitingRoomRequest) {
        // These emptiness checks must match the ones in the reverse encoder and encodedSize so all
        // three agree on which fields are written.
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: WaitingRoomRequest) {
        // The reverse writer builds from the end, so the order is flipped here: unknown fields
        // first and tag 3 before tag 1, which yields tags 1, 2, 3 and then unknown fields in the
        // output.
        writer.writeBytes(value.unknownFields)
        if (value.display_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.display_name)
        if (value.user_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.user_id)
        if (value.peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.peer_id)
      }

      override fun encodedSize(`value`: WaitingRoomRequest): Int {
        var size = value.unknownFields.size
        // Example: a two-character ASCII peer_id adds one tag byte, one length byte and two data
        // bytes, 4 in all; a string of 128 or more UTF-8 bytes needs a two-byte length.
        if (value.peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.peer_id)
        if (value.user_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.user_id)
        if (value.display_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.display_name)
        return size
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
