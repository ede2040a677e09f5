package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * A participant's answer to a poll, sent when the poll is submitted.
 */
data class PollAnswer(
    @SerializedName("pollId")
    val pollId: String,
    @SerializedName("answeredAt")
    val answeredAt: Long,
    @SerializedName("answers")
    val answers: List<String>
)
