package core

/** The socket's and engine's result of one call: its value, or why it failed. */
sealed class CoreResult<out T, out E> {
    data class Success<T>(val value: T) : CoreResult<T, Nothing>()
    data class Failure<E>(val error: E) : CoreResult<Nothing, E>()
}

/** A failed engine call: a code from one of the error-code enums and what happened. */
typealias CoreException = MeetingError
