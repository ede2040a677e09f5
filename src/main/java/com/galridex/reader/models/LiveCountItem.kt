/*
 * Gson-parsed counts of upcoming and live sessions, each defaulting to zero.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class LiveCountItem(
    @SerializedName("upcoming")
    val upcoming: Int? = 0,
    @SerializedName("live")
    val live: Int? = 0
)
