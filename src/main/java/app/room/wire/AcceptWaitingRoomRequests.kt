/*
 * Holds a list of user id strings as a proto3 message and reads and writes it through the ADAPTER
 * in its companion object. Fields the reader does not recognise are kept in unknownFields and
 * written back out, so they survive a decode and encode. Equality and the hash take both the ids
 * and those bytes into account.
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

public class AcceptWaitingRoomRequests(
  user_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<AcceptWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  /**
   * The caller's list is copied into an immutable one, so later changes to it do not reach the
   * message.
   */
  public val user_ids: List<String> = immutableCopyOf("user_ids", user_ids)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AcceptWaitingRoomRequests) return false
    if (unknownFields != other.unknownFields) return false
    if (user_ids != other.user_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class, with zero meaning not yet computed, so a result of 0
    // is worked out again on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + user_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // An empty list is left out, so an empty message prints as "AcceptWaitingRoomRequests{}".
    if (user_ids.isNotEmpty()) result += """user_ids=${sanitize(user_ids)}"""
    return result.joinToString(prefix = "AcceptWaitingRoomRequests{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<AcceptWaitingRoomRequests> = object :
        ProtoAdapter<AcceptWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED, 
      AcceptWaitingRoomRequests::class, 
      "type.googleapis.com/socket.room.AcceptWaitingRoomRequests", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: AcceptWaitingRoomRequests): Int {
        var size = value.unknownFields.size
        // Each id is counted with its own tag 1 and length prefix, added to the size of the kept
        // unknown bytes.
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.user_ids)
        return size
      }

      override fun encode(writer: ProtoWriter, value: AcceptWaitingRoomRequests) {
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer fills from the end backwards, so unknown bytes are written first here
      // so that they land last, as in the forward encode.
      override fun encode(writer: ReverseProtoWriter, value: AcceptWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.user_ids)
      }

      override fun decode(reader: ProtoReader): AcceptWaitingRoomRequests {
        // Each tag 1 adds one id in arrival order. Any other tag is read into the unknown bytes
        // that forEachTag returns.
        val user_ids = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> user_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return AcceptWaitingRoomRequests(
          user_ids = user_ids,
          unknownFields = unknownFields
        )
      }

      // Redaction keeps the ids and drops only the unknown bytes.
      override fun redact(value: AcceptWaitingRoomRequests): AcceptWaitingRoomRequests =
          AcceptWaitingRoomRequests(
        user_ids = value.user_ids,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
