package app.data.model

import com.google.gson.annotations.SerializedName

/** A community channel as this member sees it: its name, tag, description and creation date, this member's role and rights, and whether its audio room is live. */
data class ChannelModel(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("canWrite") val canWrite: Boolean? = null,
    @SerializedName("isAudioRoomLive") val isAudioRoomLive: Boolean? = null,
    @SerializedName("tag") val tag: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
) : JsonParcelable() {
    fun getId(): String? = uuid

    val channelId: String? get() = uuid

    fun getName(): String? = name

    companion object {
        @JvmField
        val CREATOR = creator<ChannelModel>()
    }
}
