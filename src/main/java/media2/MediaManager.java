/*
 * Manages local media, meaning the camera and screen-share video tracks, the audio track, streams,
 * device switching and disposal. The default methods are aliases that forward directly to the
 * abstract accessors and controls, with no logic of their own.
 */
package media2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function3;

import io.evbenor.webrtc.MediaStream;
import io.evbenor.webrtc.VideoStreamTrack;
import io.evbenor.webrtc.AudioStreamTrack;

import app.meeting.SelfController;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface MediaManager {

    public abstract MediaStream getLocalStats();

    public abstract MediaStream getRemoteStats();

    public abstract AudioStreamTrack getMediaState();

    public abstract VideoStreamTrack getCameraState();

    public abstract VideoStreamTrack getScreenShareState();

    public abstract void startVideo();

    public abstract void stopVideo();

    public abstract void resumeVideo();

    public abstract void startScreenShare();

    public abstract void setAudioDevice(String deviceId);

    public abstract void switchCamera(String cameraId);

    public abstract void dispose();

    /**
     * The block is a suspending function that receives a video track and a media stream. It runs
     * in the given coroutine scope together with the self controller.
     */
    public abstract void launchJob(Function3<? super VideoStreamTrack, ? super MediaStream, ? super Continuation<? super Unit>, ? extends Object> block, CoroutineScope coroutineScope, SelfController selfController);

    // The media session names these by what they do; startScreenshare, which takes a suspend
    // block, is the Kotlin extension beside CommonMediaUtils.
    default MediaStream getVideoStream() {
        return getLocalStats();
    }

    default MediaStream getAudioStream() {
        return getRemoteStats();
    }

    default VideoStreamTrack createVideoTrack() {
        return getScreenShareState();
    }

    default AudioStreamTrack createAudioTrack() {
        return getMediaState();
    }

    default VideoStreamTrack getVideoTrack() {
        return getCameraState();
    }

    default void stopScreenshare() {
        resumeVideo();
    }
}
