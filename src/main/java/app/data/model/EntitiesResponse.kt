package app.data.model

import com.google.gson.annotations.SerializedName

/** The community's entities (such as its live rooms) and what is going on in each. */
data class EntitiesResponse(
    @SerializedName("results") val results: List<EntityActivitiesEvent>? = null
)
