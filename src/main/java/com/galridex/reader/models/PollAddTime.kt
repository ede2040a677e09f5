package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/** The host gave a running poll more time: its new end (epoch ms). */
data class PollAddTime(
    @SerializedName("endEpoch")
    val endEpoch: Long = 0
)
