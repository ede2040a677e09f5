/*
 * Immutable proto3 message reporting a plugin id and who disabled it, both strings, plus any
 * fields the decoder did not recognise. The companion ADAPTER maps pluginId to tag 1 and
 * disabledBy to tag 2, skipping either when empty, and decode starts both at empty so an absent
 * tag reads back as an empty string. equals, hashCode and toString all read both fields, so adding
 * a field means changing each of them and the adapter.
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

public class DisablePluginResponse(
    public val pluginId: String = "",
    public val disabledBy: String = "",
    unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<DisablePluginResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The builder type is Nothing, so this always throws; create instances with the constructor.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DisablePluginResponse) return false
        // Unrecognised bytes count toward equality, so otherwise identical responses with
        // different unknown fields are unequal.
        if (unknownFields != other.unknownFields) return false
        if (pluginId != other.pluginId) return false
        if (disabledBy != other.disabledBy) return false
        return true
    }

    override fun hashCode(): Int {
        // Cached in the message; 0 means not computed yet.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + pluginId.hashCode()
            result = result * 37 + disabledBy.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        result.add("plugin_id=${wrapString(pluginId)}")
        // Both fields are always printed, even when empty, unlike the encoder, which omits empty
        // strings.
        result.add("disabled_by=${wrapString(disabledBy)}")
        return result.joinToString(prefix = "DisablePluginResponse{", separator = ", ", postfix = "}")
    }

    public companion object {
        public val ADAPTER: ProtoAdapter<DisablePluginResponse> = object :
                ProtoAdapter<DisablePluginResponse>(
                FieldEncoding.LENGTH_DELIMITED, 
                DisablePluginResponse::class, 
                "type.googleapis.com/socket.plugin.DisablePluginResponse", 
                PROTO_3, 
                null, 
                "socket/plugin.proto"
            ) {
            override fun encodedSize(value: DisablePluginResponse): Int {
                var size = value.unknownFields.size
                if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
                // Example: pluginId "p1" with an empty disabledBy gives 1 + 1 + 2 = 4 bytes plus
                // the unknown fields; the empty disabledBy adds nothing.
                if (value.disabledBy != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.disabledBy)
                return size
            }

            override fun encode(writer: ProtoWriter, value: DisablePluginResponse) {
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
                if (value.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabledBy)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: DisablePluginResponse) {
                writer.writeBytes(value.unknownFields)
                // Tag 2 is written before tag 1 because the reverse writer works back to front, so
                // the output matches the forward encode.
                if (value.disabledBy != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.disabledBy)
                if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
            }

            override fun decode(reader: ProtoReader): DisablePluginResponse {
                var pluginId: String = ""
                var disabledBy: String = ""
                val unknownFields = reader.forEachTag { tag -> 
                    when (tag) {
                        1 -> pluginId = ProtoAdapter.STRING.decode(reader)
                        // A later tag 2 replaces an earlier one; unrecognised tags are kept
                        // through readUnknownField.
                        2 -> disabledBy = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return DisablePluginResponse(
                    pluginId = pluginId,
                    disabledBy = disabledBy,
                    unknownFields = unknownFields
                )
            }

            // Both strings are copied across; only the unknown fields are dropped.
            override fun redact(value: DisablePluginResponse): DisablePluginResponse = DisablePluginResponse(
                pluginId = value.pluginId,
                disabledBy = value.disabledBy,
                unknownFields = UnknownFields.EMPTY
            )
        }

        private const val serialVersionUID: Long = 0L
    }
}
