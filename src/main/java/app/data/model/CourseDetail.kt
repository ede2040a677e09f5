package app.data.model

import com.google.gson.annotations.SerializedName

/** The course a channel belongs to, as the channel's details show it. */
data class CourseDetail(
    @SerializedName("id") val id: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("emoji") val emoji: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator<CourseDetail>()
    }
}
