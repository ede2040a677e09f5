package app.evbenor.models

/** Which way a camera faces. */
enum class LensFacing {
    FRONT,
    REAR,
    EXTERNAL,
    UNKNOWN,
}
