package com.galridex.reader.models

/** One option of a finished poll with the share (percent) of answers that picked it. */
data class AnswerAttemptStat(
    val option: String,
    val attemptPercentage: Int
)
