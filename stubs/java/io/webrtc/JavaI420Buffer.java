/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.nio.ByteBuffer;

/** I420 pixels in heap buffers. */
public class JavaI420Buffer implements VideoFrame.I420Buffer {
   private final int width;
   private final int height;
   private final ByteBuffer dataY;
   private final ByteBuffer dataU;
   private final ByteBuffer dataV;

   private JavaI420Buffer(int width, int height, ByteBuffer dataY, ByteBuffer dataU, ByteBuffer dataV) {
      this.width = width;
      this.height = height;
      this.dataY = dataY;
      this.dataU = dataU;
      this.dataV = dataV;
   }

   /** A buffer of the given size: black luma, neutral chroma. */
   public static JavaI420Buffer allocate(int width, int height) {
      int chromaWidth = (width + 1) / 2;
      int chromaHeight = (height + 1) / 2;
      // Heap buffers, where WebRTC allocates direct native memory for the three planes.
      ByteBuffer y = ByteBuffer.allocate(width * height);
      ByteBuffer u = ByteBuffer.allocate(chromaWidth * chromaHeight);
      ByteBuffer v = ByteBuffer.allocate(chromaWidth * chromaHeight);
      for (int i = 0; i < u.capacity(); i++) {
         u.put(i, (byte) 128);
         v.put(i, (byte) 128);
      }
      return new JavaI420Buffer(width, height, y, u, v);
   }

   @Override public int getWidth() { return width; }
   @Override public int getHeight() { return height; }
   @Override public ByteBuffer getDataY() { return dataY; }
   @Override public ByteBuffer getDataU() { return dataU; }
   @Override public ByteBuffer getDataV() { return dataV; }
   @Override public int getStrideY() { return width; }
   @Override public int getStrideU() { return (width + 1) / 2; }
   @Override public int getStrideV() { return (width + 1) / 2; }
   @Override public VideoFrame.I420Buffer toI420() { return this; }
   /**
    * Does nothing here; the WebRTC buffer counts references and frees its memory on the last
    * release.
    */
   @Override public void release() { }
}
