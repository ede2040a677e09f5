/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.nio.ByteBuffer;

/** One video frame: its buffer, rotation and capture time. */
public class VideoFrame {
   /** The pixels of a frame. */
   public interface Buffer {
      int getWidth();

      int getHeight();

      I420Buffer toI420();

      void release();
   }

   /** Planar YUV 4:2:0 pixels. */
   public interface I420Buffer extends Buffer {
      ByteBuffer getDataY();

      ByteBuffer getDataU();

      ByteBuffer getDataV();

      int getStrideY();

      int getStrideU();

      int getStrideV();
   }

   /** Pixels held in a GL texture. */
   public interface TextureBuffer extends Buffer {
      enum Type {
         OES,
         RGB
      }

      Type getType();

      int getTextureId();

      android.graphics.Matrix getTransformMatrix();
   }

   private final Buffer buffer;
   private final int rotation;
   private final long timestampNs;

   public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
      this.buffer = buffer;
      this.rotation = rotation;
      this.timestampNs = timestampNs;
   }

   public Buffer getBuffer() {
      return buffer;
   }

   public int getRotation() {
      return rotation;
   }

   public long getTimestampNs() {
      return timestampNs;
   }

   public int getRotatedWidth() {
      return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
   }

   public int getRotatedHeight() {
      return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
   }

   public void release() {
      buffer.release();
   }
}
