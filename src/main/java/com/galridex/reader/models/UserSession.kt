package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/** One participant's line of a leaderboard. Times are in seconds. */
data class UserSession(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("imageUrl")
    val imageUrl: String? = null,
    @SerializedName("totalCorrectAnswers")
    val totalCorrectAnswers: Int = 0,
    @SerializedName("totalAttempts")
    val totalAttempts: Int = 0,
    @SerializedName("averageTimeTaken")
    val averageTimeTaken: Double = 0.0,
    @SerializedName("timeTaken")
    val timeTaken: Double? = null
)
