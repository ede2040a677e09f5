package app.meeting

import app.room.wire.FrameBitmapHolder
import app.room.wire.ProducerEvent

/* The socket service's participant and peer records under the names the participant controller reads. */

/** A chat meeting's participant record: its picture is the item's image. */
internal val FrameBitmapHolder.imageUrl: String? get() = picture.ifEmpty { null }

/** A participant record names no channel type. */
internal val FrameBitmapHolder.type: String? get() = null

/** A peer record's peer id. */
internal val ProducerEvent.peerId: String get() = peer_id

/** The chat's messages as the participants view shows them. */
internal fun app.chat.ChatManager.messages() = getMessages()
