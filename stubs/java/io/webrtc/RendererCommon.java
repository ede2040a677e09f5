/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Shared renderer settings. */
public class RendererCommon {
   /** How a frame is fitted into its view. */
   public enum ScalingType {
      SCALE_ASPECT_FIT,
      SCALE_ASPECT_FILL,
      SCALE_ASPECT_BALANCED
   }

   /** Told of the first frame and of each change of frame size. */
   public interface RendererEvents {
      void onFirstFrameRendered();

      void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
   }
}
