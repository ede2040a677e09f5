package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of livesession/{id}/join: the meeting to open, either a Dyte room (dyteAuthToken) or a
 * Zoom meeting (meetingId, meetingPassword, jwtToken, sdkkey, sdksecret).
 */
data class ZoomMeetingResponse(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("dyteAuthToken")
    val dyteAuthToken: String? = null,
    @SerializedName("meetingId")
    val meetingId: String? = null,
    @SerializedName("meetingPassword")
    val meetingPassword: String? = null,
    @SerializedName("jwtToken")
    val jwtToken: String? = null,
    @SerializedName("sdkkey")
    val sdkkey: String? = null,
    @SerializedName("sdksecret")
    val sdksecret: String? = null
)
