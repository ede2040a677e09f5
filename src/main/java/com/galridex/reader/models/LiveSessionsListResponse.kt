package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * One page of live sessions: total is the count in this page, hasMore tells whether another
 * page follows.
 */
data class LiveSessionsListResponse(
    @SerializedName("data")
    val data: ArrayList<LiveSessionModel>? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean? = null
)
