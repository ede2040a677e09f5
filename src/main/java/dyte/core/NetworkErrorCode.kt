package dyte.core

/** Why a meeting could not be set up or joined over the network. */
enum class NetworkErrorCode(val code: Int) {
    Invalid_Auth_Token(1001),
    Invalid_Base_Url(1002),
    Meeting_Init_Failed(1003),
    Unknown_Error(1099)
}
