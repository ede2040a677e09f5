/*
 * Builds local media streams from a peer connection factory, either from camera and microphone
 * options or from screen capture. startStream registers a StreamCallback with ScreenCaptureService
 * and then launches ScreenCaptureActivity for consent. Once the user approves, the service calls
 * StreamCallback, which builds a stream with one video track around ScreenCaptureSource.
 * awaitStream builds its stream directly and sends each video frame through FrameProcessor.
 * FrameProcessor runs registered video middlewares on a bitmap copy of the frame and turns the
 * result back into an I420 frame through convertFrame.
 */
package io.evbenor.core.media

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLUtils
import androidx.core.content.ContextCompat
import app.meeting.SelfController
import io.evbenor.webrtc.ApplicationContextHolder
import io.evbenor.webrtc.PeerConnectionFactoryHolder
import io.evbenor.webrtc.VideoFrameProcessorSource
import io.webrtc.MediaConstraints
import io.webrtc.SurfaceTextureHelper
import io.webrtc.TextureBufferImpl
import io.webrtc.VideoFrame
import io.webrtc.VideoProcessor
import io.webrtc.VideoSink
import io.webrtc.YuvConverter
import java.util.UUID
import kotlin.jvm.internal.Ref
import streams.AudioPermissionException
import streams.AudioTrackHolder
import streams.CameraPermissionException
import streams.MediaOptionsBuilder
import streams.MediaStreamHolder
import streams.VideoTrackHolder
import streams.toMandatoryMap
import streams.toOptionalMap
import frames.BitmapFrameConverter
import media2.ScreenCaptureSource
import media2.ScreenShareStream
import media2.VideoMiddlewares

