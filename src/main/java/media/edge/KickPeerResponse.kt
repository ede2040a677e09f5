/*
 * Carries a single status string as an immutable proto3 Wire message and keeps unrecognised tags
 * in unknownFields. The companion ADAPTER handles both directions. decode reads tag 1 into status
 * and hands every other tag to readUnknownField. encodedSize and the encode overloads write status
 * under tag 1 only when it is non-empty, followed by the preserved bytes, so a default instance
 * adds nothing for status.
 */
package media.edge

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import proto.ProtoText

class KickPeerResponse(
  val status: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<KickPeerResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickPeerResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // Example: with unknown-field hash u and status hash s, the stored value is 37u + s; an
      // empty status adds 0 because the empty string hashes to 0.
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // The status key is added unconditionally, so it appears even for the default value; the text
    // after it is whatever ProtoText.sanitize returns.
    result += """status=${ProtoText.sanitize(status)}"""
    return result.joinToString(prefix = "KickPeerResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<KickPeerResponse> = object : ProtoAdapter<KickPeerResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickPeerResponse::class, 
      "type.googleapis.com/media.edge.KickPeerResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: KickPeerResponse): Int {
        var size = value.unknownFields.size
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, value: KickPeerResponse) {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: KickPeerResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): KickPeerResponse {
        var status: String = ""
        // forEachTag runs the loop until the message ends and returns what readUnknownField
        // collected, and that becomes the new instance's unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickPeerResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: KickPeerResponse): KickPeerResponse = KickPeerResponse(
        status = value.status,
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
