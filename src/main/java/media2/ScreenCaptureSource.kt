package media2

import android.content.Intent
import android.media.projection.MediaProjection
import io.evbenor.webrtc.CapturerSource
import io.webrtc.ScreenCapturerAndroid
import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource

internal class ScreenCaptureSource(videoSource: VideoSource, private val projectionIntent: Intent) :
    CapturerSource(videoSource) {

    /**
     * Has no overrides, so a stop of the projection is not handled here.
     */
    internal class ProjectionCallback : MediaProjection.Callback()

    /**
     * Fixed at 1280x720, whatever the display size.
     */
    override val size: Size
        get() = Size(1280, 720)

    /**
     * Each call builds a new capturer from the same projection permission intent.
     */
    override fun createCapturer(): VideoCapturer =
        ScreenCapturerAndroid(projectionIntent, ProjectionCallback())

    override val fps: Int
        get() = 30
}
