/*
 * Holds the JSON error payload Gson reads from a failed response; any field missing from the JSON
 * stays null, and status cannot be read from outside.
 */
package app.api

import com.google.gson.annotations.SerializedName

class ApiErrorBody(
    @SerializedName(value = "status")
    private val status: String? = null,

    @SerializedName(value = "message")
     val message: String? = null,

    @SerializedName(value = "errorCode")
     val errorCode: Int? = null,

    @SerializedName(value = "type")
     val type: String? = null
)
