/*
 * Carries a single plugin id and converts it to and from protobuf bytes through the companion
 * ADAPTER. Decoding, forward and reverse encoding, and sizing all follow one rule: the id goes
 * under tag 1 only when it is not empty. Any unrecognized fields are kept as raw bytes and written
 * back after it.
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

class EnablePluginForRoomRequest(
  val plugin_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * This always throws, because the builder type is Nothing; a new instance comes only from the
   * constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForRoomRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    return true
  }

  override fun hashCode(): Int {
    // Computed once and stored in the base class; a hash of 0 looks uncached, so it is rebuilt on
    // every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    return result.joinToString(prefix = "EnablePluginForRoomRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<EnablePluginForRoomRequest> = object : ProtoAdapter<EnablePluginForRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginForRoomRequest::class,
      "type.googleapis.com/socket.plugin.EnablePluginForRoomRequest",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    )  {
      // No field of this message is redacted.
      override fun redact(value: EnablePluginForRoomRequest): EnablePluginForRoomRequest = value

      // Reads tags until nextTag returns -1. If tag 1 appears more than once the last value wins,
      // and an absent tag 1 leaves the id as "".
      override fun decode(reader: ProtoReader): EnablePluginForRoomRequest {
        var plugin_id: String = ""
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForRoomRequest(
          plugin_id = plugin_id,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginForRoomRequest) {
        // An empty id is skipped, and decode maps that back to "", so a round trip leaves the
        // message unchanged; an id "abc" costs one key byte, one length byte and three data bytes.
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
        writer.writeBytes(`value`.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForRoomRequest) {
        // Unknown bytes go in first because this writer builds the output backwards, which leaves
        // them after tag 1 as in the forward encoder.
        writer.writeBytes(`value`.unknownFields)
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
      }

      override fun encodedSize(`value`: EnablePluginForRoomRequest): Int {
        var size = `value`.unknownFields.size
        size += if (`value`.plugin_id != "") ProtoAdapter.STRING.encodedSizeWithTag(1,
            `value`.plugin_id) else 0
        return size
      }
    }
  }
}
