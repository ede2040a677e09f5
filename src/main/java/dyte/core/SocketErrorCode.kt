package dyte.core

/** Why a request over the meeting's socket got no usable answer. */
enum class SocketErrorCode(val code: Int) {
    Get_Socket_Response_Is_Null(1201),
    Get_Socket_Response_Timeout(1202),
    Socket_Not_Connected(1203),
}
