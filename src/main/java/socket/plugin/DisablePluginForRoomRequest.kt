/*
 * Immutable proto3 message carrying a single plugin id, with unrecognised fields kept alongside
 * it. The companion ADAPTER maps the id to tag 1 and leaves it off the wire when empty, so an
 * instance with an empty id and no unknown fields encodes to zero bytes and decodes back to an
 * equal instance. equals and hashCode use the unknown fields as well as the id.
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
import proto.wrapString

public class DisablePluginForRoomRequest(
    public val pluginId: String = "",
    unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<DisablePluginForRoomRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this always throws an AssertionError; use the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginForRoomRequest) return false
        if (unknownFields != other.unknownFields) return false
        if (pluginId != other.pluginId) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the message; 0 means not computed yet.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            // Multiplying by 37 before each add makes the result depend on field order; Int
            // overflow simply wraps.
            result = result * 37 + pluginId.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result.add("plugin_id=${wrapString(pluginId)}")
        return result.joinToString(prefix = "DisablePluginForRoomRequest{", separator = ", ", postfix
                = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<DisablePluginForRoomRequest> = object :
                ProtoAdapter<DisablePluginForRoomRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                DisablePluginForRoomRequest::class, 
                "type.googleapis.com/socket.plugin.DisablePluginForRoomRequest", 
                PROTO_3, 
                null, 
                "socket/plugin.proto"
            ) {
            override fun encodedSize(value: DisablePluginForRoomRequest): Int {
                var size = value.unknownFields.size
                // For id "room" this adds 1 tag byte, 1 length byte and 4 data bytes, 6 in total;
                // an empty id adds none.
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DisablePluginForRoomRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: DisablePluginForRoomRequest) {
                // Unknown fields go first here because the reverse writer prepends, so they end up
                // after tag 1 as in the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): DisablePluginForRoomRequest {
                var pluginId: String = ""
                val unknownFields = reader.forEachTag { tag -> 
                    when (tag) {
                        // A repeated tag 1 overwrites the earlier value; any other tag is read
                        // into the unknown fields returned by forEachTag.
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DisablePluginForRoomRequest(
                    pluginId = pluginId,
                    unknownFields = unknownFields
                )
            }

            // Only the unknown fields are discarded; the plugin id survives redaction.
            override fun redact(value: DisablePluginForRoomRequest): DisablePluginForRoomRequest =
                    DisablePluginForRoomRequest(
                pluginId = value.pluginId,
                unknownFields = UnknownFields.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
