package dyte.core

/** Why a chat message could not be sent. */
enum class ErrorCode(val code: Int) {
    Chat_Not_Supported(1501),
    Chat_Files_Not_Supported(1502)
}
