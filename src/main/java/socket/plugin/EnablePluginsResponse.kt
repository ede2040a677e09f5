/*
 * Wraps a list of EnablePluginResponse messages and converts it to and from protobuf bytes through
 * the companion ADAPTER, which hands each element to EnablePluginResponse.ADAPTER. decode appends
 * one element for each tag 1 occurrence. The encoders write each element as its own
 * length-prefixed tag 1 entry, and unrecognized fields are kept and written after the list.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class EnablePluginsResponse(
  plugins: List<EnablePluginResponse> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginsResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Set in the class body so the constructor argument goes through immutableCopyOf before equals,
   * hashCode, toString or the adapter read it.
   */
  val plugins: List<EnablePluginResponse> = immutableCopyOf("plugins", plugins)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginsResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (plugins != other.plugins) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugins.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Elements print through their own toString, and an empty list prints as
    // EnablePluginsResponse{}.
    if (plugins.isNotEmpty()) result += """plugins=$plugins"""
    return result.joinToString(prefix = "EnablePluginsResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<EnablePluginsResponse> = object : ProtoAdapter<EnablePluginsResponse>(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginsResponse::class,
      "type.googleapis.com/socket.plugin.EnablePluginsResponse",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    )  {
      // No field of this message is redacted.
      override fun redact(value: EnablePluginsResponse): EnablePluginsResponse = value

      override fun decode(reader: ProtoReader): EnablePluginsResponse {
        val plugins = mutableListOf<EnablePluginResponse>()
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            // Each occurrence decodes one nested message and appends it, so the order and any
            // duplicates follow the input.
            1 -> plugins.add(EnablePluginResponse.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginsResponse(
          plugins = plugins,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginsResponse) {
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, `value`.plugins)
        writer.writeBytes(`value`.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginsResponse) {
        // Unknown bytes are handed to the reverse writer first, so they end up after the list, as
        // in the forward encoder.
        writer.writeBytes(`value`.unknownFields)
        EnablePluginResponse.ADAPTER.asRepeated().encodeWithTag(writer, 1, `value`.plugins)
      }

      override fun encodedSize(`value`: EnablePluginsResponse): Int {
        var size = `value`.unknownFields.size
        // Each element adds its key byte, its length varint and its own encoded size; one element
        // with plugin_id "p" is 3 bytes inside, so it counts 5 here.
        size += EnablePluginResponse.ADAPTER.asRepeated().encodedSizeWithTag(1, `value`.plugins)
        return size
      }
    }
  }
}
