package dyte.core

/**
 * Represents a success or a failure value.
 */
sealed class m_2<out SuccessType, out FailureType> {

    /** Class which represents success and holds success value. */
    data class Success<R>(val value: R) : m_2<R, Nothing>()

    /** Class which represents failure and holds failure value. */
    data class Failure<R>(val value: R) : m_2<Nothing, R>()
}
