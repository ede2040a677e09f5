/*
 * Holds a room join request (room id, host flag, advertised address and an optional location) as a
 * proto3 message, with a Wire adapter that maps them to fields 1 to 4. Each field is left off the
 * wire when it is empty, false or null, and decoding fills in those defaults again. The location
 * goes through GeoLocation's own adapter, and unrecognised tags are kept in unknownFields.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import media.edge.GeoLocation
import okio.ByteString

/** Joins a peer to a media room (field 1), as host or not (2), reachable at its address (3), from where it is (4). */
class JoinRoomRequest(
  val roomId: String = "",
  val isHost: Boolean = false,
  val advertisableAddress: String = "",
  val location: GeoLocation? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<JoinRoomRequest, Nothing>(ADAPTER, unknownFields) {


  /**
   * The builder path always throws, and copies come from the constructor.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is JoinRoomRequest && unknownFields == other.unknownFields && roomId == other.roomId && isHost == other.isHost && advertisableAddress == other.advertisableAddress && location == other.location

  /**
   * Computed afresh on each call from all five values with factor 37, where a null location counts
   * as 0.
   */
  override fun hashCode(): Int = ((((unknownFields.hashCode()) * 37 + roomId.hashCode()) * 37 + isHost.hashCode()) * 37 + advertisableAddress.hashCode()) * 37 + (location?.hashCode() ?: 0)

  /**
   * Prints every field, showing a null location as null.
   */
  override fun toString(): String = "JoinRoomRequest{roomId=$roomId, isHost=$isHost, advertisableAddress=$advertisableAddress, location=$location}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<JoinRoomRequest> = object : ProtoAdapter<JoinRoomRequest>(
      FieldEncoding.LENGTH_DELIMITED, JoinRoomRequest::class, "type.googleapis.com/media.JoinRoomRequest", PROTO_3, null, "media/client_edge.proto"
    ) {
      override fun encodedSize(value: JoinRoomRequest): Int {
        var size = value.unknownFields.size
        if (value.roomId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.roomId)
        // Only a true host flag adds bytes: 1 for the tag and 1 for the value.
        if (value.isHost != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.isHost)
        if (value.advertisableAddress != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.advertisableAddress)
        if (value.location != null) size += GeoLocation.ADAPTER.encodedSizeWithTag(4, value.location)
        return size
      }

      override fun encode(writer: ProtoWriter, value: JoinRoomRequest) {
        if (value.roomId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.roomId)
        if (value.isHost != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.isHost)
        if (value.advertisableAddress != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.advertisableAddress)
        if (value.location != null) GeoLocation.ADAPTER.encodeWithTag(writer, 4, value.location)
        writer.writeBytes(value.unknownFields)
      }

      // Fields go from 4 down to 1 after the unknown fields because the reverse writer prepends,
      // so the final bytes read fields 1, 2, 3 and 4, then the unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: JoinRoomRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.location != null) GeoLocation.ADAPTER.encodeWithTag(writer, 4, value.location)
        if (value.advertisableAddress != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.advertisableAddress)
        if (value.isHost != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.isHost)
        if (value.roomId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.roomId)
      }

      override fun decode(reader: ProtoReader): JoinRoomRequest {
        var roomId: String = ""
        var isHost: Boolean = false
        var advertisableAddress: String = ""
        var location: GeoLocation? = null
        // Each known tag overwrites its variable, so a repeated tag keeps its last value, and any
        // other tag goes into the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> roomId = ProtoAdapter.STRING.decode(reader)
            2 -> isHost = ProtoAdapter.BOOL.decode(reader)
            3 -> advertisableAddress = ProtoAdapter.STRING.decode(reader)
            4 -> location = GeoLocation.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return JoinRoomRequest(roomId, isHost, advertisableAddress, location, unknownFields = unknownFields)
      }

      // The copy keeps all four fields, and its unknown fields take the constructor default of
      // empty.
      override fun redact(value: JoinRoomRequest): JoinRoomRequest = JoinRoomRequest(value.roomId, value.isHost, value.advertisableAddress, value.location)
    }
  }
}
