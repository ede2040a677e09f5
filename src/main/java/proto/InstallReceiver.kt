/*
 * Proto3 messages for a user-preset broadcast, nested InstallReceiver, UserPresetUpdate,
 * PresetPatch, ChatPatch, PublicChatPatch, each with a ProtoAdapter in its companion. To encode,
 * each adapter writes its own tagged fields and hands nested messages to the child's adapter, then
 * appends the unknown fields it was decoded with. To decode, each adapter loops over the tags and
 * builds each level from the inner messages outward. The messages have no builder, and redact
 * returns a copy without that level's unknown fields.
 */
package proto

import bytes.UnknownFields
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax

/**
 * The socket service's UPDATE_USER_PRESET broadcast: the users whose preset changed (field 1),
 * each with the part of its preset that changed.
 */
class InstallReceiver(
  val users: List<UserPresetUpdate> = emptyList(),
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<InstallReceiver, Nothing>(ADAPTER, unknownFields) {
  /**
   * The Builder type parameter is Nothing, so newBuilder can only throw.
   */
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "InstallReceiver{users=$users}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<InstallReceiver> = object : ProtoAdapter<InstallReceiver>(
      FieldEncoding.LENGTH_DELIMITED, InstallReceiver::class,
      "type.googleapis.com/socket.preset.UpdateUserPresetBroadcast", Syntax.PROTO_3, null, "socket/preset.proto"
    ) {
      // The repeated adapter adds one tagged, length-prefixed entry per user. An empty list adds 0
      // bytes, so a broadcast with no users and no unknown fields encodes to nothing.
      override fun encodedSize(value: InstallReceiver): Int =
        value.unknownFields.size + UserPresetUpdate.ADAPTER.asRepeated().encodedSizeWithTag(1, value.users)

      override fun encode(writer: ProtoWriter, value: InstallReceiver) {
        UserPresetUpdate.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.users)
        // Known fields go first and unknown ones follow. A message decoded with extra tags
        // therefore re-encodes them unchanged.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): InstallReceiver {
        val users = mutableListOf<UserPresetUpdate>()
        // forEachTag runs the block once per field on the wire and returns what readUnknownField
        // kept. A tag-1 field that appears n times adds n users in wire order.
        val unknownFields = reader.forEachTag { tag ->
          if (tag == 1) users += UserPresetUpdate.ADAPTER.decode(reader) else reader.readUnknownField(tag)
        }
        return InstallReceiver(users, unknownFields)
      }

      // This drops only the unknown fields and keeps the users list as it is.
      override fun redact(value: InstallReceiver): InstallReceiver = InstallReceiver(value.users)
    }

    /** The name the self controller decodes the broadcast with. */
    val adapter: ProtoAdapter<InstallReceiver> get() = ADAPTER
  }
}

/** One user's preset change: its user id (field 1) and what changed (field 2). */
class UserPresetUpdate(
  val userId: String = "",
  val patch: PresetPatch? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<UserPresetUpdate, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "UserPresetUpdate{user_id=$userId, patch=$patch}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UserPresetUpdate> = object : ProtoAdapter<UserPresetUpdate>(
      FieldEncoding.LENGTH_DELIMITED, UserPresetUpdate::class,
      "type.googleapis.com/socket.preset.UserPresetUpdate", Syntax.PROTO_3, null, "socket/preset.proto"
    ) {
      override fun encodedSize(value: UserPresetUpdate): Int {
        var size = value.unknownFields.size
        // Proto3 leaves out a string equal to its default, so an empty userId costs no bytes.
        // encode uses the same test, and the two must agree because a parent writes this size as
        // the message's length prefix.
        if (value.userId != "") size += STRING.encodedSizeWithTag(1, value.userId)
        if (value.patch != null) size += PresetPatch.ADAPTER.encodedSizeWithTag(2, value.patch)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UserPresetUpdate) {
        if (value.userId != "") STRING.encodeWithTag(writer, 1, value.userId)
        if (value.patch != null) PresetPatch.ADAPTER.encodeWithTag(writer, 2, value.patch)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UserPresetUpdate {
        var userId = ""
        var patch: PresetPatch? = null
        // If tag 1 or 2 occurs more than once, the last one read wins, since each assignment
        // replaces the value before it.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> userId = STRING.decode(reader)
            2 -> patch = PresetPatch.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UserPresetUpdate(userId, patch, unknownFields)
      }

      // patch is kept as it is, including its own unknown fields.
      override fun redact(value: UserPresetUpdate): UserPresetUpdate = UserPresetUpdate(value.userId, value.patch)
    }
  }
}

