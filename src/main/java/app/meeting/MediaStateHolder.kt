package app.meeting

/** Whether the local participant's microphone and camera are on, kept across a session restart. */
class MediaStateHolder(
    var audioEnabled: Boolean = false,
    var videoEnabled: Boolean = false,
)
