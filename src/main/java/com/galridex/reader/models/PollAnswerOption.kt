package com.galridex.reader.models

/**
 * One answer option of a poll question (its text) and whether the learner has picked it.
 */
data class PollAnswerOption(val option: String, var selected: Boolean? = false)
