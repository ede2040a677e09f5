/*
 * Pairs a plugin id with the enabled_by string and converts both to and from protobuf bytes
 * through the companion ADAPTER. Both fields are proto3 strings with a default of "". decode
 * starts each field at "", and the encoders and encodedSize skip a field equal to "", so an empty
 * value costs no bytes and decodes back unchanged. EnablePluginsResponse decodes and encodes
 * values of this type as the elements of its plugin list.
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

class EnablePluginResponse(
  val plugin_id: String = "",
  val enabled_by: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginResponse) return false
    // Unknown bytes take part in equality along with both strings.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (enabled_by != other.enabled_by) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the base class after the first call, with 0 as the not-computed marker.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + enabled_by.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Both strings are always listed, even when empty, and each goes through sanitize first.
    result += """plugin_id=${sanitize(plugin_id)}"""
    result += """enabled_by=${sanitize(enabled_by)}"""
    return result.joinToString(prefix = "EnablePluginResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<EnablePluginResponse> = object : ProtoAdapter<EnablePluginResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginResponse::class,
      "type.googleapis.com/socket.plugin.EnablePluginResponse",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    )  {
      // Fields may arrive in any order; each tag is matched on its own, and a missing one keeps
      // "".
      // No field of this message is redacted.
      override fun redact(value: EnablePluginResponse): EnablePluginResponse = value

      override fun decode(reader: ProtoReader): EnablePluginResponse {
        var plugin_id: String = ""
        var enabled_by: String = ""
        val unknownFields = reader.beginMessage()
        // The loop ends when nextTag returns -1 at the end of the message; the token from
        // beginMessage must then go to endMessageAndGetUnknownFields to collect the skipped
        // fields.
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            2 -> enabled_by = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginResponse(
          plugin_id = plugin_id,
          enabled_by = enabled_by,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginResponse) {
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
        // Example: plugin_id "abc" with enabled_by "" writes only tag 1, which takes five bytes,
        // and nothing for tag 2.
        if (`value`.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.enabled_by)
        writer.writeBytes(`value`.unknownFields)
      }

      // The reverse writer receives the fields from last to first.
      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginResponse) {
        writer.writeBytes(`value`.unknownFields)
        if (`value`.enabled_by != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, `value`.enabled_by)
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
      }

      override fun encodedSize(`value`: EnablePluginResponse): Int {
        // Counts the same bytes the encoders write: for plugin_id "ab" and enabled_by "xyz" with
        // no unknown fields this is 0 + 4 + 5 = 9.
        var size = `value`.unknownFields.size
        size += if (`value`.plugin_id != "") ProtoAdapter.STRING.encodedSizeWithTag(1,
            `value`.plugin_id) else 0
        size += if (`value`.enabled_by != "") ProtoAdapter.STRING.encodedSizeWithTag(2,
            `value`.enabled_by) else 0
        return size
      }
    }
  }
}
