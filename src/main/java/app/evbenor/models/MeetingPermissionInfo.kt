package app.evbenor.models

/** Where the local participant's request to be let in (or on stage) stands with the host. */
enum class MeetingPermissionInfo {
    NONE,
    WAITING,
    ACCEPTED,
    REJECTED,
}
