/*
 * Carries a request to create a transport as an immutable proto3 message: a consuming flag and an
 * optional session description. A Wire adapter converts it to and from protobuf bytes, with the
 * flag as field 1 and the description as field 2. A false flag or a null description is left off
 * the wire and decodes back to that default. Tags the adapter does not know survive a decode and
 * re-encode as unknownFields.
 */
package media

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** Asks the SFU for a transport: consuming (or producing), with the peer's session description. */
public class CreateTransportRequest(
  public val consuming: Boolean = false,
  public val description: Description? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<CreateTransportRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances are built with named constructor arguments, and the hidden builder always throws.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is CreateTransportRequest) return false
    return unknownFields == other.unknownFields && consuming == other.consuming && description == other.description
  }

  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field is folded in with factor 37, and the result is stored in the base class and
      // reused unless it came out as 0.
      result = result * 37 + consuming.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  public override fun toString(): String =
      listOfNotNull("consuming=$consuming", description?.let { "description=$it" }).joinToString(prefix = "CreateTransportRequest{", separator = ", ", postfix = "}")

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<CreateTransportRequest> = object : ProtoAdapter<CreateTransportRequest>(
      FieldEncoding.LENGTH_DELIMITED, CreateTransportRequest::class, "type.googleapis.com/media.CreateTransportRequest", PROTO_3, null,
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: CreateTransportRequest): Int {
        var size = value.unknownFields.size
        // A true flag costs 2 bytes, one tag byte and one value byte, while false costs none,
        // since encode writes nothing for it.
        if (value.consuming != false) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.consuming)
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: CreateTransportRequest) {
        if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // Fields are written last one first because the reverse writer prepends, so the output bytes
      // match the forward encode.
      public override fun encode(writer: ReverseProtoWriter, `value`: CreateTransportRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.consuming != false) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.consuming)
      }

      public override fun decode(reader: ProtoReader): CreateTransportRequest {
        var consuming: Boolean = false
        var description: Description? = null
        // The flag starts false and the description null, so a message with neither tag yields a
        // request with consuming false and no description.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> consuming = ProtoAdapter.BOOL.decode(reader)
            2 -> description = Description.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return CreateTransportRequest(consuming = consuming, description = description, unknownFields = unknownFields)
      }

      // Redaction keeps the flag, redacts the description through its own adapter and drops the
      // unknown fields.
      public override fun redact(`value`: CreateTransportRequest): CreateTransportRequest = CreateTransportRequest(consuming = value.consuming, description = value.description?.let(Description.ADAPTER::redact), unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
