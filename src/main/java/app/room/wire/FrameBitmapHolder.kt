/*
 * Encodes and decodes a participant record as four protobuf string fields. Unrecognised fields are
 * kept as raw bytes, so they survive a round trip. The encoders and the size calculation share one
 * field list, in which each value's tag is its index plus one. All three skip empty strings, which
 * decoding restores as the default. Equality and the cached hash cover the unknown bytes as well
 * as the four strings.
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

/**
 * One participant added to the room (socket/room.proto), as GetAllAddedParticipantsResponse lists
 * them: its id (tag 1), name (2), picture (3) and custom participant id (4). Empty strings are not
 * written.
 */
class FrameBitmapHolder(
  val id: String = "",
  val name: String = "",
  val picture: String = "",
  val custom_participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<FrameBitmapHolder, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FrameBitmapHolder) return false
    return unknownFields == other.unknownFields && id == other.id && name == other.name &&
        picture == other.picture && custom_participant_id == other.custom_participant_id
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + id.hashCode()
      result = result * 37 + name.hashCode()
      result = result * 37 + picture.hashCode()
      result = result * 37 + custom_participant_id.hashCode()
      // Zero in super.hashCode marks the hash as not yet computed, so the value is stored after
      // the first call.
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String =
    listOf("id=${sanitize(id)}", "name=${sanitize(name)}", "picture=${sanitize(picture)}",
        "custom_participant_id=${sanitize(custom_participant_id)}")
        .joinToString(prefix = "FrameBitmapHolder{", separator = ", ", postfix = "}")

  companion object {
    val ADAPTER: ProtoAdapter<FrameBitmapHolder> = object : ProtoAdapter<FrameBitmapHolder>(
      FieldEncoding.LENGTH_DELIMITED,
      FrameBitmapHolder::class,
      "type.googleapis.com/socket.room.Participant",
      PROTO_3,
      null,
      "socket/room.proto"
    ) {
      // Redaction hands back the same instance, unknown fields included.
      override fun redact(value: FrameBitmapHolder): FrameBitmapHolder = value

      override fun decode(reader: ProtoReader): FrameBitmapHolder {
        val fields = arrayOf("", "", "", "")
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Tags 1 to 4 land at index tag - 1, and when a tag repeats, the last value wins.
          if (tag in 1..4) fields[tag - 1] = ProtoAdapter.STRING.decode(reader) else reader.readUnknownField(tag)
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        return FrameBitmapHolder(fields[0], fields[1], fields[2], fields[3], unknownFields)
      }

      // The order of this list fixes the tags: id is 1, name is 2, picture is 3 and
      // custom_participant_id is 4.
      private fun FrameBitmapHolder.fields() = listOf(id, name, picture, custom_participant_id)

      override fun encode(writer: ProtoWriter, value: FrameBitmapHolder) {
        value.fields().forEachIndexed { i, v -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, i + 1, v) }
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: FrameBitmapHolder) {
        writer.writeBytes(value.unknownFields)
        // The reverse writer prepends, so the unknown fields go in first and then the fields from
        // 4 down to 1. That leaves tag 1 first and the unknown bytes last, as the forward encoder
        // writes them.
        value.fields().withIndex().reversed().forEach { (i, v) -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, i + 1, v) }
      }

      override fun encodedSize(value: FrameBitmapHolder): Int {
        var size = value.unknownFields.size
        // Each non-empty field costs a tag byte, a length varint and its UTF-8 bytes, so a name of
        // "Al" adds 1 + 1 + 2 = 4.
        value.fields().forEachIndexed { i, v -> if (v != "") size += ProtoAdapter.STRING.encodedSizeWithTag(i + 1, v) }
        return size
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
