// Stand-in for the renamed WebRTC library's io.webrtc.NetworkChangeDetector (not served by any
// registry): only the connection types the meeting engine compares against.
package io.webrtc;

public interface NetworkChangeDetector {
  enum ConnectionType {
    CONNECTION_UNKNOWN,
    CONNECTION_ETHERNET,
    CONNECTION_WIFI,
    CONNECTION_5G,
    CONNECTION_4G,
    CONNECTION_3G,
    CONNECTION_2G,
    CONNECTION_UNKNOWN_CELLULAR,
    CONNECTION_BLUETOOTH,
    CONNECTION_VPN,
    CONNECTION_NONE
  }
}
