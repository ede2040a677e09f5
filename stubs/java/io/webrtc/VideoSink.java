/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Receives the frames of a video track. */
public interface VideoSink {
   void onFrame(VideoFrame frame);
}
