package observability

/** The level of a log entry that DyteLogger buffers; warnings and errors are kept when a batch is too large. */
enum class EventController { Debug, Info, Warn, Error }
