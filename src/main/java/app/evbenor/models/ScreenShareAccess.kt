package app.evbenor.models

/** Whether a participant may share their screen, or may ask to. */
enum class ScreenShareAccess {
    ALLOWED,
    CAN_REQUEST,
    NOT_ALLOWED,
}
