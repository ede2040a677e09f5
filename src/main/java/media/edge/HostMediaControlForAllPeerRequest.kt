/*
 * Holds three on/off flags for audio, video and screen share as a proto3 message with field
 * numbers 1, 2 and 3. Its ADAPTER turns the message into protobuf bytes and back. Only flags set
 * to true are written, so an all-false request encodes to nothing but its unknown fields. Decoding
 * starts every flag at false and sets only those present. Unrecognised tags are carried in
 * unknownFields and written back after the known ones. Equality and the cached hash compare the
 * unknown bytes as well as the three flags.
 */
package media.edge

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax
import okio.ByteString

class HostMediaControlForAllPeerRequest(
  val audio: Boolean = false,
  val video: Boolean = false,
  val screenShare: Boolean = false,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<HostMediaControlForAllPeerRequest, Nothing>(ADAPTER, unknownFields) {
  /**
   * Instances are built only through the constructor, because calling newBuilder always throws.
   */
  override fun newBuilder(): Nothing = throw AssertionError("Builders are not supported")

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is HostMediaControlForAllPeerRequest) return false
    if (unknownFields != other.unknownFields) return false
    if (audio != other.audio) return false
    if (video != other.video) return false
    if (screenShare != other.screenShare) return false
    return true
  }

  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + audio.hashCode()
      result = result * 37 + video.hashCode()
      result = result * 37 + screenShare.hashCode()
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    result += """audio=$audio"""
    result += """video=$video"""
    // The label uses the snake_case field name, not the Kotlin property name screenShare.
    result += """screen_share=$screenShare"""
    return result.joinToString(prefix = "HostMediaControlForAllPeerRequest{", separator = ", ", postfix = "}")
  }

  companion object {
    val ADAPTER: ProtoAdapter<HostMediaControlForAllPeerRequest> = object : ProtoAdapter<HostMediaControlForAllPeerRequest>(
      FieldEncoding.LENGTH_DELIMITED, 
      HostMediaControlForAllPeerRequest::class, 
      "type.googleapis.com/media.edge.HostMediaControlForAllPeerRequest", 
      Syntax.PROTO_3, 
      null,
      "media/client_edge.proto"
    ) {
      override fun encodedSize(value: HostMediaControlForAllPeerRequest): Int {
        var size = value.unknownFields.size
        // Each true flag costs one key byte plus a one-byte varint. With all three flags true the
        // message is 6 bytes plus its unknown fields.
        if (value.audio) size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.audio)
        if (value.video) size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.video)
        if (value.screenShare) size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.screenShare)
        return size
      }

      override fun encode(writer: ProtoWriter, value: HostMediaControlForAllPeerRequest) {
        if (value.audio) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
        if (value.video) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.screenShare) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenShare)
        writer.writeBytes(value.unknownFields)
      }

      // This order mirrors the forward encode because the reverse writer prepends each write. Both
      // paths end with fields 1, 2 and 3 followed by the unknown fields.
      override fun encode(writer: ReverseProtoWriter, value: HostMediaControlForAllPeerRequest) {
        writer.writeBytes(value.unknownFields)
        if (value.screenShare) ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.screenShare)
        if (value.video) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.video)
        if (value.audio) ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.audio)
      }

      override fun decode(reader: ProtoReader): HostMediaControlForAllPeerRequest {
        var audio: Boolean = false
        var video: Boolean = false
        var screenShare: Boolean = false
        val unknownFields = reader.beginMessage()
        while (true) {
          when (val tag = reader.nextTag()) {
            -1 -> break
            // A repeated tag overwrites the earlier value, so the last occurrence of each flag
            // decides it.
            1 -> audio = ProtoAdapter.BOOL.decode(reader)
            2 -> video = ProtoAdapter.BOOL.decode(reader)
            3 -> screenShare = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return HostMediaControlForAllPeerRequest(
          audio = audio,
          video = video,
          screenShare = screenShare,
          unknownFields = reader.endMessageAndGetUnknownFields(unknownFields)
        )
      }

      // Keeps all three flags and drops only the unknown bytes.
      override fun redact(value: HostMediaControlForAllPeerRequest): HostMediaControlForAllPeerRequest =
        HostMediaControlForAllPeerRequest(value.audio, value.video, value.screenShare, ByteString.EMPTY)
    }
  }
}
