/*
 * Pairs a plugin id with an opaque byte payload and converts them to and from protobuf bytes
 * through the companion ADAPTER. decode fills both fields from tags 1 and 2 and keeps unrecognized
 * fields as raw bytes. The two encoders and encodedSize apply the same skip rules, so the counted
 * size matches the bytes written. Unlike the other adapters, redact here builds a new instance
 * that keeps both fields and drops the unknown bytes.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.internal.sanitize
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class PluginEventResponse(
  val plugin_id: String = "",
  val plugin_data: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    // ByteString compares by content, so two distinct instances that hold the same bytes are
    // equal.
    if (plugin_data != other.plugin_data) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base class; a computed hash of 0 cannot be told apart from an empty cache, so
    // it is recomputed.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + plugin_data.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // The payload does not go through sanitize; its text comes from ByteString's own toString.
    result += """plugin_data=$plugin_data"""
    return result.joinToString(prefix = "PluginEventResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<PluginEventResponse> = object : ProtoAdapter<PluginEventResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      PluginEventResponse::class,
      "type.googleapis.com/socket.plugin.PluginEventResponse",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    )  {
      // No field of this message is redacted.
      override fun redact(value: PluginEventResponse): PluginEventResponse = PluginEventResponse(
        plugin_id = value.plugin_id,
        plugin_data = value.plugin_data,
        unknownFields = ByteString.EMPTY
      )

      override fun decode(reader: ProtoReader): PluginEventResponse {
        var plugin_id: String = ""
        // Stays at ByteString.EMPTY when tag 2 is absent, so a missing payload and one equal to ByteString.EMPTY decode
        // alike.
        var plugin_data: ByteString = ByteString.EMPTY
        // Returns a token that must be handed back to endMessageAndGetUnknownFields once the loop
        // ends.
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            // A repeated tag 2 replaces the earlier payload, so only the last one is kept.
            2 -> plugin_data = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginEventResponse(
          plugin_id = plugin_id,
          plugin_data = plugin_data,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, `value`: PluginEventResponse) {
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
        // Skipped when equal to ByteString.EMPTY, the same value decode falls back to, so a round trip keeps
        // the payload unchanged.
        if (`value`.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.plugin_data)
        // Unknown bytes go last, after the known tags, so a decoded message also writes its
        // unrecognized fields back out.
        writer.writeBytes(`value`.unknownFields)
      }

      // The reverse writer receives the fields from last to first.
      override fun encode(writer: ReverseProtoWriter, `value`: PluginEventResponse) {
        writer.writeBytes(`value`.unknownFields)
        if (`value`.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 2, `value`.plugin_data)
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
      }

      override fun encodedSize(`value`: PluginEventResponse): Int {
        // Starts from the unknown bytes, which both encoders write unchanged.
        var size = `value`.unknownFields.size
        // plugin_id "abc" adds one key byte, one length byte and three data bytes, for 5.
        size += if (`value`.plugin_id != "") ProtoAdapter.STRING.encodedSizeWithTag(1,
            `value`.plugin_id) else 0
        // This must use the same ByteString.EMPTY check as both encode methods, or the size will disagree
        // with the bytes written. Example: a 3-byte payload adds 5.
        size += if (`value`.plugin_data != ByteString.EMPTY) ProtoAdapter.BYTES.encodedSizeWithTag(2,
            `value`.plugin_data) else 0
        return size
      }
    }
  }
}