/** The changed part of a preset: its chat permissions (field 1). */
class PresetPatch(
  val chat: ChatPatch? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<PresetPatch, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "PresetPatch{chat=$chat}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PresetPatch> = object : ProtoAdapter<PresetPatch>(
      FieldEncoding.LENGTH_DELIMITED, PresetPatch::class,
      "type.googleapis.com/socket.preset.PresetPatch", Syntax.PROTO_3, null, "socket/preset.proto"
    ) {
      // An absent chat adds 0 bytes. A present one adds its tag, length prefix and body, even when
      // the body is empty, so a present but empty ChatPatch still decodes as non-null.
      override fun encodedSize(value: PresetPatch): Int =
        value.unknownFields.size + (value.chat?.let { ChatPatch.ADAPTER.encodedSizeWithTag(1, it) } ?: 0)

      override fun encode(writer: ProtoWriter, value: PresetPatch) {
        value.chat?.let { ChatPatch.ADAPTER.encodeWithTag(writer, 1, it) }
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PresetPatch {
        var chat: ChatPatch? = null
        val unknownFields = reader.forEachTag { tag ->
          if (tag == 1) chat = ChatPatch.ADAPTER.decode(reader) else reader.readUnknownField(tag)
        }
        return PresetPatch(chat, unknownFields)
      }

      override fun redact(value: PresetPatch): PresetPatch = PresetPatch(value.chat)
    }
  }
}

/** The chat part of a preset change: the public chat's permissions (field 1). */
class ChatPatch(
  val publicChat: PublicChatPatch? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<ChatPatch, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "ChatPatch{public_chat=$publicChat}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<ChatPatch> = object : ProtoAdapter<ChatPatch>(
      FieldEncoding.LENGTH_DELIMITED, ChatPatch::class,
      "type.googleapis.com/socket.preset.ChatPatch", Syntax.PROTO_3, null, "socket/preset.proto"
    ) {
      override fun encodedSize(value: ChatPatch): Int =
        value.unknownFields.size + (value.publicChat?.let { PublicChatPatch.ADAPTER.encodedSizeWithTag(1, it) } ?: 0)

      override fun encode(writer: ProtoWriter, value: ChatPatch) {
        value.publicChat?.let { PublicChatPatch.ADAPTER.encodeWithTag(writer, 1, it) }
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ChatPatch {
        var publicChat: PublicChatPatch? = null
        val unknownFields = reader.forEachTag { tag ->
          if (tag == 1) publicChat = PublicChatPatch.ADAPTER.decode(reader) else reader.readUnknownField(tag)
        }
        return ChatPatch(publicChat, unknownFields)
      }

      override fun redact(value: ChatPatch): ChatPatch = ChatPatch(value.publicChat)
    }
  }
}

/** The public chat's permissions after a change; a field left out (null) was not sent. */
class PublicChatPatch(
  val canSend: Boolean? = null,
  val canSendFile: Boolean? = null,
  val allow: Boolean? = null,
  unknownFields: UnknownFields = UnknownFields.EMPTY
) : Message<PublicChatPatch, Nothing>(ADAPTER, unknownFields) {
  override fun newBuilder(): Nothing = throw AssertionError()

  override fun toString(): String = "PublicChatPatch{can_send=$canSend, can_send_file=$canSendFile, allow=$allow}"

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<PublicChatPatch> = object : ProtoAdapter<PublicChatPatch>(
      FieldEncoding.LENGTH_DELIMITED, PublicChatPatch::class,
      "type.googleapis.com/socket.preset.PublicChatPatch", Syntax.PROTO_3, null, "socket/preset.proto"
    ) {
      // Each Boolean field costs bytes whenever it is non-null, including false, and only null
      // fields are left out. For example, with canSend = false and the others null, the size is
      // the unknown fields plus 2: one tag byte and one value byte.
      override fun encodedSize(value: PublicChatPatch): Int =
        value.unknownFields.size +
          (value.canSend?.let { BOOL.encodedSizeWithTag(1, it) } ?: 0) +
          (value.canSendFile?.let { BOOL.encodedSizeWithTag(2, it) } ?: 0) +
          (value.allow?.let { BOOL.encodedSizeWithTag(3, it) } ?: 0)

      override fun encode(writer: ProtoWriter, value: PublicChatPatch) {
        // false is written too, unlike a plain proto3 bool, so the reader can tell a permission
        // set to false from one not sent.
        value.canSend?.let { BOOL.encodeWithTag(writer, 1, it) }
        value.canSendFile?.let { BOOL.encodeWithTag(writer, 2, it) }
        value.allow?.let { BOOL.encodeWithTag(writer, 3, it) }
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): PublicChatPatch {
        var canSend: Boolean? = null
        var canSendFile: Boolean? = null
        var allow: Boolean? = null
        // Only fields present on the wire become non-null. A field missing from the broadcast
        // stays null.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> canSend = BOOL.decode(reader)
            2 -> canSendFile = BOOL.decode(reader)
            3 -> allow = BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return PublicChatPatch(canSend, canSendFile, allow, unknownFields)
      }

      // As at the other levels, only this message's unknown fields are dropped.
      override fun redact(value: PublicChatPatch): PublicChatPatch = PublicChatPatch(value.canSend, value.canSendFile, value.allow)
    }
  }
}
