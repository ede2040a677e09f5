/*
 * Status failures returned as a Result, each with a code and optional message; variants add
 * nothing, a retry delay in milliseconds, or the causing exception.
 */
package app.transport

sealed class StatusError(
    private val code: Int,
    private val message: String?,
) : Result() {

    class PlainStatusError(code: Int, message: String?) : StatusError(code, message)

    class RetryableStatusError(
        code: Int,
        message: String?,
        val retryAfterMillis: Long,
    ) : StatusError(code, message)

    class CauseStatusError(
        code: Int,
        message: String?,
        private val cause: Exception,
    ) : StatusError(code, message)
}
