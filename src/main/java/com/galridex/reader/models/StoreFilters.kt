package com.galridex.reader.models

/** A curated store section of the home feed: its title and the store link that selects its courses. */
data class StoreFilters(
    val label: String? = null,
    val url: String? = null,
    val graphyCurated: Boolean? = null
)
