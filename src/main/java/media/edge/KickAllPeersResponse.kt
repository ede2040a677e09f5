/*
 * Holds one proto3 string field, status, as an immutable Wire message, and keeps any fields it
 * does not recognise in unknownFields so they survive a decode and re-encode. The Message base is
 * built with the companion ADAPTER. In that adapter, encodedSize, both encode overloads and decode
 * agree that status travels as tag 1 and is left out when empty. redact copies status but drops
 * the unknown fields.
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

class KickAllPeersResponse(
  val status: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<KickAllPeersResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * No builder type is declared (Nothing), so any call to newBuilder throws AssertionError; build
   * a changed copy through the constructor instead.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is KickAllPeersResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (status != other.status) return false
    return true
  }

  override fun hashCode(): Int {
    // super.hashCode serves as a cache in which 0 means not yet computed, so a hash that really
    // comes out as 0 is recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=${ProtoText.sanitize(status)}"""
    return result.joinToString(prefix = "KickAllPeersResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<KickAllPeersResponse> = object :
        ProtoAdapter<KickAllPeersResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      KickAllPeersResponse::class, 
      "type.googleapis.com/media.edge.KickAllPeersResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: KickAllPeersResponse): Int {
        var size = value.unknownFields.size
        // Skipping the empty string follows proto3 default semantics and must match encode, or a
        // length prefix written from this size would be wrong; for status "ok" the size grows by 1
        // tag byte + 1 length byte + 2 bytes = 4.
        if (value.status != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.status)
        return size
      }

      override fun encode(writer: ProtoWriter, value: KickAllPeersResponse) {
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
        // The preserved unknown bytes are written after tag 1, which is why encodedSize starts
        // from their size.
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: KickAllPeersResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.status != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): KickAllPeersResponse {
        var status: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return KickAllPeersResponse(
          status = status,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared, so status keeps its full text in the redacted copy.
      override fun redact(value: KickAllPeersResponse): KickAllPeersResponse = KickAllPeersResponse(
        status = value.status,
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
