package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * A poll started in a live class: its type (see QuestionType labels), how many options it has,
 * and until when (epoch ms) answers are taken. endEpoch moves when the host adds time.
 */
data class PollDetail(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("pollNumber")
    val pollNumber: Int = 0,
    @SerializedName("pollOptions")
    val pollOptions: Int = 0,
    @SerializedName("includeInLeaderBoard")
    val includeInLeaderBoard: Boolean = false,
    @SerializedName("active")
    val active: Boolean = false,
    @SerializedName("endEpoch")
    var endEpoch: Long = 0
)
