package com.galridex.reader.models

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName

/** One page of store items (bs/organizations/{org}/subFilters/v3): the items and how many there are in all. */
data class SubFilterResponse(
    @SerializedName("sub-home")
    val subHome: SubHome = SubHome()
) {
    data class SubHome(
        val data: JsonArray = JsonArray(),
        val total: Int? = null
    )
}
