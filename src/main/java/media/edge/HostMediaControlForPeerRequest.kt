/*
 * Carries one host media control request: a participant id plus audio, video and screen share
 * flags, and converts it to and from protobuf bytes. ADAPTER writes field 1 for the id and fields
 * 2 to 4 for the flags, and skips any field still at its proto3 default (empty string or false).
 * decode fills nullable locals from whichever tags arrive, then falls back to those same defaults.
 * Unknown tags are kept as raw bytes, re-emitted by encode, and included in equals and hashCode.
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
 * HostMediaControlForPeerRequest describes the host media control request for a single peer.
 *
 * @param participant_id id of the participant the control applies to.
 * @property audio audio flag.
 * @property video video flag.
 * @property screenShare screen share flag, serialized as scree_share.
 */
class HostMediaControlForPeerRequest(
    participant_id: String = "",
    audio: Boolean = false,
    video: Boolean = false,
    screenShare: Boolean = false,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<HostMediaControlForPeerRequest, Nothing>(ADAPTER, unknownFields) {
    /**
     * The constructor parameter is participant_id, but the property is participantId; decode and
     * redact pass it by name or by position to match.
     */
    val participantId: String = participant_id

    val audio: Boolean = audio

    val video: Boolean = video

    /**
     * toString labels this flag scree_share; the wire uses only field number 4, so the label does
     * not affect encoding.
     */
    val screenShare: Boolean = screenShare

    // Builders are not generated for this message.
    override fun newBuilder(): Nothing = throw AssertionError()

    companion object {
        private const val serialVersionUID: Long = 0L

        val ADAPTER: ProtoAdapter<HostMediaControlForPeerRequest> = object : ProtoAdapter<HostMediaControlForPeerRequest>(
            FieldEncoding.LENGTH_DELIMITED, 
            HostMediaControlForPeerRequest::class, 
            "type.googleapis.com/media.edge.HostMediaControlForPeerRequest", 
            Syntax.PROTO_3, 
            null, 
            "media/client_edge.proto"
        ) {
            override fun encodedSize(value: HostMediaControlForPeerRequest): Int {
                // Only true flags add to the size. Example: participantId "p1" with only audio
                // true gives (1 tag + 1 length + 2) + (1 tag + 1 value byte) = 6 bytes, plus any
                // unknown bytes.
                var size = value.unknownFields.size
                if (value.participantId.isNotEmpty()) {
                    size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participantId)
                }
                if (value.audio) {
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.audio)
                }
                if (value.video) {
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.video)
                }
                if (value.screenShare) {
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.screenShare)
                }
                return size
            }

            // The fields are written in ascending tag order, then the unknown bytes. encodedSize
            // must apply the same skip rules, or the length prefix written for an enclosing
            // message would not match.
            override fun encode(writer: ProtoWriter, value: HostMediaControlForPeerRequest) {
                if (value.participantId.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                }
                if (value.audio) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
                }
                if (value.video) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
                }
                if (value.screenShare) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
                }
                writer.writeBytes(value.unknownFields)
            }

            override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForPeerRequest) {
                // The reverse writer builds its output back to front, so the calls run in the
                // opposite order (unknown bytes, then tag 4 down to tag 1) to give the same bytes
                // as the forward encode.
                writer.writeBytes(value.unknownFields)
                if (value.screenShare) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.screenShare)
                }
                if (value.video) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.video)
                }
                if (value.audio) {
                    ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.audio)
                }
                if (value.participantId.isNotEmpty()) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participantId)
                }
            }

            override fun decode(reader: ProtoReader): HostMediaControlForPeerRequest {
                // The locals start as null so the decoder can tell an absent field apart; any
                // field still null after the loop becomes its default in the constructor call
                // below.
                var participantId: String? = null
                var audio: Boolean? = null
                var video: Boolean? = null
                var screenShare: Boolean? = null
                val token = reader.beginMessage()
                
                // If a tag appears more than once, the last value read wins; a tag the decoder
                // does not know is stored by readUnknownField instead of causing an error.
                while (true) {
                    val tag = reader.nextTag()
                    when (tag) {
                        -1 -> break
                        1 -> participantId = ProtoAdapter.STRING.decode(reader)
                        2 -> audio = ProtoAdapter.BOOL.decode(reader)
                        3 -> video = ProtoAdapter.BOOL.decode(reader)
                        4 -> screenShare = ProtoAdapter.BOOL.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                
                // Missing fields become "" and false, so a message decoded from empty input equals
                // a freshly built default request.
                return HostMediaControlForPeerRequest(
                    participant_id = participantId ?: "",
                    audio = audio ?: false,
                    video = video ?: false,
                    screenShare = screenShare ?: false,
                    unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            // Redaction copies all four values and only drops the unknown bytes, since no field is
            // marked as sensitive.
            override fun redact(value: HostMediaControlForPeerRequest): HostMediaControlForPeerRequest =
                HostMediaControlForPeerRequest(value.participantId, value.audio, value.video, value.screenShare, ByteString.EMPTY)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is HostMediaControlForPeerRequest) return false
        // Unknown fields take part in equality, so two requests with the same values but different
        // unrecognized bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        if (participantId != other.participantId) return false
        if (audio != other.audio) return false
        if (video != other.video) return false
        if (screenShare != other.screenShare) return false
        return true
    }

    override fun hashCode(): Int {
        // The hash is cached in the base class field, where zero means not yet computed. Each
        // field is folded in with a multiplier of 37, in constructor order.
        var h = super.hashCode
        if (h == 0) {
            h = unknownFields.hashCode()
            h = h * 37 + participantId.hashCode()
            h = h * 37 + audio.hashCode()
            h = h * 37 + video.hashCode()
            h = h * 37 + screenShare.hashCode()
            super.hashCode = h
        }
        return h
    }

    override fun toString(): String {
        val list = mutableListOf<String>()
        // sanitize is applied to the text value only; the boolean flags are printed as they are.
        list += "participant_id=${sanitize(participantId)}"
        list += "audio=$audio"
        list += "video=$video"
        list += "scree_share=$screenShare"
        
        return list.joinToString(prefix = "HostMediaControlForPeerRequest{", separator = ", ", postfix = "}")
    }
}
