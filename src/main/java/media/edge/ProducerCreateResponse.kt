/*
 * Carries the result of a producer-create call: a status flag, a producer_id string and an
 * optional nested Description, each serialized through the companion ADAPTER. Encoding omits
 * false, empty and null values. Decoding restores those defaults for absent tags, so an explicit
 * false or "" cannot be told apart from a missing field. The Description part delegates to
 * Description.ADAPTER for sizing, writing, reading and redaction. Unrecognized tags, including tag
 * 3, which is not declared here, survive decoding as unknownFields.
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
import media.Description

class ProducerCreateResponse(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val status: Boolean = false,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val producer_id: String = "",
  description: Description? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<ProducerCreateResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * The property is declared in the body rather than in the constructor, so the annotation sits
   * here. The constructor parameter of the same name only supplies its value.
   */
  @field:WireField(
    tag = 4,
    adapter = "media.Description#ADAPTER",
  )
  val description: Description? = description

  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateResponse) return false
    // The description comparison uses Description's own equals, so nested unknown fields can also
    // make two responses unequal.
    return unknownFields == other.unknownFields
        && status == other.status
        && producer_id == other.producer_id
        && description == other.description
  }

  override fun hashCode(): Int {
    // The hash is cached after the first non-zero result. A result that happens to be 0 is
    // recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + status.hashCode()
      result = result * 37 + producer_id.hashCode()
      // A null description contributes 0. In that case the final step is just the running value
      // multiplied by 37.
      result = result * 37 + (description?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """status=$status"""
    result += """producer_id=${sanitize(producer_id)}"""
    // status and producer_id always appear in the output, even at their defaults, but description
    // is listed only when present.
    if (description != null) result += """description=$description"""
    return result.joinToString(prefix = "ProducerCreateResponse{", separator = ", ", postfix =
        "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ProducerCreateResponse> = object :
        ProtoAdapter<ProducerCreateResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateResponse::class, 
      "type.googleapis.com/media.edge.ProducerCreateResponse", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: ProducerCreateResponse): Int {
        var size = value.unknownFields.size
        // A false status and an empty producer_id add no bytes. A response with all defaults and
        // no unknown fields therefore has size 0.
        if (value.status != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.status)
        if (value.producer_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2,
            value.producer_id)
        // The nested message is sized with its tag and length prefix through Description.ADAPTER.
        // The forward encode must skip exactly the same fields, or the declared size would not
        // match the bytes written.
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(4,
            value.description)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ProducerCreateResponse) {
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.producer_id)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 4,
            value.description)
        writer.writeBytes(value.unknownFields)
      }

      // The writer fills its buffer backwards, so unknown bytes go first and the tags follow in
      // descending order. The result matches the forward encode: tag 1, then 2, then 4, then the
      // unknown bytes.
      override fun encode(writer: ReverseProtoWriter, value: ProducerCreateResponse) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 4,
            value.description)
        if (value.producer_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 2,
            value.producer_id)
        if (value.status != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.status)
      }

      override fun decode(reader: ProtoReader): ProducerCreateResponse {
        var status: Boolean = false
        var producer_id: String = ""
        var description: Description? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> status = ProtoAdapter.BOOL.decode(reader)
            2 -> producer_id = ProtoAdapter.STRING.decode(reader)
            // Description.ADAPTER reads one embedded Description. If tag 4 appears twice, the
            // second message replaces the first rather than being merged.
            4 -> description = Description.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateResponse(
          status = status,
          producer_id = producer_id,
          description = description,
          unknownFields = unknownFields
        )
      }

      // Top-level fields are copied as they are. The nested description is passed through its own
      // adapter's redact, and this message's unknown bytes are dropped.
      override fun redact(value: ProducerCreateResponse): ProducerCreateResponse =
          ProducerCreateResponse(
          status = value.status,
          producer_id = value.producer_id,
          description = value.description?.let(Description.ADAPTER::redact),
          unknownFields = UnknownFields.EMPTY
        )
    }

    private const val serialVersionUID: Long = 0L
  }
}
