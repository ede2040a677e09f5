package app.exception

/** Thrown by the fetch queue when it is used before it is configured or after it is closed. */
class FetchException(message: String) : RuntimeException(message)
