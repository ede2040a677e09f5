/*
 * Bundles a plugin ID and a store name with a list of PluginStoreItem entries, plus the Wire
 * adapter for the message. Each item is written as its own tag-3 record by PluginStoreItem.ADAPTER
 * and read back one record at a time, in wire order. Empty strings are omitted on write and
 * restored as empty on read. An empty item list writes nothing and decodes to an empty list.
 */
package socket.plugin

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.ReverseProtoWriter
import com.squareup.wire.Syntax.PROTO_3
import com.squareup.wire.internal.immutableCopyOf
import okio.ByteString

/** The items (field 3) of a plugin store (fields 1 and 2) after a change or a read. */
class PluginStoreResponse(
  val pluginId: String = "",
  val storeName: String = "",
  storeItems: List<PluginStoreItem> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY,
) : Message<PluginStoreResponse, Nothing>(ADAPTER, unknownFields) {
  /**
   * Stores an immutable copy of the passed list, so the caller cannot change the items afterwards
   * through its own reference.
   */
  val storeItems: List<PluginStoreItem> = immutableCopyOf("storeItems", storeItems)

  override fun newBuilder(): Nothing = throw AssertionError()

  override fun equals(other: Any?): Boolean =
    other is PluginStoreResponse && unknownFields == other.unknownFields && pluginId == other.pluginId && storeName == other.storeName && storeItems == other.storeItems

  override fun hashCode(): Int = (((unknownFields.hashCode()) * 37 + pluginId.hashCode()) * 37 + storeName.hashCode()) * 37 + storeItems.hashCode()

  override fun toString(): String = "PluginStoreResponse{pluginId=$pluginId, storeName=$storeName, storeItems=$storeItems}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PluginStoreResponse> = object : ProtoAdapter<PluginStoreResponse>(
      FieldEncoding.LENGTH_DELIMITED, PluginStoreResponse::class, "type.googleapis.com/socket.plugin.PluginStoreResponse", PROTO_3, null, "socket/plugin.proto"
    ) {
      override fun encodedSize(value: PluginStoreResponse): Int {
        var size = value.unknownFields.size
        if (value.pluginId != "") size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.pluginId)
        if (value.storeName != "") size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.storeName)
        // For each item, this adds one tag byte, a length varint and the item's own encodedSize.
        // An item whose fields are all defaults still costs 2 bytes.
        size += PluginStoreItem.ADAPTER.asRepeated().encodedSizeWithTag(3, value.storeItems)
        return size
      }

      override fun encode(writer: ProtoWriter, value: PluginStoreResponse) {
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeItems)
        writer.writeBytes(value.unknownFields)
      }

      // Unknown fields go first and tag 1 goes last, because this writer builds its output from
      // the end.
      override fun encode(writer: ReverseProtoWriter, value: PluginStoreResponse) {
        writer.writeBytes(value.unknownFields)
        PluginStoreItem.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.storeItems)
        if (value.storeName != "") ProtoAdapter.STRING.encodeWithTag(writer, 2, value.storeName)
        if (value.pluginId != "") ProtoAdapter.STRING.encodeWithTag(writer, 1, value.pluginId)
      }

      override fun decode(reader: ProtoReader): PluginStoreResponse {
        var pluginId: String = ""
        var storeName: String = ""
        val storeItems = mutableListOf<PluginStoreItem>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> pluginId = ProtoAdapter.STRING.decode(reader)
            2 -> storeName = ProtoAdapter.STRING.decode(reader)
            // Each tag-3 record decodes one item and appends it, so items keep the order they
            // arrived in and duplicates are kept.
            3 -> storeItems.add(PluginStoreItem.ADAPTER.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return PluginStoreResponse(pluginId, storeName, storeItems, unknownFields = unknownFields)
      }

      // Drops only this message's unknown fields; the item list is passed on unchanged, so nested
      // items keep their own unknown fields.
      override fun redact(value: PluginStoreResponse): PluginStoreResponse = PluginStoreResponse(value.pluginId, value.storeName, value.storeItems)
    }
  }
}
