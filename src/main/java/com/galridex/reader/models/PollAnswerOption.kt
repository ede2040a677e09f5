package com.galridex.reader.models

/** One choice of a poll as the answer list shows it ("A", "True", ...). */
data class PollAnswerOption(
    val option: String,
    var selected: Boolean = false
)
