/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Reads a texture into I420 pixels; with no GL readback here, the result is a blank frame of the texture's size. */
public class YuvConverter {
   public VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer textureBuffer) {
      return JavaI420Buffer.allocate(textureBuffer.getWidth(), textureBuffer.getHeight());
   }

   public void release() {
   }
}
