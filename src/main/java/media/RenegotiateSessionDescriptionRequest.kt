/*
 * Carries a transport id and a new session description for that transport as a proto3 message. The
 * Wire adapter in the companion converts it to and from protobuf. The id is field 1 and the
 * description field 2, and each is left out when empty or null and restored to that default on
 * decode. Tags outside these two are kept in unknownFields and written back after the known
 * fields.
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

/** A new session description for an existing transport. */
public class RenegotiateSessionDescriptionRequest(
  public val transport_id: String = "",
  public val description: Description? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<RenegotiateSessionDescriptionRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * The builder is hidden from Kotlin callers and throws if called from Java.
   */
  @Deprecated(message = "Shouldn't be used in Kotlin", level = DeprecationLevel.HIDDEN)
  public override fun newBuilder(): Nothing = throw AssertionError()

  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is RenegotiateSessionDescriptionRequest) return false
    return unknownFields == other.unknownFields && transport_id == other.transport_id && description == other.description
  }

  /**
   * The hash folds in the unknown fields, the id and the description with factor 37, and is cached
   * in the base class unless it is 0.
   */
  public override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + transport_id.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * A null description is left out of the text entirely, while the id always appears, even when it
   * is empty.
   */
  public override fun toString(): String =
      listOfNotNull("transport_id=$transport_id", description?.let { "description=$it" }).joinToString(prefix = "RenegotiateSessionDescriptionRequest{", separator = ", ", postfix = "}")

  public companion object {
    @JvmStatic
    public val ADAPTER: ProtoAdapter<RenegotiateSessionDescriptionRequest> = object : ProtoAdapter<RenegotiateSessionDescriptionRequest>(
      FieldEncoding.LENGTH_DELIMITED, RenegotiateSessionDescriptionRequest::class, "type.googleapis.com/media.RenegotiateSessionDescriptionRequest", PROTO_3, null,
      "media/common.proto"
    ) {
      public override fun encodedSize(`value`: RenegotiateSessionDescriptionRequest): Int {
        var size = value.unknownFields.size
        // A 10-character ASCII id adds 12 bytes: 1 tag byte, 1 length byte and the 10 characters.
        if (value.transport_id != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.transport_id)
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(2, value.description)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: RenegotiateSessionDescriptionRequest) {
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer builds from the back, so the description comes before the id here to
      // put the id first in the result.
      public override fun encode(writer: ReverseProtoWriter, `value`: RenegotiateSessionDescriptionRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 2, value.description)
        if (value.transport_id != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.transport_id)
      }

      public override fun decode(reader: ProtoReader): RenegotiateSessionDescriptionRequest {
        var transport_id: String = ""
        var description: Description? = null
        // Starts from an empty id and no description, so either one stays at its default if its
        // tag never appears.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> transport_id = ProtoAdapter.STRING.decode(reader)
            2 -> description = Description.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return RenegotiateSessionDescriptionRequest(transport_id = transport_id, description = description, unknownFields = unknownFields)
      }

      // Redacting keeps the id, redacts the description through Description's adapter and clears
      // the unknown fields.
      public override fun redact(`value`: RenegotiateSessionDescriptionRequest): RenegotiateSessionDescriptionRequest = RenegotiateSessionDescriptionRequest(transport_id = value.transport_id, description = value.description?.let(Description.ADAPTER::redact), unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
