/*
 * Wraps a single proto3 string, participant_id, in an immutable Wire message and keeps every tag
 * other than 1 in unknownFields. Reading goes through ADAPTER.decode, which loops over the tags
 * and builds the instance only once the whole message is consumed. Writing goes through
 * encodedSize and then one of the two encode overloads, and every path omits participant_id when
 * it is empty. toString passes the value through ProtoText.sanitize, and redact keeps
 * participant_id while clearing unknownFields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import bytes.UnknownFields
import proto.ProtoText

class KickPeerRequest(
  val participant_id: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<KickPeerRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickPeerRequest) return false
    // Unknown fields take part in equality, so two requests with the same participant_id but
    // different unrecognised bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${ProtoText.sanitize(participant_id)}"""
    return result.joinToString(prefix = "KickPeerRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<KickPeerRequest> = object : ProtoAdapter<KickPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickPeerRequest::class, 
      "type.googleapis.com/media.edge.KickPeerRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: KickPeerRequest): Int {
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.participant_id)
        return size
      }

      override fun encode(writer: ProtoWriter, value: KickPeerRequest) {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from the end backwards, so the unknown bytes are
      // written first here and come out after tag 1, the same layout the forward encode produces.
      override fun encode(writer: ReverseProtoWriter, value: KickPeerRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.participant_id)
      }

      override fun decode(reader: ProtoReader): KickPeerRequest {
        var participant_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 appears more than once, each read overwrites the previous one and the last
            // occurrence wins; an absent tag leaves the empty default.
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickPeerRequest(
          participant_id = participant_id,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: KickPeerRequest): KickPeerRequest = KickPeerRequest(
        participant_id = value.participant_id,
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
