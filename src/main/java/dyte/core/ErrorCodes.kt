package dyte.core

/*
 * The error-code enums under the names the public error class c_2 takes them by; i() is a code's
 * number and j() its message (the constant's words).
 */
internal typealias a_2 = NetworkErrorCode
internal typealias g_2 = ServiceErrorCode
internal typealias h_2 = ErrorCode2
internal typealias i_2 = ErrorCode
internal typealias n_2 = MeetingErrorCode
internal typealias o_2 = SocketErrorCode

internal fun NetworkErrorCode.i() = code
internal fun NetworkErrorCode.j() = name.replace('_', ' ')
internal fun ServiceErrorCode.i() = code
internal fun ServiceErrorCode.j() = name.replace('_', ' ')
internal fun ErrorCode2.i() = code
internal fun ErrorCode2.j() = name.replace('_', ' ')
internal fun ErrorCode.i() = code
internal fun ErrorCode.j() = name.replace('_', ' ')
internal fun MeetingErrorCode.i() = code
internal fun MeetingErrorCode.j() = name.replace('_', ' ')
internal fun SocketErrorCode.i() = code
internal fun SocketErrorCode.j() = name.replace('_', ' ')
