package com.galridex.reader.models

/** The server's answer to a watch-time update: the position it keeps and the viewing time left. */
data class UpdateTimeResponse(
    val currentWatchTime: Double? = null,
    val timeRemaining: Double? = null
)
