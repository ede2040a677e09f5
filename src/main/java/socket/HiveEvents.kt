package socket

/**
 * The event keys of the meeting socket: one number per request, reply or broadcast kind. A message without
 * data goes as text (its frame read as UTF-8), so keys stay below 128 to be a single valid byte.
 */
object HiveEvents {
    enum class PeerEvent(val id: Int) {
        JOIN_ROOM(1),
        SELF_JOIN_COMPLETE(2),
        LEAVE_ROOM(3),
        CREATE_WEBRTC_TRANSPORT(4),
        RENEGOTIATE_SESSION_DESCRIPTION(5),
        PRODUCE(6),
        TOGGLE_PRODUCER(7),
        CLOSE_PRODUCER(8),
        CONSUME(9),
        TOGGLE_CONSUMER(10),
        CLOSE_CONSUMER(11),
        SELECTED_PEER(12),
        SELECTED_PEER_DIFF(13),
        KICK_PEER(14),
        KICK_ALL(15),
        PEER_JOINED_BROADCAST(16),
        PEER_LEAVE_BROADCAST(17),
        PEER_PRODUCER_CREATE_BROADCAST(18),
        PEER_PRODUCER_TOGGLE_BROADCAST(19),
        PEER_PRODUCER_CLOSE_BROADCAST(20),
        GLOBAL_PEER_PIN_BROADCAST(21),
        MEDIA_ROOM_TERMINATION_BROADCAST(22),
    }

    enum class BroadcastEvent(val id: Int) {
        JOIN_ROOM(101),
        BROADCAST_MESSAGE(102),
        BROADCAST_TO_PEERS(103),
        KICK(104),
        KICK_ALL(105),
        GET_WAITING_ROOM_REQUESTS(106),
        ACCEPT_WAITING_ROOM_REQUESTS(107),
        DENY_WAITING_ROOM_REQUESTS(108),
        GET_ALL_ADDED_PARTICIPANTS(109),
        RECORDING_STARTED(110),
        RECORDING_STOPPED(111),
        RECORDING_PAUSED(112),
        REQUEST_STAGE_ACCESS(113),
        CANCEL_STAGE_REQUEST(114),
        GRANT_STAGE_REQUEST(115),
        DENY_STAGE_REQUEST(116),
        GET_STAGE_REQUESTS(117),
        GET_STAGE_PEERS(118),
        JOIN_STAGE(119),
        LEAVE_STAGE(120),
        PEER_STAGE_STATUS_UPDATE(121),
    }

    enum class PresetEvent(val id: Int) {
        UPDATE_USER_PRESET(60),
    }
}
