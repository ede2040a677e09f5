package io.evbenor.webrtc

import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource

/** A video source fed by a capturer: the capturer to make, and the size and frame rate to capture at. */
internal abstract class CapturerSource(protected val videoSource: VideoSource) {
    abstract val size: Size
    abstract val fps: Int
    abstract fun createCapturer(): VideoCapturer
}
