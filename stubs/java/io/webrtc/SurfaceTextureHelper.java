/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

/** The thread (and its handler) that captured frames are handled on. */
public class SurfaceTextureHelper {
   private final HandlerThread thread;
   private final Handler handler;

   private SurfaceTextureHelper(String threadName) {
      thread = new HandlerThread(threadName);
      thread.start();
      handler = new Handler(thread.getLooper());
   }

   public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
      return new SurfaceTextureHelper(threadName);
   }

   public Handler getHandler() {
      return handler;
   }

   public void dispose() {
      thread.quitSafely();
   }
}
