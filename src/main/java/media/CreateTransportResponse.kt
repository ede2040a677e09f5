/*
 * Models the proto3 reply to a transport creation request and converts it to and from protobuf
 * bytes through the companion ADAPTER. equals and hashCode cover all three fields plus any unknown
 * fields. encodedSize and both encode paths follow the same presence rules: transport_id is
 * written only when non-empty, and description only when non-null. transcription_enabled is
 * written whenever it is non-null, so an explicit false still reaches the wire while null leaves
 * it out.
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

/**
 * Immutable message; unknownFields carries the bytes of tags this class does not recognise, so
 * they survive a decode and re-encode.
 */
public class CreateTransportResponse(
  public val transport_id: String = "",
  public val description: Description? = null,
  public val transcription_enabled: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportResponse, Nothing>(ADAPTER, unknownFields) {
  @Deprecated(
    message = "Shouldn't be used in Kotlin",
    level = DeprecationLevel.HIDDEN,
  )
  /**
   * Hidden from Kotlin callers; any call that does reach it throws, since the second type argument
   * is Nothing and there is no builder.
   */
  public override fun newBuilder(): Nothing = throw
      AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportResponse) return false
    if (unknownFields != other.unknownFields) return false
    if (transport_id != other.transport_id) return false
    if (description != other.description) return false
    if (transcription_enabled != other.transcription_enabled) return false
    return true
  }

  public override fun hashCode(): Int {
    // super.hashCode is a cache on the message where 0 means not yet computed; a combined hash
    // that happens to be 0 is simply recomputed on each call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + (transcription_enabled?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """transport_id=${sanitize(transport_id)}"""
    if (description != null) result += """description=$description"""
    if (transcription_enabled != null) result +=
        """transcription_enabled=$transcription_enabled"""
    // transport_id is printed even when empty, while null optional fields are left out, giving for
    // example CreateTransportResponse{transport_id=abc}.
    return result.joinToString(prefix = "CreateTransportResponse{", separator = ", ", postfix = "}")
  }

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<CreateTransportResponse> = object :
        ProtoAdapter<CreateTransportResponse>(
      FieldEncoding.LENGTH_DELIMITED, 
      CreateTransportResponse::class, 
      "type.googleapis.com/media.CreateTransportResponse", 
      PROTO_3, 
      null, 
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: CreateTransportResponse): Int {
        var size = value.unknownFields.size
        if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1,
            value.transport_id)
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(2,
            value.description)
        // A null Boolean adds nothing because the tagged size of null is 0, while false adds 2
        // bytes: one tag byte for field 3 and one varint byte.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.transcription_enabled)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: CreateTransportResponse): Unit {
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.transport_id)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
        writer.writeBytes(value.unknownFields)
      }

      public override fun encode(writer: ReverseProtoWriter, `value`: CreateTransportResponse):
          Unit {
        // The reverse writer fills its buffer from the end, so writing unknown fields first and
        // then tags 3, 2, 1 yields the forward encoder's byte order: tags ascending, unknown
        // fields last.
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.transcription_enabled)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2,
            value.description)
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1,
            value.transport_id)
      }

      public override fun decode(reader: ProtoReader): CreateTransportResponse {
        var transport_id: String = ""
        var description: Description? = null
        var transcription_enabled: Boolean? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A field seen more than once keeps the last value; a repeated tag 2 replaces the
            // earlier description rather than merging with it.
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = Description.ADAPTER.decode(reader)
            3 -> transcription_enabled = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateTransportResponse(
          transport_id = transport_id,
          description = description,
          transcription_enabled = transcription_enabled,
          unknownFields = unknownFields
        )
      }

      // Drops unknown fields and redacts the nested description with its own adapter; the string
      // and the flag are copied unchanged.
      public override fun redact(`value`: CreateTransportResponse): CreateTransportResponse =
          CreateTransportResponse(
        transport_id = value.transport_id,
        description = value.description?.let(Description.ADAPTER::redact),
        transcription_enabled = value.transcription_enabled,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
