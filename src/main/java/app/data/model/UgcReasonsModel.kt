package app.data.model

import com.google.gson.annotations.SerializedName

/** The reasons a member may give for a report, or (with no reasons) whether a report was taken. */
data class UgcReasonsModel(
    @SerializedName("reasons") val reasons: List<Reasons>? = null,
    @SerializedName("isSuccess") val isSuccess: Boolean? = null
)
