/*
 * Carries a single participant id as a one-field proto3 message. Its companion ADAPTER writes the
 * id only when it is non-empty. decode rebuilds the message through the constructor and keeps any
 * tag other than 1 in unknownFields, so that tag survives re-encoding. equals, hashCode and
 * toString all cover the id and those unknown bytes.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

public class GlobalPeerPinningBroadcastResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val participant_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GlobalPeerPinningBroadcastResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Always throws, so instances come from the constructor, copy or decode.
   */
  public override fun newBuilder(): Nothing = throw
      UnsupportedOperationException("Builders are deprecated and only available in a compatibility lib")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GlobalPeerPinningBroadcastResponse) return false
    // Unknown bytes take part in equality, so two messages with the same id can still differ.
    if (unknownFields != other.unknownFields) return false
    if (participant_id != other.participant_id) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited field, where 0 means "unset". A real result of 0 is
    // simply recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + participant_id.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """participant_id=${sanitize(participant_id)}"""
    return result.joinToString(prefix = "GlobalPeerPinningBroadcastResponse{", separator = ", ", postfix
        = "}")
  }

  public fun copy(participant_id: String = this.participant_id, unknownFields: ByteString =
      this.unknownFields): GlobalPeerPinningBroadcastResponse =
      GlobalPeerPinningBroadcastResponse(participant_id, unknownFields)

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<GlobalPeerPinningBroadcastResponse> = object :
        ProtoAdapter<GlobalPeerPinningBroadcastResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GlobalPeerPinningBroadcastResponse::class, 
      "type.googleapis.com/media.edge.GlobalPeerPinningBroadcastResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // For example, participant_id "p1" adds 4 bytes (key byte, length byte, two characters). An
      // empty id adds nothing beyond the unknown-field size.
      public override fun encodedSize(`value`: GlobalPeerPinningBroadcastResponse): Int {
        var size = value.unknownFields.size
        if (value.participant_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.participant_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: GlobalPeerPinningBroadcastResponse):
          Unit {
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills from the end, so the calls run in the reverse of the forward encode, and
      // unknown fields still come out last.
      public override fun encode(writer: ReverseProtoWriter,
          `value`: GlobalPeerPinningBroadcastResponse): Unit {
        writer.writeBytes(value.unknownFields)
        if (value.participant_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.participant_id)
      }

      public override fun decode(reader: ProtoReader): GlobalPeerPinningBroadcastResponse {
        var participant_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag 1 overwrites the earlier value. Every other tag is kept by
            // readUnknownField.
            1 -> participant_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GlobalPeerPinningBroadcastResponse(
          participant_id = participant_id,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared. The participant id is kept as it is.
      public override
          fun redact(`value`: GlobalPeerPinningBroadcastResponse): GlobalPeerPinningBroadcastResponse
          = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
