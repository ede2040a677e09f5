/*
 * Holds a plugin id, a list of peer ids and an opaque byte payload, and converts them to and from
 * protobuf wire form through the ADAPTER in the companion object. decode reads tagged fields into
 * locals and builds an instance. The two encode methods and encodedSize write or measure the same
 * three fields, skipping an empty id or payload as proto3 defaults. Tags not handled here are kept
 * as unknownFields and written back, so they survive a decode and re-encode. All fields are
 * read-only, which lets hashCode be computed once and stored.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class PluginEventToPeersRequest(
  val pluginId: String = "",
  peerIds: List<String> = emptyList(),
  val pluginData: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginEventToPeersRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Copied through immutableCopyOf, so later changes to the caller's list do not reach this
   * message or its stored hash.
   */
  val peerIds: List<String> = immutableCopyOf("peer_ids", peerIds)

  // Builders are not generated for this message.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PluginEventToPeersRequest) return false
    // Unknown fields count toward equality, so two requests with the same peers and payload but
    // different unrecognised bytes are not equal.
    return unknownFields == other.unknownFields && pluginId == other.pluginId && peerIds == other.peerIds && pluginData == other.pluginData
  }

  override fun hashCode(): Int{
    // super.hashCode stays 0 until the first call, and the result is then stored and reused. This
    // holds only because no field can change after construction.
    var t = super.hashCode
    if (t == 0) {
      t = unknownFields.hashCode()
      t = t * 37 + pluginId.hashCode()
      t = t * 37 + peerIds.hashCode()
      t = t * 37 + pluginData.hashCode()
      super.hashCode = t
    }
    return t
  }

  override fun toString(): String {
    val fields = mutableListOf<String>()
    fields += "plugin_id=" + sanitize(pluginId)
    // An empty peer list is left out of the text, while plugin_id is printed even when it is
    // empty.
    if (peerIds.isNotEmpty()) fields += "peer_ids=" + sanitize(peerIds)
    fields += "plugin_data=" + pluginData
    return fields.joinToString(", ", "PluginEventToPeersRequest{", "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<PluginEventToPeersRequest> =
        object : ProtoAdapter<PluginEventToPeersRequest>(
            FieldEncoding.LENGTH_DELIMITED,
            PluginEventToPeersRequest::class,
            "type.googleapis.com/socket.plugin.PluginEventToPeersRequest",
            Syntax.PROTO_3,
            null,
            "socket/plugin.proto"
        ) {
        override fun decode(reader: ProtoReader): PluginEventToPeersRequest {
          var pluginId: String = ""
          val peerIds: MutableList<String> = mutableListOf()
          var pluginData: ByteString = ByteString.EMPTY
          val token = reader.beginMessage()
          while(true) {
            when (val tag = reader.nextTag()) {
              -1 -> break
              1 -> pluginId = ProtoAdapter.STRING.decode(reader)
              // Each tag 2 entry appends one id, so ids keep their wire order and duplicates are
              // kept.
              2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
              3 -> pluginData = ProtoAdapter.BYTES.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          // endMessageAndGetUnknownFields closes the scope opened by beginMessage. It must come
          // after the loop has consumed every tag, because it returns the bytes skipped by
          // readUnknownField.
          return PluginEventToPeersRequest(
            pluginId = pluginId,
            peerIds = peerIds,
            pluginData = pluginData,
            unknownFields = reader.endMessageAndGetUnknownFields(token)
          )
        }

        override fun encode(writer: ProtoWriter, value: PluginEventToPeersRequest) {
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
          // No emptiness check is needed, because the repeated adapter writes nothing for an empty
          // list. Each id gets its own tag, so ["x","yz"] takes (1+1+1) + (1+1+2) = 7 bytes.
          ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
          if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.pluginData)
          writer.writeBytes(value.unknownFields)
        }

        override fun encode(writer: ReverseProtoWriter, value: PluginEventToPeersRequest) {
          // The reverse writer fills from the end, so fields are written last to first. The output
          // then reads as tag 1, tag 2, tag 3, and then the unknown fields.
          writer.writeBytes(value.unknownFields)
          if (value.pluginData != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.pluginData)
          ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
          if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        }

        override fun encodedSize(value: PluginEventToPeersRequest): Int {
          var t = value.unknownFields.size
          // This must skip exactly the fields that encode skips. For example, pluginId "ab" adds 1
          // key byte + 1 length byte + 2 characters = 4.
          if (value.pluginId != "") t += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
          t += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peerIds)
          if (value.pluginData != ByteString.EMPTY) t += ProtoAdapter.BYTES.encodedSizeWithTag(3, value.pluginData)
          return t
        }

        // Keeps the known fields and drops the unknown ones.
        override fun redact(value: PluginEventToPeersRequest): PluginEventToPeersRequest =
          PluginEventToPeersRequest(
            pluginId = value.pluginId,
            peerIds = value.peerIds,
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
