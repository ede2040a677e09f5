/*
 * Holds a plugin id and a list of peer ids, and converts them to and from protobuf bytes through
 * the companion ADAPTER. decode reads tags until the message ends, keeps the last plugin_id,
 * appends every peer id in arrival order and saves unrecognized fields as raw bytes. Both encode
 * methods and encodedSize write or count the same fields back, and the unknown bytes come last in
 * forward order. There is no builder, so a changed message is made by calling the constructor
 * again.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class EnablePluginForPeersRequest(
  val plugin_id: String = "",
  peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<EnablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Calling this always throws, because the message declares Nothing as its builder type.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Set in the class body so the constructor argument goes through immutableCopyOf before any
   * member reads it; equals, hashCode, toString and the adapter all use this property.
   */
  val peer_ids: List<String> = immutableCopyOf("peer_ids", peer_ids)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EnablePluginForPeersRequest) return false
    // Unknown bytes count too, so two messages with equal known fields but different unrecognized
    // data are unequal.
    if (unknownFields != other.unknownFields) return false
    if (plugin_id != other.plugin_id) return false
    if (peer_ids != other.peer_ids) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the base class field, where 0 means not yet computed, so a hash that
    // is itself 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + plugin_id.hashCode()
      result = result * 37 + peer_ids.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """plugin_id=${sanitize(plugin_id)}"""
    // plugin_id is always printed, even when empty, while an empty peer list is left out.
    if (peer_ids.isNotEmpty()) result += """peer_ids=${sanitize(peer_ids)}"""
    return result.joinToString(prefix = "EnablePluginForPeersRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    val ADAPTER: ProtoAdapter<EnablePluginForPeersRequest> = object : ProtoAdapter<EnablePluginForPeersRequest>(
      FieldEncoding.LENGTH_DELIMITED,
      EnablePluginForPeersRequest::class,
      "type.googleapis.com/socket.plugin.EnablePluginForPeersRequest",
      Syntax.PROTO_3,
      null,
      "socket/plugin.proto"
    )  {
      // No field of this message is redacted.
      override fun redact(value: EnablePluginForPeersRequest): EnablePluginForPeersRequest = value

      override fun decode(reader: ProtoReader): EnablePluginForPeersRequest {
        var plugin_id: String = ""
        val peer_ids = mutableListOf<String>()
        val unknownFields = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          when (tag) {
            1 -> plugin_id = ProtoAdapter.STRING.decode(reader)
            // Each tag 2 occurrence adds one entry, so duplicates are kept and the order follows
            // the input.
            2 -> peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return EnablePluginForPeersRequest(
          plugin_id = plugin_id,
          peer_ids = peer_ids,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      override fun encode(writer: ProtoWriter, `value`: EnablePluginForPeersRequest) {
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
        // Every element is written under its own tag 2, and an empty list writes nothing; for
        // peers "a" and "bc" this is 3 + 4 = 7 bytes.
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peer_ids)
        writer.writeBytes(`value`.unknownFields)
      }

      // The reverse writer receives the fields from last to first.
      override fun encode(writer: ReverseProtoWriter, `value`: EnablePluginForPeersRequest) {
        writer.writeBytes(`value`.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, `value`.peer_ids)
        if (`value`.plugin_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, `value`.plugin_id)
      }

      override fun encodedSize(`value`: EnablePluginForPeersRequest): Int {
        var size = `value`.unknownFields.size
        size += if (`value`.plugin_id != "") ProtoAdapter.STRING.encodedSizeWithTag(1,
            `value`.plugin_id) else 0
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, `value`.peer_ids)
        return size
      }
    }
  }
}
