/*
 * Wraps a single plugin ID in a proto3 message and supplies its Wire adapter. An empty ID is left
 * off the wire, so the encoded message can be zero bytes long and still decodes back to an empty
 * ID. Unknown fields are kept across decode and encode and count in equality.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** Asks the room to remove a plugin (field 1). */
class RemovePluginRequest(
  val pluginId: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RemovePluginRequest, Nothing>(ADAPTER, unknownFields) {


  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is RemovePluginRequest && unknownFields == other.unknownFields && pluginId == other.pluginId

  override fun hashCode(): Int = (unknownFields.hashCode()) * 37 + pluginId.hashCode()

  override fun toString(): String = "RemovePluginRequest{pluginId=$pluginId}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<RemovePluginRequest> = object : ProtoAdapter<RemovePluginRequest>(
      FieldEncoding.LENGTH_DELIMITED, RemovePluginRequest::class, "type.googleapis.com/socket.plugin.RemovePluginRequest", PROTO_3, null, "socket/plugin.proto"
    ) {
      override fun encodedSize(value: RemovePluginRequest): Int {
        var size = value.unknownFields.size
        // For pluginId "abc" this adds 5 bytes: a tag byte, a length byte and three characters.
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        return size
      }

      override fun encode(writer: ProtoWriter, value: RemovePluginRequest) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields are written first because this writer fills from the end, which places them
      // after field 1, just as the forward encode does.
      override fun encode(writer: ReverseProtoWriter, value: RemovePluginRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): RemovePluginRequest {
        var pluginId: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, the last value wins.
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RemovePluginRequest(pluginId, unknownFields = unknownFields)
      }

      // Keeps the ID and drops the unknown fields.
      override fun redact(value: RemovePluginRequest): RemovePluginRequest = RemovePluginRequest(value.pluginId)
    }
  }
}
