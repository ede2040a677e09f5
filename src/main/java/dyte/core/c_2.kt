package dyte.core

class c_2(private val a: Int, private val message: String) {

    /**
     * Every constructor reduces an error code to its number plus a message; a null meta falls back
     * to the code's own j() message.
     */
    internal constructor(errorCode: a_2, meta: String? = null) : this(errorCode.i(), meta ?: errorCode.j())

    internal constructor(errorCode: g_2) : this(errorCode.i(), errorCode.j())

    internal constructor(errorCode: g_2, message: String) : this(errorCode.i(), message)

    internal constructor(errorCode: h_2) : this(errorCode.i(), errorCode.j())

    internal constructor(errorCode: i_2) : this(errorCode.i(), errorCode.j())

    internal constructor(errorCode: i_2, message: String) : this(errorCode.i(), message)

    internal constructor(errorCode: n_2, meta: String? = null) : this(errorCode.i(), meta ?: errorCode.j())

    internal constructor(socketErrorCode: o_2, message: String) : this(socketErrorCode.i(), message)
}
