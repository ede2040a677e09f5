/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Makes sources, tracks and streams; holds the GL context that renderers share. */
public class PeerConnectionFactory {
   private final EglBase eglBase;
   private final boolean hardwareEncoding;
   private final boolean hardwareDecoding;

   public PeerConnectionFactory(EglBase eglBase, boolean hardwareEncoding, boolean hardwareDecoding) {
      this.eglBase = eglBase;
      this.hardwareEncoding = hardwareEncoding;
      this.hardwareDecoding = hardwareDecoding;
   }

   public EglBase.Context getEglBaseContext() {
      return eglBase.getEglBaseContext();
   }

   public boolean isHardwareEncoding() {
      return hardwareEncoding;
   }

   public boolean isHardwareDecoding() {
      return hardwareDecoding;
   }

   public AudioSource createAudioSource(MediaConstraints constraints) {
      return new AudioSource(constraints);
   }

   public AudioTrack createAudioTrack(String id, AudioSource source) {
      return new AudioTrack(id, source);
   }

   public VideoSource createVideoSource(boolean isScreencast) {
      return new VideoSource(isScreencast);
   }

   public VideoTrack createVideoTrack(String id, VideoSource source) {
      return new VideoTrack(id, source);
   }

   public MediaStream createLocalMediaStream(String label) {
      return new MediaStream(label);
   }

   public void dispose() {
      eglBase.release();
   }
}
