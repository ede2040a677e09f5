/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** An audio track and its playback volume. */
public class AudioTrack extends MediaStreamTrack {
   private final AudioSource source;
   private double volume = 1.0;

   public AudioTrack(String id, AudioSource source) {
      super(id);
      this.source = source;
   }

   @Override
   public String kind() {
      return AUDIO_TRACK_KIND;
   }

   public AudioSource getSource() {
      return source;
   }

   public void setVolume(double volume) {
      if (volume < 0 || volume > 10) {
         throw new IllegalArgumentException("The audio volume must be between 0 and 10");
      }
      this.volume = volume;
   }

   public double getVolume() {
      return volume;
   }
}
