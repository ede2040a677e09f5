package com.galridex.reader.models

import com.google.gson.JsonArray

/** The courses the learner has started (content/users/courses), newest first. */
data class ContinueWatchingResponse(
    val data: JsonArray? = null
)
