/*
 * Defines a proto3 Wire message with no declared fields, so its whole content is whatever
 * unknownFields holds. On decode, the companion ADAPTER passes every tag to readUnknownField. Both
 * encode overloads write those bytes back unchanged, so any fields it receives pass through a
 * decode and re-encode intact.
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

class PeerJoinCompleteRequest(
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<PeerJoinCompleteRequest, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinCompleteRequest) return false
    if (unknownFields != other.unknownFields) return false
    return true
  }

  /**
   * With no fields of its own, the hash is simply the unknown-field hash, and unlike the other
   * messages it is not cached in super.hashCode.
   */
  override fun hashCode(): Int = unknownFields.hashCode()

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Nothing is ever added to the list, so this always returns PeerJoinCompleteRequest{}.
    return result.joinToString(prefix = "PeerJoinCompleteRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PeerJoinCompleteRequest> = object : ProtoAdapter<PeerJoinCompleteRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinCompleteRequest::class, 
      "type.googleapis.com/media.edge.PeerJoinCompleteRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinCompleteRequest): Int {
        var size = value.unknownFields.size
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinCompleteRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinCompleteRequest) {
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteRequest {
        // Every tag counts as unknown here; the when has only an else branch, which routes each
        // tag to readUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinCompleteRequest(
          unknownFields = unknownFields
        )
      }

      // The redacted result has the same content as PeerJoinCompleteRequest() built with its
      // defaults, because UnknownFields.EMPTY is also the constructor default.
      override fun redact(value: PeerJoinCompleteRequest): PeerJoinCompleteRequest = PeerJoinCompleteRequest(
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
