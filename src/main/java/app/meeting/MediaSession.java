/*
 * Receives room and live-stream listener entries for producers, consumers and transports, takes
 * one controller event listener, and is torn down by dispose.
 */
package app.meeting;

import listeners.LiveStreamListener;
import listeners.RoomListener;

public interface MediaSession {
   void setEventListener(ControllerEvent listener);

   void onConsumerAdded(RoomListener entry);

   void onTransportUpdated(LiveStreamListener entry);

   void onTransportCreated(LiveStreamListener entry);

   void dispose();

   void onProducerAdded(RoomListener entry);

   // the engine's controllers post their events under this name
   default void notifyEvent(ControllerEvent event) {
      // Goes through setEventListener, so an implementer overrides only that method.
      setEventListener(event);
   }
}
