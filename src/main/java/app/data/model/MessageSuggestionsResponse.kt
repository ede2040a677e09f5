package app.data.model

import com.google.gson.annotations.SerializedName

/** Ready-made messages offered to the member in a channel. */
data class MessageSuggestionsResponse(
    @SerializedName("suggestions") val suggestions: ArrayList<String>? = null
)
