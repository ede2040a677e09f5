/*
 * Holds a session description's type and SDP text as a proto3 message, and reads and writes it as
 * protobuf through the Wire adapter below. Empty strings are left off the wire and decode back as
 * empty. Tags it does not know are kept as unknownFields.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

/** A session description carried by the media messages: its type (offer or answer), field 1, and the SDP text, field 2. */
class Description(
  val type: String = "",
  val sdp: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<Description, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances come from the constructor, and this builder always throws AssertionError.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is Description && unknownFields == other.unknownFields && type == other.type && sdp == other.sdp

  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      // Combines the unknown fields, the type and the sdp with factor 37 and caches the result in
      // the base field, so a hash of 0 is recomputed each time.
      result = (unknownFields.hashCode() * 37 + type.hashCode()) * 37 + sdp.hashCode()
      hashCode = result
    }
    return result
  }

  /**
   * Both strings pass through Wire's sanitize before they go into the text.
   */
  override fun toString(): String = "Description{type=${sanitize(type)}, sdp=${sanitize(sdp)}}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Description> = object : ProtoAdapter<Description>(
      FieldEncoding.LENGTH_DELIMITED, Description::class, "type.googleapis.com/media.Description",
      PROTO_3, null, "media/client_edge.proto"
    ) {
      override fun encodedSize(value: Description): Int {
        var size = value.unknownFields.size
        if (value.type != "") size += STRING.encodedSizeWithTag(1, value.type)
        if (value.sdp != "") size += STRING.encodedSizeWithTag(2, value.sdp)
        return size
      }

      override fun encode(writer: ProtoWriter, value: Description) {
        if (value.type != "") STRING.encodeWithTag(writer, 1, value.type)
        if (value.sdp != "") STRING.encodeWithTag(writer, 2, value.sdp)
        writer.writeBytes(value.unknownFields)
      }

      // The sdp goes before the type here because the reverse writer prepends, which gives the
      // forward order of type, sdp, then unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: Description) {
        writer.writeBytes(value.unknownFields)
        if (value.sdp != "") STRING.encodeWithTag(writer, 2, value.sdp)
        if (value.type != "") STRING.encodeWithTag(writer, 1, value.type)
      }

      override fun decode(reader: ProtoReader): Description {
        var type = ""
        var sdp = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> type = STRING.decode(reader)
            2 -> sdp = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Description(type, sdp, unknownFields)
      }

      // Keeps the type and the sdp and empties the unknown fields.
      override fun redact(value: Description): Description = Description(value.type, value.sdp, ByteString.EMPTY)
    }
  }
}
