/*
 * Carries a plugin id and an opaque byte payload, with no peer list, and converts them to and from
 * proto3 wire form through the companion ADAPTER. decode fills two locals from tags 1 and 2 and
 * gathers every other tag into unknownFields. The forward encode, the reverse encode and
 * encodedSize handle the same two fields and omit any field equal to its default. Because
 * unknownFields is written back out, tags this class does not know survive a decode and re-encode.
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

class PluginEventToRoomRequest(
  val pluginId: String = "",
  val pluginData: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToRoomRequest, Nothing>(ADAPTER, unknownFields) {

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToRoomRequest) return false
    // Unknown fields take part in equality as well as the two known fields.
    return unknownFields == other.unknownFields && pluginId == other.pluginId && pluginData == other.pluginData
  }

  override fun hashCode(): Int{
    // The hash is computed on the first call and stored in super.hashCode. A stored 0 means it has
    // not been computed yet.
    var t = super.hashCode
    if (t == 0) {
      t = unknownFields.hashCode()
      t = t * 37 + pluginId.hashCode()
      t = t * 37 + pluginData.hashCode()
      super.hashCode = t
    }
    return t
  }

  override fun toString(): String {
    val fields = mutableListOf<String>()
    fields += "plugin_id=" + sanitize(pluginId)
    // pluginData is printed through ByteString's own toString rather than through sanitize, unlike
    // the id above it.
    fields += "plugin_data=" + pluginData
    return fields.joinToString(", ", "PluginEventToRoomRequest{", "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginEventToRoomRequest> =
        object : ProtoAdapter<PluginEventToRoomRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginEventToRoomRequest::class,
            "type.googleapis.com/socket.plugin.PluginEventToRoomRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
        override fun decode(reader: ProtoReader): PluginEventToRoomRequest {
          var pluginId: String = ""
          var pluginData: ByteString = ByteString.EMPTY
          val token = reader.beginMessage()
          while(true) {
            when (val tag = reader.nextTag()) {
              -1 -> break
              1 -> pluginId = ProtoAdapter.STRING.decode(reader)
              // The payload uses tag 2 here, not tag 3 as in the peers request. If tag 2 appears
              // twice, the later value replaces the earlier one.
              2 -> pluginData = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // unknownFields must be collected only after the loop reaches the end of the message,
          // since every skipped tag is buffered until then.
          return PluginEventToRoomRequest(
            pluginId = pluginId,
            pluginData = pluginData,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        override fun encode(writer: ProtoWriter, value: PluginEventToRoomRequest) {
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
          // An empty payload is skipped, so a message with no tag 2 on the wire and one built with
          // ByteString.EMPTY encode identically.
          if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: PluginEventToRoomRequest) {
          // The reverse writer builds from the end, so the order here is the opposite of the
          // forward encode. This gives the same byte layout.
          writer.writeBytes(value.unknownFields)
          if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.pluginData)
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        }

        override fun encodedSize(value: PluginEventToRoomRequest): Int {
          var t = value.unknownFields.size
          // This mirrors encode's checks. For example, pluginId "p1" with an empty payload sizes
          // to 4 bytes: one key byte, one length byte and two characters.
          if (value.pluginId != "") t += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
          if (value.pluginData != ByteString.EMPTY) t += ProtoAdapter.BYTES.encodedSizeWithTag(2, value.pluginData)
          return t
        }

        // Keeps the known fields and drops the unknown ones.
        override fun redact(value: PluginEventToRoomRequest): PluginEventToRoomRequest =
          PluginEventToRoomRequest(
            pluginId = value.pluginId,
            pluginData = value.pluginData,
            unknownFields = ByteString.EMPTY
          )
      }

    /**
     * Fixes the Java serialization version of this class at 0.
     */
    private const val serialVersionUID: Long = 0L
  }
}
