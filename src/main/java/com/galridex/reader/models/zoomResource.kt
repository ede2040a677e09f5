package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * The meeting side of a live session: whether its recording is ready and the whiteboard notes.
 */
data class zoomResource(
    @SerializedName("recordingCompleted")
    val recordingCompleted: Boolean? = null,
    @SerializedName("whiteboardPDFLink")
    val whiteboardPDFLink: String? = null
)
