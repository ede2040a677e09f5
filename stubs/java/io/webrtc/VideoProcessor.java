/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Sits between a capturer and its source: takes each captured frame and passes on what it makes of it. */
public interface VideoProcessor {
   void onCapturerStarted(boolean success);

   void onCapturerStopped();

   void onFrameCaptured(VideoFrame frame);

   void setSink(VideoSink sink);
}
