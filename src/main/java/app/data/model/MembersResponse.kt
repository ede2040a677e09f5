package app.data.model

import com.google.gson.annotations.SerializedName

/** One page of a channel's members. */
data class MembersResponse(
    @SerializedName("count") val count: Int? = null,
    @SerializedName("results") val results: List<Member>? = null
)
