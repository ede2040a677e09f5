/*
 * Models one stored entry (a timestamp, a peer ID, a key and raw bytes) together with the Wire
 * adapter that turns it into proto3 bytes and back. Each field is written only when it differs
 * from its default (0, an empty string or empty bytes). A default field therefore costs nothing on
 * the wire and decodes back to the same default. Unknown fields survive a decode followed by an
 * encode, and they take part in equals and hashCode.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import okio.ByteString

/** One value of a plugin store: when and by whom it was written, its key and its value. */
class PluginStoreItem(
  val timestamp: Long = 0L,
  val peerId: String = "",
  val storeKey: String = "",
  val payload: ByteString = ByteString.EMPTY,
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreItem, Nothing>(ADAPTER, unknownFields) {


  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is PluginStoreItem && unknownFields == other.unknownFields && timestamp == other.timestamp && peerId == other.peerId && storeKey == other.storeKey && payload == other.payload

  /**
   * Folds the same five values that equals compares, using multiplier 37, so equal items hash
   * alike; Int overflow simply wraps.
   */
  override fun hashCode(): Int = ((((unknownFields.hashCode()) * 37 + timestamp.hashCode()) * 37 + peerId.hashCode()) * 37 + storeKey.hashCode()) * 37 + payload.hashCode()

  override fun toString(): String = "PluginStoreItem{timestamp=$timestamp, peerId=$peerId, storeKey=$storeKey, payload=$payload}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreItem> = object : ProtoAdapter<PluginStoreItem>(
      FieldEncoding.LENGTH_DELIMITED, PluginStoreItem::class, "type.googleapis.com/socket.plugin.PluginStoreItem", PROTO_3, null, "socket/plugin.proto"
    ) {
      override fun encodedSize(value: PluginStoreItem): Int {
        var size = value.unknownFields.size
        // INT64 is a varint, so timestamp 1 costs 2 bytes with its tag. Any negative timestamp
        // costs 11 bytes, because a negative value is sign-extended to ten varint bytes.
        if (value.timestamp != 0L) size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.timestamp)
        if (value.peerId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.peerId)
        if (value.storeKey != "") size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.storeKey)
        // ByteString compares by content, so a zero-length payload counts as the default and is
        // not written.
        if (value.payload != ByteString.EMPTY) size += ProtoAdapter.BYTES.encodedSizeWithTag(4, value.payload)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreItem) {
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
        if (value.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.storeKey)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.payload)
        writer.writeBytes(value.unknownFields)
      }

      // The reverse writer prepends, so fields go from tag 4 down to tag 1 after the unknown
      // fields. Read forward, the bytes match the other encode.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreItem) {
        writer.writeBytes(value.unknownFields)
        if (value.payload != ByteString.EMPTY) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.payload)
        if (value.storeKey != "") ProtoAdapter.STRING.encodeWithTag(writer, 3, value.storeKey)
        if (value.peerId != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.peerId)
        if (value.timestamp != 0L) ProtoAdapter.INT64.encodeWithTag(writer, 1, value.timestamp)
      }

      override fun decode(reader: ProtoReader): PluginStoreItem {
        var timestamp: Long = 0L
        var peerId: String = ""
        var storeKey: String = ""
        var payload: ByteString = ByteString.EMPTY
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A later tag-1 record overrides an earlier one. Tags other than 1 to 4 are kept as
            // unknown fields rather than rejected.
            1 -> timestamp = ProtoAdapter.INT64.decode(reader)
            2 -> peerId = ProtoAdapter.STRING.decode(reader)
            3 -> storeKey = ProtoAdapter.STRING.decode(reader)
            4 -> payload = ProtoAdapter.BYTES.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreItem(timestamp, peerId, storeKey, payload, unknownFields = unknownFields)
      }

      // Returns a copy with all four fields and no unknown fields.
      override fun redact(value: PluginStoreItem): PluginStoreItem = PluginStoreItem(value.timestamp, value.peerId, value.storeKey, value.payload)
    }
  }
}
