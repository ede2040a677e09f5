/*
 * Holds the Gson-parsed reply to a live class request. The JSON key secondsTillLive lands in
 * timeToLive, and galridex:resource lands in the nested LiveClassResource.
 */
package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

data class LiveClassResponse(
    @SerializedName("response")
    val response: Boolean? = null,
    @SerializedName("message")
    var message: String? = null,
    @SerializedName("mobileParticipantAuthToken")
    var mobileParticipantAuthToken: String? = "",
    @SerializedName("secondsTillLive")
    var timeToLive: Long? = 0,
    @SerializedName("galridex:resource")
    var resource: LiveClassResource? = null
)
