/*
 * Carries the text status sent back after a host media control action on all peers, and turns it
 * into protobuf bytes and back. The companion ADAPTER does all the wire work: encodedSize and both
 * encode methods write field 1 only when the status is non-empty, and decode rebuilds the object
 * while keeping any fields it does not recognize. equals and hashCode cover both the status and
 * those unknown bytes, while toString shows only the status.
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
 * HostMediaControlForAllPeerResponse describes the host media control response for all the peers.
 *
 * @property status status message
 */
class HostMediaControlForAllPeerResponse(
    status: String = "",
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForAllPeerResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * An empty string is the proto3 default, so it is never written, and decoding bytes without
     * field 1 gives back an empty status.
     */
    val status: String = status

    // Builders are not generated for this message.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<HostMediaControlForAllPeerResponse> = object : ProtoAdapter<HostMediaControlForAllPeerResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            HostMediaControlForAllPeerResponse::class, 
            "type.googleapis.com/media.edge.HostMediaControlForAllPeerResponse", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: HostMediaControlForAllPeerResponse): Int {
                // Counting starts from the kept unknown bytes, because encode appends them after
                // the known field. Example: status "ok" adds 1 tag byte + 1 length byte + 2 data
                // bytes = 4.
                var size = value.unknownFields.size
                if (value.status.isNotEmpty()) {
                    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
                }
                return size
            }

            override fun encode(writer: ProtoWriter, value: HostMediaControlForAllPeerResponse) {
                if (value.status.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForAllPeerResponse) {
                // The reverse writer fills its output from the end backwards, so unknown bytes go
                // in first here to land after field 1, which gives the same byte order as the
                // forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.status.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
                }
            }

            override fun decode(reader: ProtoReader): HostMediaControlForAllPeerResponse {
                var status: String? = null
                val token = reader.beginMessage()
                
                // nextTag returns -1 at the end of this message; a second field 1 overwrites the
                // first, and any other tag is buffered by readUnknownField for
                // endMessageAndGetUnknownFields.
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> status = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                
                return HostMediaControlForAllPeerResponse(
                    status = status ?: "",
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // No field is marked sensitive, so redaction keeps the status and only drops unknown
            // fields.
            override fun redact(value: HostMediaControlForAllPeerResponse): HostMediaControlForAllPeerResponse =
                HostMediaControlForAllPeerResponse(value.status, ByteString.EMPTY)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForAllPeerResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (status != other.status) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class field, and zero means not yet computed, so a hash
        // that works out to zero is computed again on every call.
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
        
        return list.joinToString(prefix = "HostMediaControlForAllPeerResponse{", separator = ", ", postfix = "}")
    }
}
