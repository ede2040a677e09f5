package app.meeting

import media.edge.RoomParticipants

/* A hive room participant's wire fields under the names the hive controller reads. */

val RoomParticipants.peerId: String get() = peer_id

val RoomParticipants.userId: String? get() = user_id

val RoomParticipants.displayName: String get() = display_name
