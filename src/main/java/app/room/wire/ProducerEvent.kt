/*
 * Encodes and decodes a peer record of seven string fields and one enum. The strings travel as one
 * ordered list whose positions map to tags through STRING_TAGS. The list in strings(), the decode
 * array and the constructor order must therefore line up. Fields at their defaults are skipped on
 * the wire, and an unrecognised enum number is kept among the unknown fields instead of being
 * lost.
 */
package app.room.wire

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/**
 * One peer of the room as RoomPeersInfoResponse lists it (socket/room.proto): peer id (1), user id
 * (2), display name (3), stage (4), custom participant id (5), preset (6), picture (7) and its
 * metadata as JSON text (8). Fields at their defaults are not written.
 */
class ProducerEvent(
  val peer_id: String = "",
  val user_id: String = "",
  val display_name: String = "",
  val stage_type: StageType = StageType.STAGE_TYPE_UNSPECIFIED,
  val custom_participant_id: String = "",
  val preset_id: String = "",
  val display_picture_url: String = "",
  val metadata: String = "",
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ProducerEvent, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Order matters here: index i is written with tag STRING_TAGS[i] and decoded back into the same
   * slot.
   */
  private fun strings() = listOf(peer_id, user_id, display_name, custom_participant_id, preset_id, display_picture_url, metadata)

  override fun equals(other: Any?): Boolean =
    other is ProducerEvent && unknownFields == other.unknownFields && stage_type == other.stage_type &&
        strings() == other.strings()

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      // Hashes the list [unknownFields, stage_type, seven strings] and caches the result in
      // super.hashCode, where zero means not yet computed.
      result = (listOf(unknownFields, stage_type) + strings()).hashCode()
      super.hashCode = result
    }
    return result
  }

  /**
   * Shows only four of the fields.
   */
  override fun toString(): String =
    "ProducerEvent{peer_id=$peer_id, user_id=$user_id, display_name=$display_name, stage_type=$stage_type}"

  companion object {
    /** Tags of the string fields, in the order of [strings]. */
    private val STRING_TAGS = intArrayOf(1, 2, 3, 5, 6, 7, 8)

    val ADAPTER: ProtoAdapter<ProducerEvent> = object : ProtoAdapter<ProducerEvent>(
      FieldEncoding.LENGTH_DELIMITED,
      ProducerEvent::class,
      "type.googleapis.com/socket.room.PeerInfo",
      PROTO_3,
      null,
      "socket/room.proto"
    ) {
      override fun redact(value: ProducerEvent): ProducerEvent = value

      override fun decode(reader: ProtoReader): ProducerEvent {
        val s = arrayOf("", "", "", "", "", "", "")
        var stage = StageType.STAGE_TYPE_UNSPECIFIED
        val token = reader.beginMessage()
        while (true) {
          val tag = reader.nextTag()
          if (tag == -1) break
          // Maps a tag to its string slot. Tag 6 gives index 4, which the constructor below
          // receives as preset_id, while tag 4 is not in the table and returns -1.
          val i = STRING_TAGS.indexOf(tag)
          when {
            i >= 0 -> s[i] = ProtoAdapter.STRING.decode(reader)
            tag == 4 -> try {
              stage = StageType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // An enum number with no StageType constant is re-added as an unknown varint.
              // stage_type stays unspecified, yet the number is written back on encode.
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        val unknownFields = reader.endMessageAndGetUnknownFields(token)
        // Slots 3 to 6 follow stage in the constructor, matching tags 5 to 8.
        return ProducerEvent(s[0], s[1], s[2], stage, s[3], s[4], s[5], s[6], unknownFields)
      }

      override fun encode(writer: ProtoWriter, value: ProducerEvent) {
        value.strings().forEachIndexed { i, v -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, STRING_TAGS[i], v) }
        // The enum goes after tag 8, so the output order is 1, 2, 3, 5, 6, 7, 8, 4, then the
        // unknown bytes.
        if (value.stage_type != StageType.STAGE_TYPE_UNSPECIFIED) StageType.ADAPTER.encodeWithTag(writer, 4, value.stage_type)
        writer.writeBytes(value.unknownFields)
      }

      override fun encode(writer: ReverseProtoWriter, value: ProducerEvent) {
        writer.writeBytes(value.unknownFields)
        if (value.stage_type != StageType.STAGE_TYPE_UNSPECIFIED) StageType.ADAPTER.encodeWithTag(writer, 4, value.stage_type)
        // Prepending the strings in reverse after the enum yields the same byte order as the
        // forward encoder.
        value.strings().withIndex().reversed().forEach { (i, v) -> if (v != "") ProtoAdapter.STRING.encodeWithTag(writer, STRING_TAGS[i], v) }
      }

      override fun encodedSize(value: ProducerEvent): Int {
        var size = value.unknownFields.size
        value.strings().forEachIndexed { i, v -> if (v != "") size += ProtoAdapter.STRING.encodedSizeWithTag(STRING_TAGS[i], v) }
        if (value.stage_type != StageType.STAGE_TYPE_UNSPECIFIED) size += StageType.ADAPTER.encodedSizeWithTag(4, value.stage_type)
        return size
      }
    }

    private const val serialVersionUID: Long = 0L
  }
}
