package app.data.model

import com.google.gson.annotations.SerializedName

/** The ENTITY_ACTIVITIES_STATUS socket event: what is going on in an entity (such as a live audio room). */
data class EntityActivitiesEvent(
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("entityUuid") var entityUuid: String? = null
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = creator<EntityActivitiesEvent>()
    }
}
