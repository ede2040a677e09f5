package media2

import android.content.Intent
import android.media.projection.MediaProjection
import io.evbenor.webrtc.CapturerSource
import io.webrtc.ScreenCapturerAndroid
import io.webrtc.Size
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ScreenCaptureSource(videoSource: VideoSource, private val projectionIntent: Intent) :
    CapturerSource(videoSource) {

    /**
     * When the system stops the projection, the screen share's watchers are told
     * "screenShareStopped", so the media session stops the share as if the user had.
     */
    internal class ProjectionCallback : MediaProjection.Callback() {
        override fun onStop() {
            CoroutineScope(Dispatchers.Default).launch {
                ScreenShareStream.stoppedEvents.emit("screenShareStopped")
            }
        }
    }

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