object ScreenShareSource : ScreenShareStream {
    /**
     * Uploads the bitmap into a new GL texture and wraps it as an RGB texture buffer. YuvConverter
     * then reads it into an I420 buffer, after which the wrapper, converter and texture are freed.
     * It issues GL calls, so it needs the GL context current on its thread; that is why the caller
     * posts it to the helper's handler.
     */
    private fun convertFrame(bitmap: Bitmap, timestamp: Long, surfaceTextureHelper: SurfaceTextureHelper): VideoFrame {
        val converter = YuvConverter()
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0])
        val textureMatrix = Matrix()
        // Mirrors horizontally. Combined with the 180 rotation on the returned frame, the net
        // effect is a vertical flip.
        textureMatrix.setScale(-1f, 1f)

        val newBuffer = TextureBufferImpl(
            bitmap.width,
            bitmap.height,
            VideoFrame.TextureBuffer.Type.RGB,
            textures[0],
            textureMatrix,
            surfaceTextureHelper.handler,
            converter,
            null,
        )
        // The default minifying filter expects mipmaps, which are never generated here, so without
        // this the texture would be incomplete.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        // Must come after texImage2D has filled the texture and before the texture and converter
        // are released.
        val newI420Buffer = newBuffer.toI420()
        newBuffer.release()
        converter.release()
        GLES20.glDeleteTextures(1, textures, 0)
        return VideoFrame(newI420Buffer, 180, timestamp)
    }

    /**
     * Only an explicit PERMISSION_DENIED throws; any other result passes.
     */
    private fun checkCameraPermission() {
        when (ContextCompat.checkSelfPermission(ApplicationContextHolder.context, Manifest.permission.CAMERA)) {
            PackageManager.PERMISSION_DENIED -> throw CameraPermissionException()
        }
    }

    private fun checkAudioPermission() {
        when (ContextCompat.checkSelfPermission(ApplicationContextHolder.context, Manifest.permission.RECORD_AUDIO)) {
            PackageManager.PERMISSION_DENIED -> throw AudioPermissionException()
        }
    }

    /**
     * The callback fills in the options. The audio and video tracks are each created only when
     * their option is non-null, so empty options give a stream with no tracks.
     */
    override suspend fun awaitStream(callback: (MediaOptionsBuilder) -> Unit): MediaStreamHolder {
        val mediaOptionsBuilder = MediaOptionsBuilder()
        callback(mediaOptionsBuilder)

        val mediaOptions = mediaOptionsBuilder.build()

        // Shared with FrameProcessor, which stores the most recent delivered frame in it.
        val lastFrame = Ref.ObjectRef<VideoFrame>()

        val audioTrackWrap = mediaOptions.audio?.let {
            checkAudioPermission()
            val audioConstraints = MediaConstraints()
            // Both keys and values become strings through toString before being added as
            // constraint pairs.
            it.toMandatoryMap().mapTo(audioConstraints.mandatory) { (key, value) -> MediaConstraints.KeyValuePair(key.toString(), value.toString()) }
            it.toOptionalMap().mapTo(audioConstraints.optional) { (key, value) -> MediaConstraints.KeyValuePair(key.toString(), value.toString()) }

            val audioSource = PeerConnectionFactoryHolder.factory.createAudioSource(audioConstraints)
            val audioTrack = PeerConnectionFactoryHolder.factory.createAudioTrack(UUID.randomUUID().toString(), audioSource)!!

            AudioTrackHolder(
                audioTrack,
                audioSource,
            )
        }

        val videoTrackWrap = mediaOptions.video?.let {
            checkCameraPermission()
            val videoSource = PeerConnectionFactoryHolder.factory.createVideoSource(false)

            val videoFrameProcessorSource = VideoFrameProcessorSource(it, videoSource!!)

            // Every frame the video source receives goes through FrameProcessor before reaching
            // the track.
            videoSource.setVideoProcessor(FrameProcessor(videoFrameProcessorSource, lastFrame))
            val videoTrack = PeerConnectionFactoryHolder.factory.createVideoTrack(UUID.randomUUID().toString(), videoSource)!!
            VideoTrackHolder(
                videoTrack,
                videoFrameProcessorSource,
            )
        }

        val stream = PeerConnectionFactoryHolder.factory.createLocalMediaStream(UUID.randomUUID().toString())
        val mediaStreamHolder = MediaStreamHolder(stream)
        audioTrackWrap?.let { mediaStreamHolder.addTrack(it) }
        videoTrackWrap?.let { mediaStreamHolder.addTrack(it) }

        return mediaStreamHolder
    }

    /**
     * Both static registrations happen before the launch, because the activity and service read
     * them later. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application
     * context.
     */
    override fun startStream(
        gotScreenShareStreamCallback: (MediaStreamHolder) -> Unit,
        selfController: SelfController,
    ) {
        ScreenCaptureService.registerCallback(
            StreamCallback(gotScreenShareStreamCallback)
        )

        ScreenCaptureActivity.setController(selfController)

        ApplicationContextHolder.context.startActivity(
            Intent(ApplicationContextHolder.context, ScreenCaptureActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /**
     * Stopping the service runs its onDestroy, which drops the registered stream callback.
     */
    override fun stopStream() {
        ApplicationContextHolder.context.stopService(
            Intent(
                ApplicationContextHolder.context,
                ScreenCaptureService::class.java,
            )
        )
    }

    private class FrameProcessor(
        private val videoSource: VideoFrameProcessorSource,
        private val lastFrame: Ref.ObjectRef<VideoFrame>
    ) : VideoProcessor {
        private var sink: VideoSink? = null

        override fun onCapturerStarted(success: Boolean) {
            /* no-op */
        }

        override fun onCapturerStopped() {
            /* no-op */
        }

        /**
         * With middlewares present, the frame becomes a bitmap that passes through each middleware
         * in order, each one receiving the previous one's output. Conversion and delivery are then
         * posted to the texture helper's thread. Without middlewares, the frame goes straight to
         * the sink.
         */
        override fun onFrameCaptured(frame: VideoFrame?) {
            // Throws if the source has no texture helper yet.
            val sourceHelper: SurfaceTextureHelper = videoSource.getTextureHelper()!!

            if (VideoMiddlewares.getVideoMiddlewares().isNotEmpty()) {
                val bitmap: Bitmap =
                    BitmapFrameConverter(frame!!, 0, frame.timestampNs).toBitmap()!!
                FrameBitmapHolder.setHeight(bitmap.height)
                FrameBitmapHolder.setWidth(bitmap.width)
                var frameBitmapHolder: FrameBitmapHolder? = FrameBitmapHolder.create(bitmap)

                for (middleware in VideoMiddlewares.getVideoMiddlewares()) {
                    // The loop breaks as soon as a middleware returns null, so the next iteration
                    // never receives null.
                    frameBitmapHolder = middleware.processFrame(frameBitmapHolder!!)

                    if (frameBitmapHolder == null) {
                        break
                    }
                }

                sourceHelper.handler.post(
                    Runnable {
                        var skipFrame = false
                        // A null result from any middleware drops this frame entirely.
                        if (frameBitmapHolder == null) {
                            skipFrame = true
                        } else {
                            lastFrame.element = convertFrame(frameBitmapHolder!!.bitmap, frame.timestampNs, sourceHelper)
                        }

                        if (!skipFrame) {
                            sink?.onFrame(lastFrame.element)
                            // The converted frame is released right after delivery, so a sink that
                            // keeps it must retain it itself.
                            lastFrame.element.release()
                        }
                    },
                )
            } else {
                var skipFrame = false
                lastFrame.element = frame

                if (!skipFrame) {
                    sink?.onFrame(frame)
                }
            }
        }

        /**
         * Until a sink is set, or after it is cleared to null, frames are dropped by the safe
         * calls.
         */
        override fun setSink(sink: VideoSink?) {
            this.sink = sink
        }
    }

    /**
     * Passed to ScreenCaptureService as its intent callback. Each call builds a fresh stream
     * holding only a screen-capture video track, with no audio, and hands it to the callback given
     * to startStream.
     */
    private class StreamCallback(
        private val callback: (MediaStreamHolder) -> Unit
    ) : (Intent) -> Unit {
        override fun invoke(intent: Intent) =
            onIntent(intent)

        private fun onIntent(intent: Intent) {
            val stream = PeerConnectionFactoryHolder.factory.createLocalMediaStream(UUID.randomUUID().toString())
            val mediaStreamHolder = MediaStreamHolder(stream)
            // true here, where awaitStream passes false for its camera source.
            val videoSource = PeerConnectionFactoryHolder.factory.createVideoSource(true)
            val videoFrameProcessorSource = ScreenCaptureSource(videoSource!!, intent)
            val videoTrack = PeerConnectionFactoryHolder.factory.createVideoTrack(UUID.randomUUID().toString(), videoSource)!!

            mediaStreamHolder.addTrack(
                VideoTrackHolder(
                    videoTrack,
                    videoFrameProcessorSource,
                ),
            )

            callback(mediaStreamHolder)
        }
    }
}
