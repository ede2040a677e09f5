/*
 * Carries two lists of peer id strings, audio peers and compulsory peers, and converts them to and
 * from protobuf bytes. ADAPTER writes each element of audioPeers under tag 1 and each element of
 * compulsoryPeers under tag 2, so an empty list writes nothing. decode appends every occurrence of
 * those tags in the order read, then hands both lists to the constructor together with any unknown
 * bytes. equals and hashCode compare the lists element by element, and toString leaves out a list
 * when it is empty.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * SelectedPeersResponse carries the audio peers and the compulsory peers.
 *
 * @param audio_peers Audio peers.
 * @param compulsory_peers Compulsory peers.
 */
class SelectedPeersResponse(
    audio_peers: List<String> = emptyList(),
    compulsory_peers: List<String> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SelectedPeersResponse, Nothing>(ADAPTER, unknownFields) {
    /**
     * The first argument to immutableCopyOf is the field name; the list passed to the constructor
     * is stored through this call rather than assigned directly.
     */
    val audioPeers: List<String> = immutableCopyOf("audio_peers", audio_peers)

    val compulsoryPeers: List<String> = immutableCopyOf("compulsory_peers", compulsory_peers)

    // Builders are not generated for this message.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<SelectedPeersResponse> = object : ProtoAdapter<SelectedPeersResponse>(
            FieldEncoding.LENGTH_DELIMITED, 
            SelectedPeersResponse::class, 
            "type.googleapis.com/media.edge.SelectedPeersResponse", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: SelectedPeersResponse): Int {
                var size = value.unknownFields.size
                // A repeated string field has no packed form, so each element is sized with its
                // own tag. Example: audioPeers ["a", "bc"] gives (1+1+1) + (1+1+2) = 7 bytes.
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.audioPeers)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.compulsoryPeers)
                return size
            }

            override fun encode(writer: ProtoWriter, value: SelectedPeersResponse) {
                // All of field 1 is written before field 2, then the unknown bytes; element order
                // in each list is kept on the wire.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audioPeers)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsoryPeers)
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: SelectedPeersResponse) {
                writer.writeBytes(value.unknownFields)
                // The reverse writer fills output back to front, so field 2 is written before
                // field 1 to give the same final order as the forward encode.
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.compulsoryPeers)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.audioPeers)
            }

            override fun decode(reader: ProtoReader): SelectedPeersResponse {
                val audioPeers = mutableListOf<String>()
                val compulsoryPeers = mutableListOf<String>()
                val token = reader.beginMessage()
                
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        // Each tag holds one element, so ids are appended in arrival order;
                        // duplicates are kept, and tags 1 and 2 may arrive interleaved without
                        // mixing the two lists.
                        1 -> audioPeers.add(ProtoAdapter.STRING.decode(reader))
                        2 -> compulsoryPeers.add(ProtoAdapter.STRING.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                
                return SelectedPeersResponse(
                    audio_peers = audioPeers,
                    compulsory_peers = compulsoryPeers,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // Both lists are kept as they are, since neither is marked sensitive; only the unknown
            // bytes are dropped.
            override fun redact(value: SelectedPeersResponse): SelectedPeersResponse =
                SelectedPeersResponse(value.audioPeers, value.compulsoryPeers, ByteString.EMPTY)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SelectedPeersResponse) return false
        if (unknownFields != other.unknownFields) return false
        if (audioPeers != other.audioPeers) return false
        if (compulsoryPeers != other.compulsoryPeers) return false
        return true
    }

    override fun hashCode(): Int {
        var h = super.hashCode
        if (h == 0) {
            h = unknownFields.hashCode()
            // List hashes depend on element order, so the same ids in a different order give a
            // different hash and also fail equals.
            h = h * 37 + audioPeers.hashCode()
            h = h * 37 + compulsoryPeers.hashCode()
            super.hashCode = h
        }
        return h
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        // Empty lists are left out, so a default instance prints as SelectedPeersResponse{}.
        if (audioPeers.isNotEmpty()) list += "audio_peers=${sanitize(audioPeers)}"
        if (compulsoryPeers.isNotEmpty()) list += "compulsory_peers=${sanitize(compulsoryPeers)}"
        
        return list.joinToString(prefix = "SelectedPeersResponse{", separator = ", ", postfix = "}")
    }
}
