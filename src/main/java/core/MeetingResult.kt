package core

/** What a meeting call gives back: its value, or the error that stopped it. */
sealed class MeetingResult<out T, out E> {
    data class Success<T>(val value: T) : MeetingResult<T, Nothing>()
    data class Failure<E>(val error: E) : MeetingResult<Nothing, E>()
}
