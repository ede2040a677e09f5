/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Mandatory and optional key/value constraints for a media source. */
public class MediaConstraints {
   /** One constraint. */
   public static class KeyValuePair {
      private final String key;
      private final String value;

      public KeyValuePair(String key, String value) {
         this.key = key;
         this.value = value;
      }

      public String getKey() {
         return key;
      }

      public String getValue() {
         return value;
      }

      @Override
      public String toString() {
         return key + ": " + value;
      }
   }

   public final List<KeyValuePair> mandatory = new ArrayList<>();
   public final List<KeyValuePair> optional = new ArrayList<>();

   @Override
   public String toString() {
      return "mandatory: " + mandatory + ", optional: " + optional;
   }
}
