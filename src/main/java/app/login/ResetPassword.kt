/*
 * Gson-mapped body of a password reset reply: a success flag and a message.
 */
package app.login

import com.google.gson.annotations.SerializedName

data class ResetPassword(
    @SerializedName("response") val response: Boolean? = null,
    @SerializedName("message") var message: String ?= null
)
