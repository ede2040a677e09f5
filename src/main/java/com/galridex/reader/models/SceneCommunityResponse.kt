package com.galridex.reader.models

/** The address of the community's scenes page made for the user. */
data class SceneCommunityResponse(
    val scenesUrl: String? = null
)
