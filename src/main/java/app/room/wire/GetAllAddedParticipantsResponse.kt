/*
 * Wraps a list of FrameBitmapHolder messages as repeated tag 1 and turns it into protobuf bytes
 * and back through the companion ADAPTER. Every element is sized, written, read and redacted
 * through FrameBitmapHolder.ADAPTER, so this class relies on that adapter for each element's wire
 * form. Tags other than 1 are kept in unknownFields and written back after the list.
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
import com.squareup.wire.`internal`.redactElements
import okio.ByteString

public class GetAllAddedParticipantsResponse(
  participants: List<FrameBitmapHolder> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetAllAddedParticipantsResponse, Nothing>(ADAPTER, unknownFields) {
  public val participants: List<FrameBitmapHolder> = immutableCopyOf("participants", participants)

  override fun newBuilder(): Nothing = throw
      AssertionError("Builders are deprecated and only available in a javaInterop build; see https://square.github.io/wire/wire_compiler/#kotlin")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetAllAddedParticipantsResponse) return false
    if (unknownFields != other.unknownFields) return false
    // List equality compares elements in order, each with its own equals.
    if (participants != other.participants) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participants.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Participants print through the list's own toString, without sanitize, and only when the list
    // is not empty.
    if (participants.isNotEmpty()) result += """participants=$participants"""
    return result.joinToString(prefix = "GetAllAddedParticipantsResponse{", separator = ", ",
        postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<GetAllAddedParticipantsResponse> = object :
        ProtoAdapter<GetAllAddedParticipantsResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetAllAddedParticipantsResponse::class, 
      "type.googleapis.com/socket.room.GetAllAddedParticipantsResponse", 
      Syntax.PROTO_3, 
      null, 
      "socket/room.proto"
    ) {
      override fun encodedSize(value: GetAllAddedParticipantsResponse): Int {
        var size = value.unknownFields.size
        // Each element adds a tag byte, a length prefix and that element's encodedSize; the total
        // must match what encode writes.
        size += FrameBitmapHolder.ADAPTER.asRepeated().encodedSizeWithTag(1, value.participants)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GetAllAddedParticipantsResponse) {
        FrameBitmapHolder.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetAllAddedParticipantsResponse) {
        // Unknown bytes go in first because the reverse writer fills from the end, so they still
        // follow the participants in the output.
        writer.writeBytes(value.unknownFields)
        FrameBitmapHolder.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
      }

      override fun decode(reader: ProtoReader): GetAllAddedParticipantsResponse {
        val participants = mutableListOf<FrameBitmapHolder>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each tag-1 entry is decoded as one whole element and appended, keeping wire order.
            1 -> participants.add(FrameBitmapHolder.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetAllAddedParticipantsResponse(
          participants = participants,
          unknownFields = unknownFields
        )
      }

      // Unlike the string-list messages, this redaction reaches into the list: each element is
      // replaced by FrameBitmapHolder.ADAPTER's redacted copy, and this message's unknown bytes
      // are dropped.
      override fun redact(value: GetAllAddedParticipantsResponse): GetAllAddedParticipantsResponse =
          GetAllAddedParticipantsResponse(
        participants = value.participants.redactElements(FrameBitmapHolder.ADAPTER),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
