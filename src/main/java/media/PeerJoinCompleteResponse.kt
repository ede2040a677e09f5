/*
 * Wraps the list of participants sent when a join completes as a proto3 message, with a Wire
 * adapter that writes each entry under field 1. The constructor stores a read-only copy of the
 * list, so equals and hashCode compare its contents. An empty list writes no bytes for field 1.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import media.edge.RoomParticipants
import okio.ByteString

/** The room a peer has finished joining: the participants already in it (field 1). */
class PeerJoinCompleteResponse(
  participants: List<RoomParticipants> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PeerJoinCompleteResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Later changes to the list passed in do not reach this copy.
   */
  val participants: List<RoomParticipants> = immutableCopyOf("participants", participants)

  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is PeerJoinCompleteResponse && unknownFields == other.unknownFields && participants == other.participants

  override fun hashCode(): Int = (unknownFields.hashCode()) * 37 + participants.hashCode()

  override fun toString(): String = "PeerJoinCompleteResponse{participants=$participants}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PeerJoinCompleteResponse> = object : ProtoAdapter<PeerJoinCompleteResponse>(
      FieldEncoding.LENGTH_DELIMITED, PeerJoinCompleteResponse::class, "type.googleapis.com/media.PeerJoinCompleteResponse", PROTO_3, null, "media/client_edge.proto"
    ) {
      override fun encodedSize(value: PeerJoinCompleteResponse): Int {
        var size = value.unknownFields.size
        // The repeated adapter adds one tag, length and body per entry, and adds 0 when there are
        // no entries.
        size += RoomParticipants.ADAPTER.asRepeated().encodedSizeWithTag(1, value.participants)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PeerJoinCompleteResponse) {
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: PeerJoinCompleteResponse) {
        writer.writeBytes(value.unknownFields)
        // With a single field, writing it after the unknown fields in reverse still places the
        // entries first in the output.
        RoomParticipants.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.participants)
      }

      override fun decode(reader: ProtoReader): PeerJoinCompleteResponse {
        val participants = mutableListOf<RoomParticipants>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Each occurrence of tag 1 appends one participant, so the list keeps the order of the
            // wire.
            1 -> participants.add(RoomParticipants.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PeerJoinCompleteResponse(participants, unknownFields = unknownFields)
      }

      // Keeps the participants as they are and drops the unknown fields by leaving them at the
      // default.
      override fun redact(value: PeerJoinCompleteResponse): PeerJoinCompleteResponse = PeerJoinCompleteResponse(value.participants)
    }
  }
}
