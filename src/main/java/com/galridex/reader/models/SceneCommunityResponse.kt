package com.galridex.reader.models

/** The address of the organisation's community space (user/create/scenes/url). */
data class SceneCommunityResponse(
    val scenesUrl: String? = null
)
