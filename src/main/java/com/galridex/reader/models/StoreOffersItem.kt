package com.galridex.reader.models

import java.io.Serializable

/** One banner of the store's offers (androidOptions.offerFields): its image and the link it opens. */
data class StoreOffersItem(
    val imageUrl: String? = null,
    val url: String? = null
) : Serializable
