package app.api

/**
 * The Nothing type arguments let either case stand in for any NetworkResult<T, U>.
 */
sealed class NetworkResult<out T, out U : Any> {
    data class Success<out T>(val body: T) : NetworkResult<T, Nothing>()
    data class ApiError<out U : Any>(val body: ApiErrorBody?, val code: Int) :
        NetworkResult<Nothing, U>()
    /** A call that could not reach the server. */
    object NetworkError : NetworkResult<Nothing, Nothing>()
    /** A call that failed for another reason. */
    object UnknownError : NetworkResult<Nothing, Nothing>()
}
