package com.galridex.reader.models

/** A category of the store's home feed: its name, its number of courses and those courses (for the cover). */
data class HomeFeedCategories(
    val label: String? = null,
    val count: Int? = null,
    val courses: List<HomeFeedCourse>? = null
)

/** A course of a home-feed category, as far as its cover goes. */
data class HomeFeedCourse(
    val id: String? = null,
    val coverVersion: Int? = null,
    val defaultCover: String? = null
)
