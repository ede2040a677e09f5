package io.evbenor.webrtc

import android.content.Context

/** The application context the media layer starts activities and services with; set when the meeting starts. */
object ApplicationContextHolder {
    lateinit var context: Context

    fun isSet() = this::context.isInitialized
}
