package com.galridex.reader.models

import com.google.gson.annotations.SerializedName

/**
 * Answer of the recording-notes download call: where the notes file can be fetched.
 */
data class DownloadLiveClassNotesResponse(
    @SerializedName("pdfUrl")
    val pdfUrl: String = ""
)
