/*
 * Gives the engine one place to reach its controllers, sockets and providers. Many getter names do
 * not describe the type returned: getRoomService yields a SelfController and getMediaService a
 * SocketService, so callers should go by the return type. Five of the default methods just forward
 * to abstract getters, so an implementation supplies only the abstract ones.
 */
package app.meeting;

import app.events.EventEmitter;
import app.events.RoomEventListener;
import app.evbenor.models.ParticipantList;
import app.network.PluginsApi;
import app.platform.UtilsProvider;
import app.network.ApiClient;
import socket.RoomNodeSocket;
import socket.SocketIoMessageResponseParser;
import socket.SocketService;
import featureflag.FeatureFlagProvider;
import media2.ProducerController;
import plugin.PluginsController;
import polls.PollsLifecycle;
import stage.BaseRoomNodeController;

public interface MeetingServices {
   ParticipantList getMeetingInfo();

   SocketService getMediaService();

   /**
    * Yields the RoomClient that joins, leaves and creates transports, under a socket-service name.
    */
   RoomClient getSocketService();

   ParticipantController getTransportService();

   FeatureFlagProvider getRecordingService();

   SelfController getRoomService();

   PluginsApi getAudioService();

   PollsLifecycle getChatService();

   PluginsController getStatsService();

   BaseRoomNodeController getAnalyticsService();

   ApiClient getNetworkService();

   RoomController getSessionService();

   UtilsProvider getStageService();

   MediaSession getDeviceService();

   SocketIoMessageResponseParser getPollService();

   ProducerController getPluginService();

   MeetingInfo getConfigService();

   DevicePermissions getPermissionService();

   SessionLifecycle getLifecycle();

   EventEmitter<RoomEventListener> getStreamManager();

   RoomNodeSocket getPeerService();

   // The engine's files name four of these services by what they are.
   default SelfController getSelfController() {
      return getRoomService();
   }

   default ParticipantController getParticipantController() {
      return getTransportService();
   }

   default MeetingInfo getMetaController() {
      return getConfigService();
   }

   default UtilsProvider getPlatformUtilsProvider() {
      return getStageService();
   }

   // the media session (the hive's in a hive room)
   default ProducerController getMediaController() {
      return getPluginService();
   }

   // the mediasoup session's room-node calls (connect its transports, produce, close producers)
   default media2.MediaRoomNodeController getRoomNodeController() {
      // Built from getPeerService on every call rather than stored, so it follows whichever socket
      // that getter returns at the time.
      return media2.MediaRoomNodeController.of(getPeerService());
   }
}
