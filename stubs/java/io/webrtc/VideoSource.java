/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Where captured frames go before a video track; a processor set on it sees each frame first. */
public class VideoSource {
   private final boolean isScreencast;
   private VideoProcessor videoProcessor;

   public VideoSource() {
      this(false);
   }

   public VideoSource(boolean isScreencast) {
      this.isScreencast = isScreencast;
   }

   public boolean isScreencast() {
      return isScreencast;
   }

   public void setVideoProcessor(VideoProcessor newVideoProcessor) {
      this.videoProcessor = newVideoProcessor;
   }

   public VideoProcessor getVideoProcessor() {
      return videoProcessor;
   }
}
