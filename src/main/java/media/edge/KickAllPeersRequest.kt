/*
 * A request with no declared fields that asks for all peers to be kicked. On the wire it has no
 * known fields, so encodedSize and both encode methods deal only with the unknown bytes, and
 * decode routes every tag into them. equals and hashCode depend only on those bytes.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

/**
 * KickAllPeersRequest describes a request to kick all peers.
 */
class KickAllPeersRequest(
    unknownFields: ByteString = ByteString.EMPTY
) : Message<KickAllPeersRequest, Nothing>(ADAPTER, unknownFields) {

    // Builders are not generated for this message.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<KickAllPeersRequest> = object : ProtoAdapter<KickAllPeersRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            KickAllPeersRequest::class, 
            "type.googleapis.com/media.edge.KickAllPeersRequest", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            // With no declared fields, the size is exactly the length of the kept unknown bytes,
            // which is zero for a default instance.
            override fun encodedSize(value: KickAllPeersRequest): Int {
                return value.unknownFields.size
            }

            override fun encode(writer: ProtoWriter, value: KickAllPeersRequest) {
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: KickAllPeersRequest) {
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): KickAllPeersRequest {
                // Every tag reaches the else branch, so all incoming fields are stored as unknown
                // bytes and can be written out again unchanged.
                val token = reader.beginMessage()
                
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        else -> reader.readUnknownField(tag)
                    }
                }
                
                return KickAllPeersRequest(
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // Redaction leaves an instance with no content, equal to the default instance.
            override fun redact(value: KickAllPeersRequest): KickAllPeersRequest =
                KickAllPeersRequest(ByteString.EMPTY)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is KickAllPeersRequest) return false
        if (unknownFields != other.unknownFields) return false
        return true
    }

    /**
     * Unlike the other messages, this hash is not cached in the base class field; it is recomputed
     * from the unknown bytes on each call.
     */
    override fun hashCode(): Int = unknownFields.hashCode()

    override fun toString(): String {
        val list = mutableListOf<String>()
        
        // The list stays empty, so this always prints KickAllPeersRequest{} whatever unknown bytes
        // were received.
        return list.joinToString(prefix = "KickAllPeersRequest{", separator = ", ", postfix = "}")
    }
}
