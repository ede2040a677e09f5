package app.api

/**
 * The Nothing type arguments let either case stand in for any NetworkResult<T, U>.
 */
sealed class NetworkResult<out T, out U : Any> {
    data class Success<out T>(val body: T) : NetworkResult<T, Nothing>()
    data class ApiError<out U : Any>(val body: ApiErrorBody?, val code: Int) :
        NetworkResult<Nothing, U>()
}
