/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/** A view that a video track's frames are sent to; it keeps the last frame's size, nothing is drawn. */
public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
   private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
   private RendererCommon.RendererEvents events;
   private boolean initialized;
   private int frameWidth;
   private int frameHeight;
   private int frameRotation;
   private boolean firstFrameSeen;

   public SurfaceViewRenderer(Context context) {
      super(context);
   }

   public SurfaceViewRenderer(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * The shared EGL context is ignored in this stub. WebRTC's renderer builds its drawing surface
    * on that context.
    */
   public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
      this.events = rendererEvents;
      this.initialized = true;
      this.firstFrameSeen = false;
   }

   public void release() {
      initialized = false;
      events = null;
   }

   public void setScalingType(RendererCommon.ScalingType scalingType) {
      this.scalingType = scalingType;
   }

   public RendererCommon.ScalingType getScalingType() {
      return scalingType;
   }

   @Override
   public void onFrame(VideoFrame frame) {
      if (!initialized) {
         return;
      }
      boolean changed = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight
            || frame.getRotation() != frameRotation;
      frameWidth = frame.getRotatedWidth();
      frameHeight = frame.getRotatedHeight();
      frameRotation = frame.getRotation();
      if (events != null) {
         if (!firstFrameSeen) {
            events.onFirstFrameRendered();
         }
         if (changed) {
            events.onFrameResolutionChanged(frameWidth, frameHeight, frameRotation);
         }
      }
      firstFrameSeen = true;
   }
}
