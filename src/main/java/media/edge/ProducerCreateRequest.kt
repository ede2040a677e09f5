/*
 * Models a request to create a producer: a kind string, paused and screen-share flags, an optional
 * Description, an msid string and an optional appData string. The companion ADAPTER converts it to
 * and from protobuf bytes under tags 1 to 6. kind, msid and the flags follow proto3 default rules
 * and are omitted when empty or false. description and appData are omitted only when null, so for
 * them an empty value and an absent value stay distinct. Unrecognised tags are kept in
 * unknownFields and written after the known fields.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.`internal`.sanitize
import media.Description
import okio.ByteString

public class ProducerCreateRequest(
  public val kind: String = "",
  public val paused: Boolean = false,
  public val screenShare: Boolean = false,
  public val description: Description? = null,
  public val msid: String = "",
  public val appData: String? = null,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<ProducerCreateRequest, Nothing>(ADAPTER, unknownFields) {
  // This message type has no builder.
  public override fun newBuilder(): Nothing = throw AssertionError()

  /**
   * Fields are compared in declaration order after the unknown bytes, and any single mismatch
   * makes the requests unequal. A null appData and an empty appData therefore count as different.
   */
  public override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ProducerCreateRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (kind != other.kind) return false
    if (paused != other.paused) return false
    if (screenShare != other.screenShare) return false
    if (description != other.description) return false
    if (msid != other.msid) return false
    if (appData != other.appData) return false
    return true
  }

  /**
   * Each field is folded in with multiplier 37, and null description or appData contribute 0. The
   * total is cached in the inherited field and recomputed only while it reads zero.
   */
  public override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + kind.hashCode()
      result = result * 37 + paused.hashCode()
      result = result * 37 + screenShare.hashCode()
      result = result * 37 + (description?.hashCode() ?: 0)
      result = result * 37 + msid.hashCode()
      result = result * 37 + (appData?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * kind, paused, screen_share and msid are always printed, while description and app_data appear
   * only when non-null. Strings pass through sanitize.
   */
  public override fun toString(): String {
    val result = mutableListOf<String>()
    result += """kind=${sanitize(kind)}"""
    result += """paused=$paused"""
    result += """screen_share=$screenShare"""
    if (description != null) result += """description=$description"""
    result += """msid=${sanitize(msid)}"""
    if (appData != null) result += """app_data=${sanitize(appData)}"""
    return result.joinToString(prefix = "ProducerCreateRequest{", separator = ", ", postfix = "}")
  }

  public companion object {
    public val ADAPTER: ProtoAdapter<ProducerCreateRequest> = object :
        ProtoAdapter<ProducerCreateRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      ProducerCreateRequest::class, 
      "type.googleapis.com/media.edge.ProducerCreateRequest",
      PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      public override fun encodedSize(`value`: ProducerCreateRequest): Int {
        var size = value.unknownFields.size
        // kind and msid are skipped when empty. A default instance with no unknown fields
        // therefore has size 0.
        if (value.kind != "") size += STRING.encodedSizeWithTag(1, value.kind)
        if (value.paused) size += BOOL.encodedSizeWithTag(2, value.paused)
        if (value.screenShare) size += BOOL.encodedSizeWithTag(3, value.screenShare)
        if (value.description != null) size += Description.ADAPTER.encodedSizeWithTag(4, value.description)
        if (value.msid != "") size += STRING.encodedSizeWithTag(5, value.msid)
        // Wire's encodedSizeWithTag returns 0 for a null value, so appData needs no check here. An
        // empty appData still costs 2 bytes, one key and one zero length, whereas an empty msid
        // costs none.
        size += STRING.encodedSizeWithTag(6, value.appData)
        return size
      }

      public override fun encode(writer: ProtoWriter, `value`: ProducerCreateRequest): Unit {
        if (value.kind != "") STRING.encodeWithTag(writer, 1, value.kind)
        if (value.paused) BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.screenShare) BOOL.encodeWithTag(writer, 3, value.screenShare)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.msid != "") STRING.encodeWithTag(writer, 5, value.msid)
        // Written whenever appData is non-null, even if empty, so the decoder can tell an empty
        // string apart from an absent one.
        STRING.encodeWithTag(writer, 6, value.appData)
        writer.writeBytes(value.unknownFields)
      }

      // Fields go in from tag 6 down to tag 1 after the unknown bytes. The reverse writer builds
      // from the end, so the result matches the forward encoder byte for byte.
      public override fun encode(writer: ReverseProtoWriter, `value`: ProducerCreateRequest): Unit {
        writer.writeBytes(value.unknownFields)
        STRING.encodeWithTag(writer, 6, value.appData)
        if (value.msid != "") STRING.encodeWithTag(writer, 5, value.msid)
        if (value.description != null) Description.ADAPTER.encodeWithTag(writer, 4, value.description)
        if (value.screenShare) BOOL.encodeWithTag(writer, 3, value.screenShare)
        if (value.paused) BOOL.encodeWithTag(writer, 2, value.paused)
        if (value.kind != "") STRING.encodeWithTag(writer, 1, value.kind)
      }

      public override fun decode(reader: ProtoReader): ProducerCreateRequest {
        var kind: String = ""
        var paused: Boolean = false
        var screenShare: Boolean = false
        var description: Description? = null
        var msid: String = ""
        // appData stays null unless tag 6 appears on the wire. A present but empty value decodes
        // to the empty string.
        var appData: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> kind = STRING.decode(reader)
            2 -> paused = BOOL.decode(reader)
            3 -> screenShare = BOOL.decode(reader)
            4 -> description = Description.ADAPTER.decode(reader)
            5 -> msid = STRING.decode(reader)
            6 -> appData = STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ProducerCreateRequest(
          kind = kind,
          paused = paused,
          screenShare = screenShare,
          description = description,
          msid = msid,
          appData = appData,
          unknownFields = unknownFields
        )
      }

      // Only the description changes, redacted by its own adapter, and unknown fields are dropped.
      // kind, msid, appData and both flags are copied unchanged.
      public override fun redact(`value`: ProducerCreateRequest): ProducerCreateRequest =
          ProducerCreateRequest(
        kind = value.kind,
        paused = value.paused,
        screenShare = value.screenShare,
        description = value.description?.let(Description.ADAPTER::redact),
        msid = value.msid,
        appData = value.appData,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
