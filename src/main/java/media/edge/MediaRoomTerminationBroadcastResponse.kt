/*
 * Models a message with one proto3 string field, reason, as an immutable Wire message, with
 * unrecognised tags carried alongside in unknownFields. The adapter's encodedSize and its forward
 * and reverse encode overloads must stay in step. Each of them skips reason when it holds the
 * empty default and always appends the unknown bytes. decode builds the instance only after every
 * tag has been consumed, and redact returns a copy with reason unchanged and no unknown fields.
 */
package media.edge

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import proto.ProtoText

class MediaRoomTerminationBroadcastResponse(
  val reason: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<MediaRoomTerminationBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is MediaRoomTerminationBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + reason.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // reason is not treated as sensitive anywhere in this file: it is printed here after
    // ProtoText.sanitize and is also kept by redact.
    result += """reason=${ProtoText.sanitize(reason)}"""
    return result.joinToString(prefix = "MediaRoomTerminationBroadcastResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<MediaRoomTerminationBroadcastResponse> = object : ProtoAdapter<MediaRoomTerminationBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      MediaRoomTerminationBroadcastResponse::class, 
      "type.googleapis.com/media.edge.MediaRoomTerminationBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: MediaRoomTerminationBroadcastResponse): Int {
        // The count starts from the unknown bytes because both encode overloads write them
        // unconditionally.
        var size = value.unknownFields.size
        if (value.reason != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.reason)
        return size
      }

      override fun encode(writer: ProtoWriter, value: MediaRoomTerminationBroadcastResponse) {
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: MediaRoomTerminationBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.reason != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.reason)
      }

      override fun decode(reader: ProtoReader): MediaRoomTerminationBroadcastResponse {
        // Starting from the same empty default the constructor uses means that, after decoding, an
        // absent tag 1 and an explicitly empty reason cannot be told apart.
        var reason: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return MediaRoomTerminationBroadcastResponse(
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // Because equals compares unknownFields, a redacted copy is not equal to an original that
      // carried unrecognised tags.
      override fun redact(value: MediaRoomTerminationBroadcastResponse): MediaRoomTerminationBroadcastResponse = MediaRoomTerminationBroadcastResponse(
        reason = value.reason,
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
