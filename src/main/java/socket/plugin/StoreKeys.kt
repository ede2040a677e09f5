/*
 * Pairs a store key with an optional byte payload and supplies the Wire adapter for the pair. The
 * payload is nullable, and null means the field is absent. Wire's encodeWithTag writes nothing for
 * null, but it writes any non-null payload, even an empty one, under tag 2. Decode leaves the
 * payload null unless a tag-2 record appears, so the field's presence survives a round trip.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

/** One key of a plugin store (field 1) and, when it has one, its value (field 2). */
class StoreKeys(
  val key: String = "",
  val payload: ByteString? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<StoreKeys, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is StoreKeys && unknownFields == other.unknownFields && key == other.key && payload == other.payload

  /**
   * A null payload adds 0 to the hash; in equals, two null payloads compare equal.
   */
  override fun hashCode(): Int = (unknownFields.hashCode() * 37 + key.hashCode()) * 37 + (payload?.hashCode() ?: 0)

  /**
   * The payload is printed only when it is not null, and the key is passed through Wire's sanitize
   * first.
   */
  override fun toString(): String = "StoreKeys{key=${sanitize(key)}" + (payload?.let { ", payload=$it" } ?: "") + "}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<StoreKeys> = object : ProtoAdapter<StoreKeys>(
      FieldEncoding.LENGTH_DELIMITED, StoreKeys::class, "type.googleapis.com/socket.plugin.StoreKeys",
      PROTO_3, null, "socket/plugin.proto"
    ) {
      override fun encodedSize(value: StoreKeys): Int {
        var size = value.unknownFields.size
        if (value.key != "") size += STRING.encodedSizeWithTag(1, value.key)
        // A non-null empty payload still adds 2 bytes here (a tag byte and a zero length); a null
        // payload adds nothing.
        size += BYTES.encodedSizeWithTag(2, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: StoreKeys) {
        if (value.key != "") STRING.encodeWithTag(writer, 1, value.key)
        BYTES.encodeWithTag(writer, 2, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: StoreKeys) {
        writer.writeBytes(value.unknownFields)
        BYTES.encodeWithTag(writer, 2, value.payload)
        if (value.key != "") STRING.encodeWithTag(writer, 1, value.key)
      }

      override fun decode(reader: ProtoReader): StoreKeys {
        var key = ""
        // Starts as null rather than empty, so a message with no tag-2 record decodes with no
        // payload.
        var payload: ByteString? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> key = STRING.decode(reader)
            2 -> payload = BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return StoreKeys(key, payload, unknownFields)
      }

      // Keeps the key and the payload as they are and drops the unknown fields.
      override fun redact(value: StoreKeys): StoreKeys = StoreKeys(value.key, value.payload)
    }
  }
}
