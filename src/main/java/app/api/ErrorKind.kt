package app.api

/** Codes of the failures that have no HTTP status (NetworkResult.ApiError.code). */
object ErrorKind {
    const val NO_INTERNET = -1
    const val IO = -2
    const val UNKNOWN = -3
}
