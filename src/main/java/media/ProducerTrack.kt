/*
 * Links a track id to the producer and stream it belongs to, as three proto3 string fields handled
 * by the companion ADAPTER. Each string is written only when non-empty, and decoding starts every
 * field at the empty string. An empty id and a missing one therefore read back the same. Size,
 * forward encoding and reverse encoding share that rule, and unknown fields are always placed
 * after the known tags in the output.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class ProducerTrack(
  public val track_id: String = "",
  public val producer_id: String = "",
  public val stream_id: String = "",
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerTrack, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerTrack) return false
    // Unknown fields count toward equality, so two tracks with identical ids differ if one kept
    // extra tags from decoding.
    if (unknownFields != other.unknownFields) return false
    if (track_id != other.track_id) return false
    if (producer_id != other.producer_id) return false
    if (stream_id != other.stream_id) return false
    return true
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + track_id.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + stream_id.hashCode()
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """track_id=${sanitize(track_id)}"""
    result += """producer_id=${sanitize(producer_id)}"""
    // All three ids are printed even when empty, each passed through sanitize.
    result += """stream_id=${sanitize(stream_id)}"""
    return result.joinToString(prefix = "ProducerTrack{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<ProducerTrack> = object : ProtoAdapter<ProducerTrack>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerTrack::class, 
      "type.googleapis.com/media.ProducerTrack", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: ProducerTrack): Int {
        var size = value.unknownFields.size
        // Example: track_id "t1" adds 4 bytes, one tag byte, one length byte and two characters.
        // An all-empty track with no unknown fields has size 0.
        if (value.track_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.track_id)
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.producer_id)
        if (value.stream_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.stream_id)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ProducerTrack): Unit {
        if (value.track_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.track_id)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.stream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.stream_id)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: ProducerTrack): Unit {
        // The reverse writer builds output from the end, so unknown fields come first here and
        // tags run 3, 2, 1 to land in ascending order.
        writer.writeBytes(value.unknownFields)
        if (value.stream_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.stream_id)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.track_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.track_id)
      }

      public override fun decode(reader: ProtoReader): ProducerTrack {
        var track_id: String = ""
        var producer_id: String = ""
        var stream_id: String = ""
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A repeated tag overwrites the earlier value, so the last occurrence wins.
            1 -> track_id = ProtoAdapter.STRING.decode(reader)
            2 -> producer_id = ProtoAdapter.STRING.decode(reader)
            3 -> stream_id = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerTrack(
          track_id = track_id,
          producer_id = producer_id,
          stream_id = stream_id,
          unknownFields = unknownFields
        )
      }

      // Copies all three ids unchanged and drops unknown fields.
      public override fun redact(`value`: ProducerTrack): ProducerTrack = ProducerTrack(
        track_id = value.track_id,
        producer_id = value.producer_id,
        stream_id = value.stream_id,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
