package media2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function3;

import app.tracks.MediaStreamHolder;
import app.tracks.VideoTrackHolder;
import app.tracks.AudioTrackHolder;

import app.meeting.SelfController;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Exposes camera, screen-share and audio streams and tracks. Video can be started, stopped and
 * resumed, and the camera or audio device switched.
 */
public interface MediaManager {

    public abstract MediaStreamHolder getCameraStream();

    public abstract MediaStreamHolder getScreenShareStream();

    public abstract AudioTrackHolder getAudioTrack();

    public abstract VideoTrackHolder getVideoTrack();

    public abstract VideoTrackHolder getScreenShareTrack();

    public abstract void startVideo();

    public abstract void stopVideo();

    public abstract void resumeVideo();

    public abstract void startScreenShare();

    public abstract void setAudioDevice(String deviceId);

    public abstract void switchCamera(String cameraId);

    public abstract void dispose();

    /**
     * The block takes a video track holder, a stream holder and a continuation. It is given
     * together with a coroutine scope and a SelfController.
     */
    public abstract void launchJob(Function3<? super VideoTrackHolder, ? super MediaStreamHolder, ? super Continuation<? super Unit>, ? extends Object> block, CoroutineScope coroutineScope, SelfController selfController);
}
