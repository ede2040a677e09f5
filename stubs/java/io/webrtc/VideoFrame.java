/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** One video frame: its size, rotation and capture time (no pixels are kept). */
public class VideoFrame {
   private final int width;
   private final int height;
   private final int rotation;
   private final long timestampNs;

   public VideoFrame(int width, int height, int rotation, long timestampNs) {
      this.width = width;
      this.height = height;
      this.rotation = rotation;
      this.timestampNs = timestampNs;
   }

   public int getRotation() {
      return rotation;
   }

   public long getTimestampNs() {
      return timestampNs;
   }

   public int getRotatedWidth() {
      return rotation % 180 == 0 ? width : height;
   }

   public int getRotatedHeight() {
      return rotation % 180 == 0 ? height : width;
   }
}
