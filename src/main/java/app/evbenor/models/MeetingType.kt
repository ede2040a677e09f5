package app.evbenor.models

/** The kind of meeting a room is set up as; it decides whether media and chat are offered. */
enum class MeetingType {
    GROUP_CALL,
    WEBINAR,
    AUDIO_ROOM,
    LIVESTREAM,
    CHAT,
}
