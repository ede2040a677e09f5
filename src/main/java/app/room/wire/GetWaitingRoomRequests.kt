/*
 * Wraps a repeated list of WaitingRoomRequest messages under tag 1. Each element's encoding, size
 * and decoding go through WaitingRoomRequest.ADAPTER. Unknown fields are kept as raw bytes and
 * written after the list, and the list itself is stored as an immutable copy.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

/** The room's waiting-room requests (field 1, repeated), as the host receives them. */
class GetWaitingRoomRequests(
  requests: List<WaitingRoomRequest> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetWaitingRoomRequests, Nothing>(ADAPTER, unknownFields) {
  val requests: List<WaitingRoomRequest> = immutableCopyOf("requests", requests)

  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is GetWaitingRoomRequests && unknownFields == other.unknownFields && requests == other.requests

  /**
   * Computed on every call from the unknown bytes and the list, which compares its requests in
   * order.
   */
  override fun hashCode(): Int = unknownFields.hashCode() * 37 + requests.hashCode()

  override fun toString(): String = "GetWaitingRoomRequests{requests=$requests}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GetWaitingRoomRequests> = object : ProtoAdapter<GetWaitingRoomRequests>(
      FieldEncoding.LENGTH_DELIMITED, GetWaitingRoomRequests::class,
      "type.googleapis.com/socket.room.GetWaitingRoomRequests", PROTO_3, null, "socket/room.proto"
    ) {
      // Each request is its own length-delimited entry. The size is therefore the sum, over all
      // requests, of a tag byte, a length varint and the request's own encoded size.
      override fun encodedSize(value: GetWaitingRoomRequests): Int =
        value.unknownFields.size + WaitingRoomRequest.ADAPTER.asRepeated().encodedSizeWithTag(1, value.requests)

      override fun encode(writer: ProtoWriter, value: GetWaitingRoomRequests) {
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: GetWaitingRoomRequests) {
        writer.writeBytes(value.unknownFields)
        WaitingRoomRequest.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.requests)
      }

      override fun decode(reader: ProtoReader): GetWaitingRoomRequests {
        val requests = mutableListOf<WaitingRoomRequest>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // Requests are appended in wire order, and each occurrence of tag 1 adds one element.
            1 -> requests.add(WaitingRoomRequest.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetWaitingRoomRequests(requests, unknownFields)
      }

      // Unknown fields are dropped, while the requests are kept as they are without redacting each
      // one.
      override fun redact(value: GetWaitingRoomRequests): GetWaitingRoomRequests = GetWaitingRoomRequests(value.requests)
    }
  }
}
