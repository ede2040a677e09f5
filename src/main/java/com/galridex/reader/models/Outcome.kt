package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * One learning outcome of a live session; icon is an icon-font glyph name.
 */
data class Outcome(
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("description")
    val description: String? = null
)
