package app.meeting;

import app.evbenor.models.MeetingType;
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

   // the names the recorder's listeners read the server and token by
   default String getHost() {
      return getServerUrl();
   }

   default String getToken() {
      return getAuthToken();
   }
}
