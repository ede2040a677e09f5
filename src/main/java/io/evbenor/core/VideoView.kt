/*
 * Renders a participant's video in a SurfaceViewRenderer inflated from a layout. setup stores the
 * participant and the screen-share flag and initialises the renderer with the shared EGL context.
 * attachVideo and detachVideo then add or remove the renderer as a sink of the track chosen by the
 * videoTrack getter, and every layout change runs detach and then attach. release detaches the
 * renderer and frees it.
 */
package io.evbenor.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.evbenor.models.Participant
import app.meeting.MeetingServices
import dyte.core.R
import io.evbenor.webrtc.PeerConnectionFactoryHolder
import io.webrtc.EglBase
import io.webrtc.RendererCommon
import io.webrtc.SurfaceViewRenderer
import io.webrtc.VideoSink
import media.VideoTrackHolder
import observability.DyteLogger

class VideoView : LinearLayout {
    var videoRenderer: SurfaceViewRenderer? = null
    private var dyteParticipant: Participant? = null
    private var controllerContainer: MeetingServices? = null
    /**
     * Decides whether the videoTrack getter tries the screen share track before the camera track.
     */
    private var isScreenShare = false

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    private fun initRenderer() {
        videoRenderer?.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT)
        try {
            // Init failures are logged and not rethrown, which leaves the renderer uninitialised.
            videoRenderer?.init(PeerConnectionFactoryHolder.getFactory().eglBaseContext as EglBase.Context, null)
        } catch (e: Exception) {
            DyteLogger.instance
                    .errorException("VideoView::activate::error", e)
        }
    }

    private fun attachSink(videoTrack: VideoTrackHolder, videoSink: VideoSink) {
        try {
            videoTrack.addSink(videoSink)
        } catch (_: Throwable) {

        }
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_video, this)
        videoRenderer = findViewById(R.id.video_renderer)
        // Re-binding on every layout change keeps the renderer attached as the sink of whatever
        // track the getter returns at that moment; before setup the getter gives null, so the
        // renderer is simply hidden.
        addOnLayoutChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            detachVideo()
            attachVideo()
        }
    }

    private fun detachSink(videoTrack: VideoTrackHolder, videoSink: VideoSink) {
        try {
            videoTrack.removeSink(videoSink)
        } catch (_: Throwable) {
        }
    }

    // Prefers the screen share track, falls back to the camera track while video is enabled
    private val videoTrack: VideoTrackHolder?
        get() {
            var videoTrack: VideoTrackHolder? = null
            if (isScreenShare) {
                if (dyteParticipant?.screenShareTrack != null) {
                    return dyteParticipant?.screenShareTrack!!
                }
            }
            if (dyteParticipant?.videoEnabled == true) {
                if (dyteParticipant?.videoTrack != null) {
                    videoTrack = dyteParticipant?.videoTrack
                }
            }
            return videoTrack
        }

    fun release() {
        val videoTrack = videoTrack
        // Expects the renderer to exist, since the !! throws if the layout gave none; the sink is
        // removed before the renderer is released.
        videoTrack?.let { detachSink(it, videoRenderer!!) }
        videoRenderer!!.release()
    }

    fun attachVideo() {
        try {
            val videoTrack = videoTrack
            if (videoTrack != null) {
                if (videoRenderer != null) {
                    videoRenderer!!.visibility = VISIBLE
                }
                // A null renderer reaches the !! here, and the resulting exception is logged by
                // the catch below.
                attachSink(videoTrack, videoRenderer!!)
            } else {
                if (videoRenderer != null) {
                    videoRenderer!!.visibility = GONE
                }
            }
        } catch (e: Exception) {
            DyteLogger.instance
                    .errorException("VideoView::renderVideo::error", e)
        }
    }

    fun detachVideo() {
        try {
            val videoTrack = videoTrack
            if (videoTrack != null) {
                if (videoRenderer != null) {
                    videoRenderer!!.visibility = VISIBLE
                }
                detachSink(videoTrack, videoRenderer!!)
            } else {
                if (videoRenderer != null) {
                    videoRenderer!!.visibility = GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must run before attachVideo can show anything, because until then there is no participant
     * and the renderer is not initialised.
     */
    internal fun setup(
            controllerContainer: MeetingServices,
            dyteParticipant: Participant,
            isScreenShare: Boolean
    ) {
        this.dyteParticipant = dyteParticipant
        this.controllerContainer = controllerContainer
        this.isScreenShare = isScreenShare
        initRenderer()
    }
}
