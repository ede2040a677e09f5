/*
 * One reason option parsed from JSON. Callers can read its text and uuid, while order is parsed
 * but has no getter.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

data class Reasons(
    @SerializedName("order") private val order: Int? = null,
    @SerializedName("reason") private val reason: String? = null,
    @SerializedName("uuid") private val uuid: String? = null
) {
    fun getReason(): String? {
        return reason
    }

    fun getUuid(): String? {
        return uuid
    }
}
