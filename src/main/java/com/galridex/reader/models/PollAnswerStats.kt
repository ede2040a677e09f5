package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The result of a poll: its correct options, and how many answers each option got.
 */
data class PollAnswerStats(
    @SerializedName("correctAnswers")
    val correctAnswers: List<String> = emptyList(),
    @SerializedName("answerAttempts")
    val answerAttempts: Map<String, Int>? = null,
    @SerializedName("totalAttempts")
    val totalAttempts: Int = 0
)
