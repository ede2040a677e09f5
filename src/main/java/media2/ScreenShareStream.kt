package media2

import io.evbenor.core.media.ScreenShareStreamFactory
import kotlinx.coroutines.flow.MutableSharedFlow
import app.meeting.SelfController
import io.evbenor.webrtc.MediaStream
import streams.MediaCaptureException
import streams.MediaDeviceException
import streams.MediaOptionsBuilder

/** Screen share stream interface */
interface ScreenShareStream {
    /**
     * Start the screen share stream
     *
     * @param gotScreenShareStreamCallback Callback to receive the resultant stream
     */
    fun startStream(gotScreenShareStreamCallback: (MediaStream) -> Unit, selfController: SelfController)

    /** Stop the stream */
    fun stopStream()

    /**
     * Get the screen share stream
     *
     * @param callback Callback to configure MediaOptions
     * @return The media stream
     */
    @Throws(MediaCaptureException::class, MediaDeviceException::class)
    suspend fun awaitStream(callback: MediaOptionsBuilder.() -> Unit): MediaStream

    /** Default instance, delegating to the platform implementation */
    companion object DEFAULT : ScreenShareStream {
        /**
         * Created once, when the companion is first accessed. Every call below goes to this same
         * platform instance.
         */
        private val delegate = ScreenShareStreamFactory.create()

        override fun startStream(gotScreenShareStreamCallback: (MediaStream) -> Unit, selfController: SelfController) = delegate.startStream(gotScreenShareStreamCallback, selfController)

        override fun stopStream() = delegate.stopStream()

        @Throws(MediaCaptureException::class, MediaDeviceException::class)
        override suspend fun awaitStream(callback: MediaOptionsBuilder.() -> Unit) = delegate.awaitStream(callback)

        /**
         * Uses the default settings with no replay and no buffer. An event emitted while nothing
         * collects is lost, and emit waits until every current collector has taken the value.
         */
        val stoppedEvents: MutableSharedFlow<String> = MutableSharedFlow()
    }
}
