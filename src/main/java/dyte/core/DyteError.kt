package dyte.core

class DyteError(private val code: Int, private val message: String) {

    /**
     * Every constructor reduces an error code to its number plus a message; a null meta falls back
     * to the code's own message().
     */
    internal constructor(errorCode: NetworkErrorCode, meta: String? = null) : this(errorCode.number(), meta ?: errorCode.message())

    internal constructor(errorCode: ServiceErrorCode) : this(errorCode.number(), errorCode.message())

    internal constructor(errorCode: ServiceErrorCode, message: String) : this(errorCode.number(), message)

    internal constructor(errorCode: HostControlErrorCode) : this(errorCode.number(), errorCode.message())

    internal constructor(errorCode: ErrorCode) : this(errorCode.number(), errorCode.message())

    internal constructor(errorCode: ErrorCode, message: String) : this(errorCode.number(), message)

    internal constructor(errorCode: MeetingErrorCode, meta: String? = null) : this(errorCode.number(), meta ?: errorCode.message())

    internal constructor(socketErrorCode: SocketErrorCode, message: String) : this(socketErrorCode.number(), message)
}
