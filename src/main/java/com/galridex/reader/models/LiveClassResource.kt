/*
 * Holds a live class resource that Gson fills from keys under the galridex prefix: type, title,
 * asset type, pre- and post-class messages, a start value as Long, live and stream-ended flags,
 * and a whiteboard PDF link. All fields but courseAssetType are var; isLive and streamEnded
 * default to false yet stay nullable.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class LiveClassResource(

    @SerializedName("galridex:type")
    var type: String? = null,

    @SerializedName("galridex:title")
    var title: String? = null,

    @SerializedName("galridex:courseAssetType")
    val courseAssetType: String? = null,

    @SerializedName("galridex:preClassMessage")
    var preClassMessage: String? = null,

    @SerializedName("galridex:postClassMessage")
    var postClassMessage: String? = null,

    @SerializedName("galridex:start")
    var start: Long? = null,

    @SerializedName("galridex:isLive")
    var isLive: Boolean? = false,

    @SerializedName("galridex:streamEnded")
    var streamEnded: Boolean? = false,

    @SerializedName("galridex:whiteboardPDFLink")
    var whiteboardPDFLink: String? = null
)
