/*
 * Holds a channel member or a mention and carries it across intents as JSON, which JsonParcelable
 * writes and the CREATOR below reads back.
 */
package app.data.model

import com.google.gson.annotations.SerializedName

/** A member of a channel, or a mention such as "@channel" (a name without uuid). */
data class Member(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("lastName") val lastName: String? = null,
    @SerializedName("name") val name: String = "",
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("thumbnail") val thumbnail: String? = null,
    @SerializedName("avatarUrl") val avatarUrl: String? = null,
    @SerializedName("avatarColor") val avatarColor: String? = null,
    @SerializedName("memberId") val memberId: String? = null,
    /** 1 for an instructor. */
    @SerializedName("userType") val userType: Int? = null,
    @SerializedName("role") val role: String? = null
) : JsonParcelable() {
    /**
     * Builds the display name by handing the whole member to CommunityUtils.getFullName.
     */
    fun joinName(): String = app.community.CommunityUtils.getFullName(this)

    companion object {
        // JvmField exposes CREATOR as the static field that Android's Parcelable lookup needs, so
        // a Member can be read back from a Parcel.
        @JvmField
        val CREATOR = creator<Member>()
    }
}
