/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import android.graphics.Matrix;
import android.os.Handler;

/** A frame held in a GL texture, converted to I420 by its converter. */
public class TextureBufferImpl implements VideoFrame.TextureBuffer {
   private final int width;
   private final int height;
   private final Type type;
   private final int id;
   private final Matrix transformMatrix;
   private final Handler toI420Handler;
   private final YuvConverter yuvConverter;
   private final Runnable releaseCallback;

   public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
         YuvConverter yuvConverter, Runnable releaseCallback) {
      this.width = width;
      this.height = height;
      this.type = type;
      this.id = id;
      this.transformMatrix = transformMatrix;
      this.toI420Handler = toI420Handler;
      this.yuvConverter = yuvConverter;
      this.releaseCallback = releaseCallback;
   }

   @Override public Type getType() { return type; }
   @Override public int getTextureId() { return id; }
   @Override public Matrix getTransformMatrix() { return transformMatrix; }
   @Override public int getWidth() { return width; }
   @Override public int getHeight() { return height; }

   @Override
   public VideoFrame.I420Buffer toI420() {
      return yuvConverter.convert(this);
   }

   @Override
   public void release() {
      if (releaseCallback != null) {
         releaseCallback.run();
      }
   }
}
