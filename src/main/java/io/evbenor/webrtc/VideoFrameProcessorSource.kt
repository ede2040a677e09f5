package io.evbenor.webrtc

import app.evbenor.models.LensFacing
import camera.CameraEnumerator
import io.webrtc.CameraCapturer
import io.webrtc.Size
import io.webrtc.SurfaceTextureHelper
import io.webrtc.VideoCapturer
import io.webrtc.VideoSource
import streams.VideoOptions
import webrtc.CameraFacing

/**
 * A camera feeding a video source: the camera the options ask for (by id, else by facing, else the
 * first), the size and frame rate to capture at, and the helper thread frames are handled on.
 */
internal class VideoFrameProcessorSource(private val options: VideoOptions, videoSource: VideoSource) :
    CapturerSource(videoSource) {

    private var textureHelper: SurfaceTextureHelper? = null
    private var capturer: CameraCapturer? = null

    override val size: Size
        get() = Size(options.width ?: 1280, options.height ?: 720)

    override val fps: Int
        get() = options.frameRate?.toInt() ?: 30

    private fun cameraId(): String {
        val cameras = CameraEnumerator(ApplicationContextHolder.context).listCameras()
        val lens = if (options.facingMode == CameraFacing.Environment) LensFacing.REAR else LensFacing.FRONT
        return options.deviceId
            ?: cameras.firstOrNull { it.type == lens }?.id
            ?: cameras.firstOrNull()?.id
            ?: throw streams.MediaDeviceException("no camera found")
    }

    override fun createCapturer(): VideoCapturer =
        CameraCapturer(cameraId()).also {
            it.startCapture(size.width, size.height, fps)
            capturer = it
        }

    fun getTextureHelper(): SurfaceTextureHelper? {
        if (textureHelper == null) {
            textureHelper = SurfaceTextureHelper.create("CaptureThread", PeerConnectionFactoryHolder.factory.eglBaseContext)
        }
        return textureHelper
    }

    /** Turns to camera [deviceId], or to the other facing camera when none is given. */
    fun switchCamera(deviceId: String?) {
        val current = capturer ?: createCapturer() as CameraCapturer
        val cameras = CameraEnumerator(ApplicationContextHolder.context).listCameras()
        val target = deviceId ?: cameras.firstOrNull { it.id != current.cameraName }?.id ?: return
        current.switchCamera(target)
    }
}
