/*
 * Asks for one producer, named by producer_id, to be paused or resumed according to the pause
 * flag. It is encoded and decoded only through the companion ADAPTER. Both fields follow proto3
 * defaults: an empty id and a false flag are never written, and missing tags decode back to those
 * values. Unknown tags are kept in unknownFields and written out again after the known fields.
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
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize

class ProducerToggleRequest(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val producer_id: String = "",
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val pause: Boolean = false,
  unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<ProducerToggleRequest, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerToggleRequest) return false
    // Equality checks unknownFields first, so two requests with the same id and flag still differ
    // if they carry different unrecognized bytes.
    return unknownFields == other.unknownFields
        && producer_id == other.producer_id
        && pause == other.pause
  }

  override fun hashCode(): Int {
    // The value is cached in the inherited field once it is non-zero. For example, with empty
    // unknownFields and an empty producer_id, the running value stays 0 until the pause step adds
    // the hash of the flag.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + producer_id.hashCode()
      result = result * 37 + pause.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """producer_id=${sanitize(producer_id)}"""
    result += """pause=$pause"""
    // Both fields always appear. producer_id passes through sanitize, while pause is printed
    // directly.
    return result.joinToString(prefix = "ProducerToggleRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerToggleRequest> = object : ProtoAdapter<ProducerToggleRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerToggleRequest::class, 
      "type.googleapis.com/media.edge.ProducerToggleRequest", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerToggleRequest): Int {
        var size = value.unknownFields.size
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.producer_id)
        // With pause false and producer_id empty, neither field is counted. Only the unknown
        // bytes, if any, remain in the size.
        if (value.pause != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.pause)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerToggleRequest) {
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.producer_id)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        writer.writeBytes(value.unknownFields)
      }

      // This mirrors the forward encode in reverse, because ReverseProtoWriter prepends. The final
      // bytes still read tag 1, then tag 2, then the unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: ProducerToggleRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.pause != false) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.pause)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.producer_id)
      }

      // Absent tags leave these defaults in place. A resume request (pause false) is therefore
      // indistinguishable from one that never set the flag.
      override fun decode(reader: ProtoReader): ProducerToggleRequest {
        var producer_id: String = ""
        var pause: Boolean = false
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> producer_id = ProtoAdapter.STRING.decode(reader)
            // A repeated tag 2 keeps only the last value read.
            2 -> pause = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerToggleRequest(
          producer_id = producer_id,
          pause = pause,
          unknownFields = unknownFields
        )
      }

      // Both fields are kept because neither is marked as redacted. Only the unknown bytes are
      // discarded.
      override fun redact(value: ProducerToggleRequest): ProducerToggleRequest =
          ProducerToggleRequest(
          producer_id = value.producer_id,
          pause = value.pause,
          unknownFields = UnknownFields.EMPTY
        )
    }

    private const val serialVersionUID: Long = 0L
  }
}
