/*
 * Enumerates chat socket events, each carrying its snake_case name in value. Several come in
 * request and result pairs, such as SEND_MESSAGE and MESSAGE_SENT, next to connection and update
 * notices. The empty companion object lets other code declare extensions on SocketEvent.Companion.
 */
package app.chat.events

enum class SocketEvent(val value: String) {
    CONNECTED("connected"),
    DISCONNECTED("disconnected"),
    EVENT_STATUS("event_status"),
    JOIN_CHANNEL("join_channel"),
    CHANNEL_JOINED("channel_joined"),
    SEND_MESSAGE("send_message"),
    MESSAGE_SENT("message_sent"),
    SEND_REACTION("send_reaction"),
    DELETE_REACTION("delete_reaction"),
    REACTION_SENT("reaction_sent"),
    REACTION_DELETED("reaction_deleted"),
    LINKS_PREVIEW_UPDATED("links_preview_updated"),
    AUDIO_ROOM_ENDED("audio_room_ended"),
    ENTITY_ACTIVITIES_STATUS("entity_activities_status"),
    CHANNEL_CREATED("channel_created"),
    CHANNEL_DELETED("channel_deleted"),
    CHANNEL_UPDATED("channel_updated"),
    ENTITY_UPDATED("entity_updated"),
    REPLIES_TOGGLED("replies_toggled"),
    DELETE_MESSAGE("delete_message"),
    MESSAGE_DELETED("message_deleted"),
    NONE("none");

    companion object
}
