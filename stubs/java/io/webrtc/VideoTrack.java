/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.util.ArrayList;
import java.util.List;

/** A video track: the sinks its frames go to. */
public class VideoTrack extends MediaStreamTrack {
   private final List<VideoSink> sinks = new ArrayList<>();
   private final VideoSource source;

   public VideoTrack(String id, VideoSource source) {
      super(id);
      this.source = source;
   }

   @Override
   public String kind() {
      return VIDEO_TRACK_KIND;
   }

   public VideoSource getSource() {
      return source;
   }

   public void addSink(VideoSink sink) {
      if (sink == null) {
         throw new IllegalArgumentException("The VideoSink is not allowed to be null");
      }
      if (!sinks.contains(sink)) {
         sinks.add(sink);
      }
   }

   public void removeSink(VideoSink sink) {
      sinks.remove(sink);
   }

   /** Hands a frame to every sink while the track is enabled. */
   public void deliver(VideoFrame frame) {
      if (!enabled() || state() == State.ENDED) {
         return;
      }
      for (VideoSink sink : new ArrayList<>(sinks)) {
         sink.onFrame(frame);
      }
   }

   @Override
   public void dispose() {
      sinks.clear();
      super.dispose();
   }
}
