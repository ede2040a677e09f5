package dyte.core

/*
 * What the public error class c_2 takes of each error-code enum: i() is a code's number and j() its
 * message (the constant's words).
 */

internal fun NetworkErrorCode.i() = code
internal fun NetworkErrorCode.j() = name.replace('_', ' ')
internal fun ServiceErrorCode.i() = code
internal fun ServiceErrorCode.j() = name.replace('_', ' ')
internal fun HostControlErrorCode.i() = code
internal fun HostControlErrorCode.j() = name.replace('_', ' ')
internal fun ErrorCode.i() = code
internal fun ErrorCode.j() = name.replace('_', ' ')
internal fun MeetingErrorCode.i() = code
internal fun MeetingErrorCode.j() = name.replace('_', ' ')
internal fun SocketErrorCode.i() = code
internal fun SocketErrorCode.j() = name.replace('_', ' ')
