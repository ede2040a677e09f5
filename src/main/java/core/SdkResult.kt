package core

/** What a chat call gives back: its value, or the error that stopped it. */
sealed class SdkResult<out T, out E> {
    data class Success<T>(val value: T) : SdkResult<T, Nothing>()
    data class Failure<E>(val error: E) : SdkResult<Nothing, E>()
}
