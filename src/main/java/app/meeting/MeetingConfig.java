/*
 * Immutable pair of flags saying whether audio and video are on, compared by value across both
 * flags.
 */
package app.meeting;

public final class MeetingConfig {
   private final boolean audioEnabled;
   private final boolean videoEnabled;

   public MeetingConfig(boolean audioEnabled, boolean videoEnabled) {
      this.audioEnabled = audioEnabled;
      this.videoEnabled = videoEnabled;
   }

   public final boolean isAudioEnabled() {
      return this.audioEnabled;
   }

   public final boolean isVideoEnabled() {
      return this.videoEnabled;
   }

   public String toString() {
      // The text labels the flags enableAudio and enableVideo, so logs show those names rather
      // than the field names.
      return "MeetingConfig(enableAudio=" + this.audioEnabled + ", enableVideo=" + this.videoEnabled + ")";
   }

   public int hashCode() {
      // For example, both true gives 1231*31+1231 = 39392, and both false gives 1237*31+1237 =
      // 39584.
      return (Boolean.hashCode(this.audioEnabled) * 31 + Boolean.hashCode(this.videoEnabled));
   }

   public boolean equals(Object other) {
      if(this != other) {
         if(other instanceof MeetingConfig) {
            MeetingConfig that = (MeetingConfig)other;
            if(this.audioEnabled != that.audioEnabled) {
               return false;
            }

            if(this.videoEnabled != that.videoEnabled) {
               return false;
            }

            return true;
         }

         return false;
      } else {
         return true;
      }
   }
}
