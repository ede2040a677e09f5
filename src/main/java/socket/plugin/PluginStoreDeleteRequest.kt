/*
 * Identifies a plugin store by plugin id and store name, and converts the pair to and from proto3
 * wire form through the companion ADAPTER. decode reads tags 1 and 2 into locals and keeps any
 * other tag as unknownFields. The forward encode, the reverse encode and encodedSize each skip an
 * empty string. As a result, a request with both names empty and no unknown fields encodes to zero
 * bytes. Unknown fields are written after the known ones, so they are preserved across a round
 * trip.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginStoreDeleteRequest(
  val pluginId: String = "",
  val storeName: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreDeleteRequest, Nothing>(ADAPTER, unknownFields) {

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginStoreDeleteRequest) return false
    // Two requests with the same names but different unknown bytes are not equal.
    return unknownFields == other.unknownFields && pluginId == other.pluginId && storeName == other.storeName
  }

  override fun hashCode(): Int{
    // The hash is computed once and stored in super.hashCode. A stored 0 means it has not been
    // computed yet, so it is computed again.
    var t = super.hashCode
    if (t == 0) {
      t = unknownFields.hashCode()
      t = t * 37 + pluginId.hashCode()
      t = t * 37 + storeName.hashCode()
      super.hashCode = t
    }
    return t
  }

  override fun toString(): String {
    val fields = mutableListOf<String>()
    fields += "plugin_id=" + sanitize(pluginId)
    // Both names are printed even when empty, each passed through sanitize.
    fields += "store_name=" + sanitize(storeName)
    return fields.joinToString(", ", "PluginStoreDeleteRequest{", "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginStoreDeleteRequest> =
        object : ProtoAdapter<PluginStoreDeleteRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginStoreDeleteRequest::class,
            "type.googleapis.com/socket.plugin.PluginStoreDeleteRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
        override fun decode(reader: ProtoReader): PluginStoreDeleteRequest {
          var pluginId: String = ""
          var storeName: String = ""
          val token = reader.beginMessage()
          while(true) {
            when (val tag = reader.nextTag()) {
              -1 -> break
              1 -> pluginId = ProtoAdapter.STRING.decode(reader)
              // If tag 2 appears twice, the later value replaces the earlier one.
              2 -> storeName = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // The unknown fields are collected only after the loop has reached the end of the
          // message.
          return PluginStoreDeleteRequest(
            pluginId = pluginId,
            storeName = storeName,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        override fun encode(writer: ProtoWriter, value: PluginStoreDeleteRequest) {
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
          if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
          // Unknown fields go after the known tags, as the raw bytes that were read.
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: PluginStoreDeleteRequest) {
          // The reverse writer fills from the end, so tag 2 is written before tag 1 to come out in
          // ascending order.
          writer.writeBytes(value.unknownFields)
          if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        }

        override fun encodedSize(value: PluginStoreDeleteRequest): Int {
          var t = value.unknownFields.size
          // Both checks match encode. For example, pluginId "ab" and storeName "s" size to (1+1+2)
          // + (1+1+1) = 7 bytes.
          if (value.pluginId != "") t += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
          if (value.storeName != "") t += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
          return t
        }

        // Keeps the known fields and drops the unknown ones.
        override fun redact(value: PluginStoreDeleteRequest): PluginStoreDeleteRequest =
          PluginStoreDeleteRequest(
            pluginId = value.pluginId,
            storeName = value.storeName,
            unknownFields = ByteString.EMPTY
          )
      }

    /**
     * Fixes the Java serialization version of this class at 0.
     */
    private const val serialVersionUID: Long = 0L
  }
}
