package app.meeting;

import app.media.MediaEntry;
import app.media.TransportEntry;

/**
 * Entry callbacks split into media and transport kinds; dispose takes no entry.
 */
public interface MediaSession {
   void setEventListener(ControllerEvent listener);

   void onConsumerAdded(MediaEntry entry);

   void onTransportUpdated(MediaEntry entry);

   void onTransportCreated(TransportEntry entry);

   void dispose();

   void onProducerAdded(TransportEntry entry);
}
