package app.data.network

import com.google.gson.annotations.SerializedName

/** The community server's error answer: {"detail": {"message": ...}}, or a network failure put the same way. */
data class ApiError(
    @SerializedName("detail") val detail: Detail? = null
) {
    data class Detail(
        @SerializedName("message") val message: String? = null
    )
}
