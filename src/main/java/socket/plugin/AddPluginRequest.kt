/*
 * Immutable proto3 message holding a plugin id and a staggered flag, plus any fields the decoder
 * did not recognise. The companion ADAPTER does all the wire work: encodedSize and both encode
 * overloads skip fields still at their proto3 default, while decode rebuilds an instance from tags
 * 1 and 2 and keeps other tags as unknown fields. equals, hashCode and toString read the same two
 * fields, so a new field must be added in each of them and in the adapter.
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

public class AddPluginRequest(
    public val pluginId: String = "",
    public val staggered: Boolean = false,
    unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<AddPluginRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so no builder exists and calling this always throws; build
     * instances with the constructor instead.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AddPluginRequest) return false
        // Unknown fields take part in equality, so two requests with the same id and flag but
        // different unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (pluginId != other.pluginId) return false
        if (staggered != other.staggered) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the message; 0 means not computed yet.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + staggered.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result.add("plugin_id=${wrapString(pluginId)}")
        result.add("staggered=$staggered")
        return result.joinToString(prefix = "AddPluginRequest{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<AddPluginRequest> = object :
                ProtoAdapter<AddPluginRequest>(
                FieldEncoding.LENGTH_DELIMITED, 
                AddPluginRequest::class, 
                "type.googleapis.com/socket.plugin.AddPluginRequest", 
                PROTO_3, 
                null, 
                "socket/plugin.proto"
            ) {
            override fun encodedSize(value: AddPluginRequest): Int {
                var size = value.unknownFields.size
                // Proto3 leaves defaults off the wire: an empty id adds nothing, while id "ab"
                // adds one tag byte, one length byte and two data bytes, 4 in total.
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                if (value.staggered != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.staggered)
                return size
            }

            override fun encode(writer: ProtoWriter, value: AddPluginRequest) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
                writer.writeBytes(value.unknownFields)
            }

            // The reverse writer fills its buffer from the end, so fields go in last to first and
            // the bytes come out in the same order as the forward encode above.
            override fun encode(writer: ReverseProtoWriter, value: AddPluginRequest) {
                writer.writeBytes(value.unknownFields)
                if (value.staggered != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.staggered)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): AddPluginRequest {
                var pluginId: String = ""
                var staggered: Boolean = false
                val unknownFields = reader.forEachTag { tag -> 
                    when (tag) {
                        // If tag 1 appears more than once, the last value read wins.
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        2 -> staggered = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AddPluginRequest(
                    pluginId = pluginId,
                    staggered = staggered,
                    unknownFields = unknownFields
                )
            }

            // Both declared fields are kept; only the unknown fields are dropped.
            override fun redact(value: AddPluginRequest): AddPluginRequest = AddPluginRequest(
                pluginId = value.pluginId,
                staggered = value.staggered,
                unknownFields = UnknownFields.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
