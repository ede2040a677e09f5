package dyte.core

/** Why the local participant's audio or video could not be switched. */
enum class ServiceErrorCode(val code: Int) {
    Audio_Prod_Not_Supported(1201),
    Audio_Not_Permitted(1202),
    Audio_Not_Allowed(1203),
    Video_Prod_Not_Supported(1301),
    Video_Not_Permitted(1302),
    Video_Not_Allowed(1303)
}
