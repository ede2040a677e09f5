/*
 * Holds one recording id string and encodes it as proto3 field 1 through the companion ADAPTER,
 * which also measures, decodes and redacts it. An empty id is the proto3 default and is neither
 * counted nor written, so a message without tag 1 decodes to an empty id. Other tags are kept as
 * unknown fields and written after the id.
 */
package proto

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax

/** A recording's start, stop or pause as the socket service broadcasts it: the recording's id (field 1). */
class RecordingBroadcast(
  val recordingId: String = "",
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<RecordingBroadcast, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "RecordingBroadcast{recording_id=$recordingId}"

  companion object {
    fun adapter(): ProtoAdapter<RecordingBroadcast> = ADAPTER

    @JvmField
    val ADAPTER: ProtoAdapter<RecordingBroadcast> = object : ProtoAdapter<RecordingBroadcast>(
      FieldEncoding.LENGTH_DELIMITED, RecordingBroadcast::class,
      "type.googleapis.com/socket.room.RecordingBroadcast", Syntax.PROTO_3, null, "socket/room.proto"
    ) {
      // This must agree with encode, since the size feeds length prefixes: an id of 3 ASCII
      // characters takes 1 tag byte + 1 length byte + 3 = 5 bytes, plus the unknown fields.
      override fun encodedSize(value: RecordingBroadcast): Int =
        value.unknownFields.size + if (value.recordingId != "") STRING.encodedSizeWithTag(1, value.recordingId) else 0

      override fun encode(writer: ProtoWriter, value: RecordingBroadcast) {
        if (value.recordingId != "") STRING.encodeWithTag(writer, 1, value.recordingId)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): RecordingBroadcast {
        var recordingId = ""
        val unknownFields = reader.forEachTag { tag ->
          if (tag == 1) recordingId = STRING.decode(reader) else reader.readUnknownField(tag)
        }
        return RecordingBroadcast(recordingId, unknownFields)
      }

      // Keeps the id but drops the unknown fields.
      override fun redact(value: RecordingBroadcast): RecordingBroadcast = RecordingBroadcast(value.recordingId)
    }
  }
}
