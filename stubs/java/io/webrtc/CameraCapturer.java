/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Captures from one camera by its id (no frames are produced here); switching changes the camera. */
public class CameraCapturer implements VideoCapturer {
   private String cameraName;
   private boolean capturing;
   private int width;
   private int height;
   private int framerate;

   public CameraCapturer(String cameraName) {
      this.cameraName = cameraName;
   }

   public String getCameraName() {
      return cameraName;
   }

   public void startCapture(int width, int height, int framerate) {
      this.width = width;
      this.height = height;
      this.framerate = framerate;
      capturing = true;
   }

   public void stopCapture() {
      capturing = false;
   }

   public boolean isCapturing() {
      return capturing;
   }

   public void switchCamera(String cameraName) {
      this.cameraName = cameraName;
   }
}
