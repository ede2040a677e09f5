/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A set of audio and video tracks under one id. */
public class MediaStream {
   public final List<AudioTrack> audioTracks = new ArrayList<>();
   public final List<VideoTrack> videoTracks = new ArrayList<>();
   private final String id;

   public MediaStream(String id) {
      this.id = id;
   }

   public String getId() {
      return id;
   }

   public boolean addTrack(AudioTrack track) {
      return !audioTracks.contains(track) && audioTracks.add(track);
   }

   public boolean addTrack(VideoTrack track) {
      return !videoTracks.contains(track) && videoTracks.add(track);
   }

   public boolean removeTrack(AudioTrack track) {
      return audioTracks.remove(track);
   }

   public boolean removeTrack(VideoTrack track) {
      return videoTracks.remove(track);
   }

   public void dispose() {
      for (AudioTrack track : audioTracks) {
         track.dispose();
      }
      for (VideoTrack track : videoTracks) {
         track.dispose();
      }
      audioTracks.clear();
      videoTracks.clear();
   }
}
