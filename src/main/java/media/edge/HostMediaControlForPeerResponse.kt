/*
 * Carries the text status sent back after a host media control action on a single peer, and
 * encodes and decodes it as a proto3 message. ADAPTER emits field 1 only when the status is
 * non-empty, decode restores an empty string when the field is absent, and any tags it does not
 * know travel along in unknownFields. Those unknown bytes are written back out after the status
 * and are counted by equals and hashCode.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * HostMediaControlForPeerResponse describes the host media control response for a single peer.
 *
 * @property status status message
 */
class HostMediaControlForPeerResponse(
    status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForPeerResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * Holds "" both when the sender left the status empty and when field 1 was missing, because
     * proto3 does not tell these two cases apart.
     */
    val status: String = status

    // Builders are not generated for this message.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<HostMediaControlForPeerResponse> = object : ProtoAdapter<HostMediaControlForPeerResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            HostMediaControlForPeerResponse::class, 
            "type.googleapis.com/media.edge.HostMediaControlForPeerResponse", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: HostMediaControlForPeerResponse): Int {
                // The size must match what encode writes. Example: status "done" gives 1 tag byte
                // + 1 length byte + 4 data bytes = 6, plus the unknown bytes.
                var size = value.unknownFields.size
                if (value.status.isNotEmpty()) {
                    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
                }
                return size
            }

            override fun encode(writer: ProtoWriter, value: HostMediaControlForPeerResponse) {
                if (value.status.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForPeerResponse) {
                // The reverse writer builds output back to front, so the unknown bytes are written
                // first to end up after field 1.
                writer.writeBytes(value.unknownFields)
                if (value.status.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }
            }

            override fun decode(reader: ProtoReader): HostMediaControlForPeerResponse {
                var status: String? = null
                val token = reader.beginMessage()
                
                // The loop ends when nextTag returns -1; a repeated field 1 keeps the last value,
                // and other tags go to readUnknownField so they can be re-encoded later.
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> status = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                
                return HostMediaControlForPeerResponse(
                    status = status ?: "",
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // No field is marked sensitive, so the status is kept and only the unknown bytes are
            // cleared.
            override fun redact(value: HostMediaControlForPeerResponse): HostMediaControlForPeerResponse =
                HostMediaControlForPeerResponse(value.status, ByteString.EMPTY)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForPeerResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        // The result is cached in the base class field; zero is read as not yet computed, so a
        // real hash of zero is computed again each time.
        var h = super.hashCode
        if (h == 0) {
            h = unknownFields.hashCode()
            h = h * 37 + status.hashCode()
            super.hashCode = h
        }
        return h
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        list += "status=${sanitize(status)}"
        
        return list.joinToString(prefix = "HostMediaControlForPeerResponse{", separator = ", ", postfix = "}")
    }
}
