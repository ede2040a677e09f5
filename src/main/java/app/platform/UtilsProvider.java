package app.platform;

import app.meeting.MeetingServices;

/** The platform's pieces the meeting engine works through (video views, media devices, permissions), set up once a meeting's services exist. */
public interface UtilsProvider {
   VideoUtilsFactory create();

   void init(MeetingServices controllerContainer);

   VideoUtils getVideoUtils();

   MeetingServices getControllerContainer();

   PlatformUtils getPlatformUtils();

   PermissionHandler getPermissionsUtils();

   MediaUtils getMediaUtils();

   default HardwareInfo getHardwareInfo() {
      return new HardwareInfo(getPlatformUtils());
   }
}
