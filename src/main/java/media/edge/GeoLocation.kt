/*
 * Holds a latitude, a longitude and an optional region, and converts them to and from protobuf
 * wire bytes. The companion ADAPTER does all of the serialization. Its size and encode methods
 * write only non-default fields. Its decode rebuilds an instance and keeps unrecognized tags as
 * unknownFields, which are written back out unchanged. equals, hashCode and toString read the same
 * three fields plus unknownFields.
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

class GeoLocation(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val latitude: Float = 0f,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#FLOAT",
    label = WireField.Label.OMIT_IDENTITY,
  )
  val longitude: Float = 0f,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
  )
  val region: String? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY,
) : Message<GeoLocation, Nothing>(ADAPTER, unknownFields) {
  // This message has no builder.
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is GeoLocation) return false
    // Unknown bytes take part in equality, so a decoded message that carries an extra tag is not
    // equal to one built in code with the same three fields.
    return unknownFields == other.unknownFields
        && latitude == other.latitude
        && longitude == other.longitude
        && region == other.region
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field. A computed result of exactly 0 looks the
    // same as "not yet computed", so such a hash is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field multiplies the running value by 37 and then adds its own hash. For example,
      // with empty unknownFields and latitude 0f, this step gives 37 times the unknownFields hash
      // plus 0, because 0f hashes to 0.
      result = result * 37 + latitude.hashCode()
      result = result * 37 + longitude.hashCode()
      result = result * 37 + (region?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """latitude=$latitude"""
    result += """longitude=$longitude"""
    if (region != null) result += """region=${sanitize(region)}"""
    return result.joinToString(prefix = "GeoLocation{", separator = ", ", postfix = "}")
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<GeoLocation> = object : ProtoAdapter<GeoLocation>(
      FieldEncoding.LENGTH_DELIMITED, 
      GeoLocation::class, 
      "type.googleapis.com/media.edge.GeoLocation", 
      Syntax.PROTO_3, 
      null, 
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: GeoLocation): Int {
        var size = value.unknownFields.size
        // Zero coordinates are skipped, so a point at 0,0 costs no coordinate bytes and decodes
        // back to the 0f defaults.
        if (value.latitude != 0f) size += ProtoAdapter.FLOAT.encodedSizeWithTag(1, value.latitude)
        if (value.longitude != 0f) size += ProtoAdapter.FLOAT.encodedSizeWithTag(2, value.longitude)
        // Region has no empty check: null adds nothing, but an empty string is still sized and
        // written as a present field.
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.region)
        return size
      }

      override fun encode(writer: ProtoWriter, value: GeoLocation) {
        if (value.latitude != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
        if (value.longitude != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        writer.writeBytes(value.unknownFields)
      }

      // ReverseProtoWriter fills its buffer from back to front. These steps therefore run in the
      // opposite order of the forward encode, so both produce the same byte sequence.
      override fun encode(writer: ReverseProtoWriter, value: GeoLocation) {
        writer.writeBytes(value.unknownFields)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.region)
        if (value.longitude != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 2, value.longitude)
        if (value.latitude != 0f) ProtoAdapter.FLOAT.encodeWithTag(writer, 1, value.latitude)
      }

      override fun decode(reader: ProtoReader): GeoLocation {
        var latitude: Float = 0f
        var longitude: Float = 0f
        var region: String? = null
        // A repeated tag overwrites the earlier value. Any tag other than 1 to 3 is collected into
        // the returned unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> latitude = ProtoAdapter.FLOAT.decode(reader)
            2 -> longitude = ProtoAdapter.FLOAT.decode(reader)
            3 -> region = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return GeoLocation(
          latitude = latitude,
          longitude = longitude,
          region = region,
          unknownFields = unknownFields
        )
      }

      // No field is marked as redacted, so only the unknown bytes are dropped.
      override fun redact(value: GeoLocation): GeoLocation = GeoLocation(
          latitude = value.latitude,
          longitude = value.longitude,
          region = value.region,
          unknownFields = UnknownFields.EMPTY
        )
    }

    private const val serialVersionUID: Long = 0L
  }
}
