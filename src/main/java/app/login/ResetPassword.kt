package app.login

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields default to null, so readers must handle a reply missing response or message.
 */
data class ResetPassword(
    @c_2("response") val response: Boolean? = null,
    @c_2("message") var message: String ?= null
)
