/*
 * Manages the local camera, microphone and screen-share media for a call, caching each stream and
 * track and reusing them while the first track is still live. Video and audio streams are obtained
 * on demand through ScreenShareStream.DEFAULT.awaitStream inside runBlocking, so callers wait on
 * their own thread until capture is granted or fails. getCameraState and getMediaState build on
 * the stream getters and store the first track of each stream. launchJob starts a screen share,
 * and the screenshareInitialized flag keeps it from being started again until the started callback
 * finishes or fails.
 */
package media2

import app.meeting.SelfController
import io.evbenor.webrtc.PeerConnectionFactoryHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import webrtc.AudioTrackHolder
import webrtc.CameraDevices
import webrtc.CameraFacing
import webrtc.MediaStreamHolder
import webrtc.TrackState
import webrtc.VideoTrackHolder
import webrtc.audioTracks
import webrtc.trackState
import webrtc.videoTracks
import observability.AppLogger

open class CommonMediaUtils(
    hardwareEncoding: Boolean,
    hardwareDecoding: Boolean
) : MediaManager {

    /**
     * Filled by getMediaState from the audio stream's first track; startVideo and dispose disable
     * it.
     */
    private var audioTrack: AudioTrackHolder? = null
    /**
     * Filled by getScreenShareState; startScreenShare enables it and stopVideo disables it, and
     * switchCamera acts only while it is enabled.
     */
    private var videoTrack: VideoTrackHolder? = null
    private var videoStream: MediaStreamHolder? = null
    private var audioStream: MediaStreamHolder? = null
    private var screenStream: MediaStreamHolder? = null
    /**
     * Only the exact value "iOS" changes the capture constraints in getLocalStats; setAudioDevice
     * overwrites it.
     */
    private var platform: String = "android"
    /**
     * Picks the user-facing or environment-facing camera on the next video acquisition;
     * switchCamera flips it.
     */
    private var frontCamera: Boolean = false

    /**
     * True while a screen share start is in flight, so a second launchJob call is ignored.
     */
    private var screenshareInitialized = false

    fun setScreenshareInitialized(initialized: Boolean) {
        screenshareInitialized = initialized
    }

    init {
        try {
            // A failed factory initialization is only printed, so construction still completes.
            PeerConnectionFactoryHolder.initialize(hardwareEncoding, hardwareDecoding)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        frontCamera = true
    }

    override fun startVideo() {
        // Disables the audio track without releasing it.
        audioTrack?.setEnabled(false)
        AppLogger.info("DyteCommonMediaUtils | audio stopped");
    }

    override fun getLocalStats(): MediaStreamHolder? {
        // The stream counts as alive only if it exists and its first video track is Live; a null
        // stream or one with no tracks gives false, which forces a new capture.
        val cameraAlive = videoStream?.let {
            // Check if videoStream is alive
            it.videoTracks()?.firstOrNull()?.let { track -> trackState(track) } is TrackState.Live
        } ?: false

        if (cameraAlive) {
            AppLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia::stream_exists");
        } else {
            AppLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia");

            val cameraDevices = runBlocking {
                CameraDevices.getDevices()
            }

            // With no camera devices the cached stream, possibly dead or null, is returned
            // unchanged.
            if (cameraDevices.isNotEmpty()) {
                runBlocking {
                    try {
                        // The dead stream is released and cleared first, so a failed request below
                        // leaves videoStream null.
                        videoStream?.release()
                        videoStream = null
                        // On iOS only the facing mode is requested; elsewhere capture is fixed at
                        // 640x480 and 30 fps.
                        if (platform == "iOS") {
                            videoStream = ScreenShareStream.DEFAULT.awaitStream {
                                video {
                                    facingMode(if(frontCamera) CameraFacing.User else CameraFacing.Environment)
                                }
                            }
                        } else {
                            videoStream = ScreenShareStream.DEFAULT.awaitStream {
                                video {
                                    facingMode(if(frontCamera) CameraFacing.User else CameraFacing.Environment)
                                    width(640)
                                    height(480)
                                    frameRate(30.0)
                                }
                            }
                        }
                        AppLogger.debug("DyteCommonMediaUtils::getVideoStream::getUserMedia::success")
                    } catch (e: Exception) {
                        AppLogger.errorException("DyteCommonMediaUtils::getVideoStream::getUserMedia::error", e)
                    }
                }
            }
        }
        return videoStream
    }

    override fun getMediaState(): AudioTrackHolder? {
        AppLogger.info("DyteCommonMediaUtils::createAudioTrack");
        // Calls getRemoteStats, which may block while a new microphone stream is requested.
        audioTrack = getRemoteStats()?.audioTracks()?.firstOrNull()
        return audioTrack
    }

    override fun dispose() {
        try {
            // Both tracks are disabled before the streams are released; if one release throws, the
            // later ones are skipped, but all stream fields are still cleared below.
            stopVideo()
            startVideo()
            videoStream?.release()
            audioStream?.release()
            screenStream?.release()
        } catch (e: Exception) {
            AppLogger.warnException("DyteCommonMediaUtils | dispose mediaStream release failed", e);
        }
        screenshareInitialized = false
        videoStream = null
        audioStream = null
        screenStream = null
        AppLogger.info("DyteCommonMediaUtils | audio/video streams disposed");
    }

    override fun resumeVideo() {
        // The screen stream is cleared and the shared stream stopped; screenshareInitialized is
        // not changed here.
        screenStream = null
        ScreenShareStream.DEFAULT.stopStream()
    }

    override fun getCameraState(): VideoTrackHolder? {
        // Example: if the cached track has Ended, getScreenShareState runs, getLocalStats sees no
        // Live track, captures a new stream and its first video track becomes videoTrack.
        return if (videoTrack != null && trackState(videoTrack as VideoTrackHolder) !is TrackState.Ended) {
            videoTrack
        } else getScreenShareState()
    }

    override fun startScreenShare() {
        videoTrack?.setEnabled(true)
        AppLogger.debug("DyteCommonMediaUtils | video resumed");
    }

    override fun getRemoteStats(): MediaStreamHolder? {
        // Same liveness rule as getLocalStats, applied to the audio stream's first audio track.
        val micAlive = (audioStream?.let {
            // Check if audioStream is alive
            it.audioTracks()?.firstOrNull()?.let { track -> trackState(track) } is TrackState.Live
        } ?: false)

        if (micAlive) {
            AppLogger.debug("DyteCommonMediaUtils::getAudioStream::stream_exists");
        } else {
            AppLogger.debug("DyteCommonMediaUtils::getAudioStream::getUserMedia");

            runBlocking {
                try {
                    // No device check is done here, and audioStream is assigned only on success,
                    // so a failure keeps the previous stream.
                    audioStream = ScreenShareStream.DEFAULT.awaitStream {
                        audio(true)
                    }
                    AppLogger.debug("DyteCommonMediaUtils::getAudioStream::getUserMedia::success")
                } catch (e: Exception) {
                    AppLogger.errorException("DyteCommonMediaUtils::getAudioStream::getUserMedia::error", e)
                }
            }
        }
        return audioStream
    }

    override fun getScreenShareState(): VideoTrackHolder? {
        AppLogger.info("DyteCommonMediaUtils::createVideoTrack");
        videoTrack = getLocalStats()?.videoTracks()?.firstOrNull()
        return videoTrack
    }

    override fun launchJob(
        ssStartedCallback: Function3<VideoTrackHolder, MediaStreamHolder, Continuation<Unit>, Any?>,
        coroutineScope: CoroutineScope,
        selfController: SelfController
    ) {
        // The flag is set before starting, so a call arriving during the start is logged and
        // dropped.
        if(!screenshareInitialized) {
            setScreenshareInitialized(true)
            AppLogger.debug("DyteCommonMediaUtils::getScreenshareStream::getUserMedia");

            try {
                ScreenShareStream.DEFAULT.startStream({ stream ->
                    AppLogger.info("DyteCommonMediaUtils::getScreenshareStream::getUserMedia::gotScreenShareStream")
                    // The stream is stored before the callback runs, so resumeVideo or dispose can
                    // reach it.
                    screenStream = stream

                    coroutineScope.launch {
                        try {
                            // This local shadows the videoTrack field, so the screen track is not
                            // stored in that field.
                            val videoTrack = screenStream?.videoTracks()?.firstOrNull()

                            // A stream without a video track throws NullPointerException here,
                            // which the catch below turns into a stopped event.
                            val track = videoTrack!!
                            val stream = screenStream!!
                            // The suspend callback is invoked directly with this coroutine's
                            // continuation; if it suspends, this coroutine waits until the
                            // callback resumes it.
                            suspendCoroutineUninterceptedOrReturn<Unit> { ssStartedCallback.invoke(track, stream, it) }

                            // Cleared only after the callback completes, which allows the next
                            // screen share start.
                            setScreenshareInitialized(false)
                        } catch (e: Exception) {
                            AppLogger.errorException("DyteCommonMediaUtils::failed to invoke screenshare started callback", e)
                            setScreenshareInitialized(false)
                            // After a failed start, the meeting's listeners are told the share stopped.
                            selfController.emitEvent { meetingInterface ->
                                meetingInterface.onScreenShareStopped()
                            }
                        }
                    }
                }, selfController)
                AppLogger.debug("DyteCommonMediaUtils::getScreenshareStream::getUserMedia::success");
            } catch (e: Exception) {
                AppLogger.errorException("DyteCommonMediaUtils::getScreenshareStream::getUserMedia::error", e);
                // A synchronous failure of startStream also clears the flag so a later start can
                // retry.
                setScreenshareInitialized(false)
            }
        } else {
            AppLogger.debug("DyteCommonMediaUtils::getScreenshareStream::screenshare already initialized");
        }
    }

    override fun setAudioDevice(platform: String) {
        this.platform = platform
    }

    override fun stopVideo() {
        videoTrack?.setEnabled(false)
        AppLogger.info("DyteCommonMediaUtils | video stopped");
    }

    override fun switchCamera(deviceId: String) {
        runBlocking {
            // A null track also fails this check, so nothing is switched without an enabled camera
            // track.
            if (videoTrack?.enabled != true) {
                AppLogger.info("DyteCommonMediaUtils | switchCamera | video track is not enabled, not switching camera");
                return@runBlocking
            }
            AppLogger.info("DyteCommonMediaUtils | switchCamera | switching camera");

            videoTrack?.switchCamera(deviceId)
            // Flipped only after a switch request, so the next capture in getLocalStats asks for
            // the other facing mode.
            frontCamera = !frontCamera;
        }
    }
}

/**
 * Starts a screen share through the media manager's launchJob; the started block is a suspend
 * function and runs on the given scope once the screen track and stream arrive.
 */
@Suppress("UNCHECKED_CAST")
fun MediaManager.startScreenshare(
    ssStartedCallback: suspend (track: VideoTrackHolder, stream: MediaStreamHolder) -> Unit,
    coroutineScope: CoroutineScope,
    selfController: SelfController
) = launchJob(
    ssStartedCallback as Function3<VideoTrackHolder, MediaStreamHolder, Continuation<Unit>, Any?>,
    coroutineScope,
    selfController
)
