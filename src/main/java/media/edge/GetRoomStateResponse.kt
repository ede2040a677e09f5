/*
 * Holds a room's state as an immutable protobuf message: a title, a lock flag, identifiers, the
 * current peer, an optional recording flag with the recorder's id, and a list of pinned peer ids.
 * The companion ADAPTER converts between objects and bytes. decode gathers field values from a
 * ProtoReader and passes them to the constructor. encodedSize and both encode methods read the
 * properties back out in tag order. equals, hashCode and toString cover the same fields plus
 * unknownFields, and copy rebuilds through the constructor, so every instance is made the same
 * way.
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
import com.squareup.wire.`internal`.immutableCopyOf
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Five non-null fields treat their proto3 default ("" or false) as "not set". is_recording and
 * recorder_participant_id are nullable, so a missing value can be told apart from a sent false or
 * empty string.
 */
public class GetRoomStateResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 0,
  )
  public val display_title: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 1,
  )
  public val locked_mode: Boolean = false,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 2,
  )
  public val room_uuid: String = "",
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 3,
  )
  public val room_name: String = "",
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 4,
  )
  public val current_peer_id: String = "",
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    schemaIndex = 5,
  )
  public val is_recording: Boolean? = null,
  @field:WireField(
    tag = 7,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    schemaIndex = 6,
  )
  public val recorder_participant_id: String? = null,
  pinned_peer_ids: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<GetRoomStateResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Declared in the body rather than the constructor so that the incoming list can go through
   * immutableCopyOf before it is stored. The repeated label means one tag-8 record per element.
   */
  @field:WireField(
    tag = 8,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED,
    schemaIndex = 7,
  )
  public val pinned_peer_ids: List<String> = immutableCopyOf("pinned_peer_ids", pinned_peer_ids)

  /**
   * Always throws, so instances come only from the constructor, copy or decode.
   */
  public override fun newBuilder(): Nothing = throw
      UnsupportedOperationException("Builders are deprecated and only available in a compatibility lib")

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GetRoomStateResponse) return false
    // Unknown fields count toward equality, so two messages with equal known values but different
    // unrecognized bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (display_title != other.display_title) return false
    if (locked_mode != other.locked_mode) return false
    if (room_uuid != other.room_uuid) return false
    if (room_name != other.room_name) return false
    if (current_peer_id != other.current_peer_id) return false
    if (is_recording != other.is_recording) return false
    if (recorder_participant_id != other.recorder_participant_id) return false
    if (pinned_peer_ids != other.pinned_peer_ids) return false
    return true
  }

  public override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means "not yet computed". A
    // message whose hash really is 0 is recomputed on each call, which costs time but gives the
    // same answer because the message is immutable.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + display_title.hashCode()
      result = result * 37 + locked_mode.hashCode()
      result = result * 37 + room_uuid.hashCode()
      result = result * 37 + room_name.hashCode()
      result = result * 37 + current_peer_id.hashCode()
      // A null optional adds 0, but the multiply by 37 still runs, so each field keeps its
      // position in the sum.
      result = result * 37 + (is_recording?.hashCode() ?: 0)
      result = result * 37 + (recorder_participant_id?.hashCode() ?: 0)
      result = result * 37 + pinned_peer_ids.hashCode()
      hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    // Non-null fields are always listed, even at their default, and their strings pass through
    // sanitize.
    result += """display_title=${sanitize(display_title)}"""
    result += """locked_mode=$locked_mode"""
    result += """room_uuid=${sanitize(room_uuid)}"""
    result += """room_name=${sanitize(room_name)}"""
    result += """current_peer_id=${sanitize(current_peer_id)}"""
    // Optionals appear only when non-null and the list only when non-empty, so a message holding
    // only defaults prints five entries.
    if (is_recording != null) result += """is_recording=$is_recording"""
    if (recorder_participant_id != null)
        result += """recorder_participant_id=${sanitize(recorder_participant_id)}"""
    if (pinned_peer_ids.isNotEmpty()) result += """pinned_peer_ids=${sanitize(pinned_peer_ids)}"""
    return result.joinToString(prefix = "GetRoomStateResponse{", separator = ", ", postfix = "}")
  }

  /**
   * Every argument defaults to the current value, so copy(locked_mode = true) changes one field
   * and keeps the rest.
   */
  public fun copy(
    display_title: String = this.display_title,
    locked_mode: Boolean = this.locked_mode,
    room_uuid: String = this.room_uuid,
    room_name: String = this.room_name,
    current_peer_id: String = this.current_peer_id,
    is_recording: Boolean? = this.is_recording,
    recorder_participant_id: String? = this.recorder_participant_id,
    pinned_peer_ids: List<String> = this.pinned_peer_ids,
    unknownFields: ByteString = this.unknownFields,
  ): GetRoomStateResponse =
      GetRoomStateResponse(display_title, locked_mode, room_uuid, room_name, current_peer_id,
      is_recording, recorder_participant_id, pinned_peer_ids, unknownFields)

  public companion object {
    // @JvmField makes ADAPTER a static field for Java callers. The superclass arguments give
    // length-delimited encoding, the type URL, proto3 syntax and the source .proto path.
    @JvmField
    public val ADAPTER: ProtoAdapter<GetRoomStateResponse> = object :
        ProtoAdapter<GetRoomStateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      GetRoomStateResponse::class, 
      "type.googleapis.com/media.edge.GetRoomStateResponse", 
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      // Must agree with encode byte for byte. For example, display_title "Lobby" adds 7 bytes (one
      // key byte for tag 1, one length byte, five characters), and locked_mode true adds 2.
      public override fun encodedSize(`value`: GetRoomStateResponse): Int {
        var size = value.unknownFields.size
        // Defaults are skipped here and in both encode methods, so "" or false costs no bytes and
        // decodes back to the same default.
        if (value.display_title != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.display_title)
        if (value.locked_mode != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2,
            value.locked_mode)
        if (value.room_uuid != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3,
            value.room_uuid)
        if (value.room_name != "") size += ProtoAdapter.STRING.encodedSizeWithTag(4,
            value.room_name)
        if (value.current_peer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(5,
            value.current_peer_id)
        // These have no default check. A null adds nothing, while a present false or "" is still
        // counted, which keeps presence on the wire. An empty list adds nothing.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.is_recording)
        size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.recorder_participant_id)
        size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.pinned_peer_ids)
        return size
      }

      // Writes fields in ascending tag order, then appends unknownFields so that unrecognized
      // bytes are passed on unchanged.
      public override fun encode(writer: ProtoWriter, `value`: GetRoomStateResponse): Unit {
        if (value.display_title != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.display_title)
        if (value.locked_mode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
            value.locked_mode)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.room_uuid)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_name)
        if (value.current_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.current_peer_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_recording)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorder_participant_id)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinned_peer_ids)
        writer.writeBytes(value.unknownFields)
      }

      // This writer fills its buffer from the end, so the calls run in the reverse of the forward
      // encode. Unknown fields are written first here and therefore land last, giving the same
      // bytes.
      public override fun encode(writer: ReverseProtoWriter, `value`: GetRoomStateResponse): Unit {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.pinned_peer_ids)
        ProtoAdapter.STRING.encodeWithTag(writer, 7, value.recorder_participant_id)
        ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.is_recording)
        if (value.current_peer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 5,
            value.current_peer_id)
        if (value.room_name != "") ProtoAdapter.STRING.encodeWithTag(writer, 4, value.room_name)
        if (value.room_uuid != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.room_uuid)
        if (value.locked_mode != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2,
            value.locked_mode)
        if (value.display_title != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.display_title)
      }

      // Locals start at the constructor's defaults, so absent tags yield proto3 defaults and null
      // optionals.
      public override fun decode(reader: ProtoReader): GetRoomStateResponse {
        var display_title: String = ""
        var locked_mode: Boolean = false
        var room_uuid: String = ""
        var room_name: String = ""
        var current_peer_id: String = ""
        var is_recording: Boolean? = null
        var recorder_participant_id: String? = null
        val pinned_peer_ids = mutableListOf<String>()
        // forEachTag loops to the end of the message and returns the bytes of every tag handed to
        // readUnknownField, which become unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A scalar tag seen twice keeps its later value. Tag 8 appends instead, so three tag-8
            // records give a three-element list in arrival order.
            1 -> display_title = ProtoAdapter.STRING.decode(reader)
            2 -> locked_mode = ProtoAdapter.BOOL.decode(reader)
            3 -> room_uuid = ProtoAdapter.STRING.decode(reader)
            4 -> room_name = ProtoAdapter.STRING.decode(reader)
            5 -> current_peer_id = ProtoAdapter.STRING.decode(reader)
            6 -> is_recording = ProtoAdapter.BOOL.decode(reader)
            7 -> recorder_participant_id = ProtoAdapter.STRING.decode(reader)
            8 -> pinned_peer_ids.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return GetRoomStateResponse(
          display_title = display_title,
          locked_mode = locked_mode,
          room_uuid = room_uuid,
          room_name = room_name,
          current_peer_id = current_peer_id,
          is_recording = is_recording,
          recorder_participant_id = recorder_participant_id,
          pinned_peer_ids = pinned_peer_ids,
          unknownFields = unknownFields
        )
      }

      // No field is marked for redaction, so only unknownFields is cleared and every known value
      // is kept.
      public override fun redact(`value`: GetRoomStateResponse): GetRoomStateResponse =
          value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
