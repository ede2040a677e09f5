/*
 * Wraps an optional nested RoomParticipants message as field 1 of an immutable proto3 Wire
 * message, with unrecognised tags kept in unknownFields. Presence is tracked by null rather than
 * by a default value, and every adapter path and toString test participant for null. Encoding
 * hands the nested bytes and their size to RoomParticipants.ADAPTER. redact is the one place that
 * rewrites the nested value: it passes participant through the nested adapter's redact and also
 * clears unknownFields.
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

class PeerJoinBroadcastResponse(
  val participant: RoomParticipants? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<PeerJoinBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is PeerJoinBroadcastResponse) return false
    if (unknownFields != other.unknownFields) return false
    // Whether two participants match is decided by the equals of the nested message.
    if (participant != other.participant) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // A null participant contributes 0, so in that case the cached hash is just 37 times the
      // unknown-field hash.
      result = result * 37 + (participant?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Leaving out the key when participant is null makes an instance without a participant print
    // as PeerJoinBroadcastResponse{}; a present value is formatted by its own toString.
    if (participant != null) result += """participant=$participant"""
    return result.joinToString(prefix = "PeerJoinBroadcastResponse{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PeerJoinBroadcastResponse> = object : ProtoAdapter<PeerJoinBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      PeerJoinBroadcastResponse::class, 
      "type.googleapis.com/media.edge.PeerJoinBroadcastResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinBroadcastResponse): Int {
        var size = value.unknownFields.size
        // encodedSizeWithTag counts the tag, the length prefix and the nested body together, so it
        // must stay in line with encodeWithTag in both encode overloads.
        if (value.participant != null) size += RoomParticipants.ADAPTER.encodedSizeWithTag(1, value.participant)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinBroadcastResponse) {
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1, value.participant)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinBroadcastResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.participant != null) RoomParticipants.ADAPTER.encodeWithTag(writer, 1, value.participant)
      }

      override fun decode(reader: ProtoReader): PeerJoinBroadcastResponse {
        var participant: RoomParticipants? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // The nested message is decoded in full by its own adapter; if tag 1 repeats, the last
            // value read is the one kept.
            1 -> participant = RoomParticipants.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinBroadcastResponse(
          participant = participant,
          unknownFields = unknownFields
        )
      }

      override fun redact(value: PeerJoinBroadcastResponse): PeerJoinBroadcastResponse = PeerJoinBroadcastResponse(
        participant = value.participant?.let(RoomParticipants.ADAPTER::redact),
        unknownFields = UnknownFields.EMPTY
      )
    }
  }
}
