/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** A track of a media stream: its id, kind and whether it is enabled and live. */
public abstract class MediaStreamTrack {
   public static final String AUDIO_TRACK_KIND = "audio";
   public static final String VIDEO_TRACK_KIND = "video";

   /** A track is live until it is disposed. */
   public enum State {
      LIVE,
      ENDED
   }

   private final String id;
   private boolean enabled = true;
   private State state = State.LIVE;

   protected MediaStreamTrack(String id) {
      this.id = id;
   }

   public String id() {
      return id;
   }

   public abstract String kind();

   public boolean enabled() {
      return enabled;
   }

   public boolean setEnabled(boolean enable) {
      if (state == State.ENDED) {
         return false;
      }
      enabled = enable;
      return true;
   }

   public State state() {
      return state;
   }

   public void dispose() {
      state = State.ENDED;
   }
}
