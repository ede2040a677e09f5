package app.data.model

import com.google.gson.annotations.SerializedName

/** The members this member has blocked. */
data class BlockedUserList(
    @SerializedName("results") val results: List<BlockedUser>? = null
)
