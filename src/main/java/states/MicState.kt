package states

/** What the microphone button shows: on, off, not allowed, or a toggle under way. */
enum class MicState {
    ON,
    OFF,
    NOT_ALLOWED,
    TOGGLING,
}
