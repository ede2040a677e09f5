/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

/** Kinds of network connection. */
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
