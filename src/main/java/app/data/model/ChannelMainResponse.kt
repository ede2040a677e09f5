package app.data.model

import com.google.gson.annotations.SerializedName

/** The channels of a community that the member belongs to. */
data class ChannelMainResponse(
    @SerializedName("results") val results: List<ChannelModel>? = null
)
