package app.data.network

/**
 * The answer of one community call: the body of a success, or the error body (null when the call
 * did not reach the server, code 0) and HTTP code of a failure.
 */
sealed class ApiResponse<out T, out E> {
    data class Success<T>(val body: T) : ApiResponse<T, Nothing>()
    data class Failure<E>(val error: E?, val code: Int) : ApiResponse<Nothing, E>()
}
