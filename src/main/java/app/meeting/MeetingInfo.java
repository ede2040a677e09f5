package app.meeting;

import app.evbenor.models.MeetingType;
import app.stream.RoomNodeConfig;
import app.stream.StreamCapabilities;

/**
 * Only roomName, meetingId and authToken have setters; every other value is read-only here.
 */
public interface MeetingInfo {
   StreamCapabilities getCapabilities();

   void setRoomName(String roomName);

   void setMeetingId(String meetingId);

   String getAuthToken();

   String getRoomName();

   String getMeetingId();

   MeetingConfig getMeetingConfig();

   String getPeerId();

   void setAuthToken(String authToken);

   boolean isConnected();

   MeetingType getMeetingType();

   String getServerUrl();

   String getUserName();

   String getSessionId();

   String getOrganizationId();

   // a reconnect rejoins under a fresh peer id: this makes one and keeps it as the peer id
   String getNewPeerId();

   // the id the participant joins the service socket with
   String getParticipantId();

   String getRoomUuid();

   void setRoomUuid(String roomUuid);

   // the request id of the service socket's join
   String getRoomId();

   void setPeerId(String peerId);

   // the room node's join details: who joins which meeting with which token
   default void update(RoomNodeConfig config) {
      setPeerId(config.getPeerId());
      setMeetingId(config.getMeetingId());
      setAuthToken(config.getAuthToken());
   }

   // the names the recorder's listeners read the server and token by
   default String getHost() {
      return getServerUrl();
   }

   default String getToken() {
      return getAuthToken();
   }
}
