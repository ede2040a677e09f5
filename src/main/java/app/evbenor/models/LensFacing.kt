package app.evbenor.models

/** Which way a camera faces. */
enum class LensFacing(val displayName: String) {
    FRONT("Front camera"),
    REAR("Rear camera"),
    EXTERNAL("External camera"),
    UNKNOWN("Unknown camera"),
}
