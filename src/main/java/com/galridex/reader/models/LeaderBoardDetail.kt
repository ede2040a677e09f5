package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/** A leaderboard sent during a live class: its kind and the ranked participants. */
data class LeaderBoardDetail(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("userSessions")
    val userSessions: List<UserSession> = emptyList()
)
