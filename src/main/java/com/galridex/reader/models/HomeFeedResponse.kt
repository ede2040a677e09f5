package com.galridex.reader.models

/** The store's home feed (content/public/store): curated sections, categories, course count and the image domain. */
data class HomeFeedResponse(
    val storeFilters: List<StoreFilters>? = null,
    val categories: List<HomeFeedCategories>? = null,
    val courseCount: Int? = null,
    val cloudFrontDomain: String? = null
)
