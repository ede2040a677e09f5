package result

/** A server call's value or the reason it failed. */
sealed class ApiResult<out T, out E> {
    data class Success<T>(val value: T) : ApiResult<T, Nothing>()
    data class Failure<E>(val error: E) : ApiResult<Nothing, E>()
}
