/*
 * Immutable proto3 message naming a plugin and a list of peer ids, plus any fields the decoder did
 * not recognise. The companion ADAPTER sizes and encodes tag 1 only when the plugin id is
 * non-empty, always hands the peer list to the repeated string adapter under tag 2, and decodes by
 * appending each tag-2 string in arrival order. equals, hashCode and toString all read the same
 * two fields and the unknown fields, so a new field needs matching changes in each of them and in
 * the adapter.
 */
package socket.plugin

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import proto.wrapList
import proto.wrapSocketList
import proto.wrapString

public class DisablePluginForPeersRequest(
    public val pluginId: String = "",
    peerIds: List<String> = emptyList(),
    unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<DisablePluginForPeersRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The constructor argument passes through wrapSocketList under the proto field name before
     * being stored; equality, hashing, printing and encoding all use this stored list, not the
     * argument.
     */
    public val peerIds: List<String> = wrapSocketList("peer_ids", peerIds)

    /**
     * The builder type is Nothing, so this always throws an AssertionError; use the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForPeersRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (pluginId != other.pluginId) return false
        // List equality is order-sensitive, so the same peers in a different order make the
        // requests unequal.
        if (peerIds != other.peerIds) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the message; 0 means not computed yet.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + peerIds.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result.add("plugin_id=${wrapString(pluginId)}")
        // An empty peer list is left out of the text entirely, while plugin_id is always printed
        // even when empty.
        if (peerIds.isNotEmpty()) result.add("peer_ids=${wrapList(peerIds)}")
        return result.joinToString(prefix = "DisablePluginForPeersRequest{", separator = ", ", postfix
                = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<DisablePluginForPeersRequest> = object :
                ProtoAdapter<DisablePluginForPeersRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                DisablePluginForPeersRequest::class, 
                "type.googleapis.com/socket.plugin.DisablePluginForPeersRequest", 
                PROTO_3, 
                null, 
                "socket/plugin.proto"
            ) {
            override fun encodedSize(value: DisablePluginForPeersRequest): Int {
                var size = value.unknownFields.size
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                // No default check is needed: an empty repeated field contributes no bytes, and
                // peers "a" and "bc" add 3 + 4 = 7 bytes, one tag byte and one length byte per
                // element.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.peerIds)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DisablePluginForPeersRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: DisablePluginForPeersRequest) {
                writer.writeBytes(value.unknownFields)
                // Written before tag 1 because the reverse writer emits fields back to front,
                // giving the same order as the forward encode.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.peerIds)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): DisablePluginForPeersRequest {
                var pluginId: String = ""
                val peerIds = mutableListOf<String>()
                val unknownFields = reader.forEachTag { tag -> 
                    when (tag) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        // Each occurrence of tag 2 appends one peer, so ids keep the order in
                        // which they were read.
                        2 -> peerIds.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DisablePluginForPeersRequest(
                    pluginId = pluginId,
                    peerIds = peerIds,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are dropped; the peer list is handed back to the constructor
            // as it is.
            override fun redact(value: DisablePluginForPeersRequest): DisablePluginForPeersRequest =
                    DisablePluginForPeersRequest(
                pluginId = value.pluginId,
                peerIds = value.peerIds,
                unknownFields = UnknownFields.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
