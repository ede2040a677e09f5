/*
 * Parse failures returned as a Result, each with a code and optional message; CauseParseError also
 * keeps the exception.
 */
package app.transport

sealed class ParseError(
    private val code: Int,
    private val message: String?,
) : Result() {
    class PlainParseError(code: Int, message: String?): ParseError(code, message)
    class CauseParseError(code: Int, message: String?, private val cause: Exception): ParseError(code, message)
}
