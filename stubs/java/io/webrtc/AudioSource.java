/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Where an audio track's samples come from, made with the constraints it was asked for. */
public class AudioSource {
   private final MediaConstraints constraints;

   public AudioSource(MediaConstraints constraints) {
      this.constraints = constraints;
   }

   public MediaConstraints getConstraints() {
      return constraints;
   }
}
