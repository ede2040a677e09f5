package dyte.core

/**
 * Represents a success or a failure value.
 */
sealed class DyteResult<out SuccessType, out FailureType> {

    /** Class which represents success and holds success value. */
    data class Success<R>(val value: R) : DyteResult<R, Nothing>()

    /** Class which represents failure and holds failure value. */
    data class Failure<R>(val value: R) : DyteResult<Nothing, R>()
}
