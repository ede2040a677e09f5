package dyte.core

/*
 * What the public error class DyteError takes of each error-code enum: number() is a code's
 * number and message() its message (the constant's words).
 */

internal fun NetworkErrorCode.number() = code
internal fun NetworkErrorCode.message() = name.replace('_', ' ')
internal fun ServiceErrorCode.number() = code
internal fun ServiceErrorCode.message() = name.replace('_', ' ')
internal fun HostControlErrorCode.number() = code
internal fun HostControlErrorCode.message() = name.replace('_', ' ')
internal fun ErrorCode.number() = code
internal fun ErrorCode.message() = name.replace('_', ' ')
internal fun MeetingErrorCode.number() = code
internal fun MeetingErrorCode.message() = name.replace('_', ' ')
internal fun SocketErrorCode.number() = code
internal fun SocketErrorCode.message() = name.replace('_', ' ')
