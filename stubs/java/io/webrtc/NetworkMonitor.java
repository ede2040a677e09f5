/* Stand-in for io.webrtc (a renamed WebRTC that no registry serves): only the members the app calls, no media. */
package io.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Tells observers when the connection type changes; the app reports changes through {@link #updateConnectionType}. */
public class NetworkMonitor {
   /** Told of each new connection type. */
   public interface NetworkObserver {
      void onConnectionTypeChanged(NetworkChangeDetector.ConnectionType connectionType);
   }

   private static final NetworkMonitor INSTANCE = new NetworkMonitor();
   private final List<NetworkObserver> observers = new ArrayList<>();
   private NetworkChangeDetector.ConnectionType currentType = NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN;

   private boolean monitoring;

   public static NetworkMonitor getInstance() {
      return INSTANCE;
   }

   /** Follows the device's default network through the connectivity service. */
   public synchronized void startMonitoring(android.content.Context context) {
      if (monitoring) {
         return;
      }
      android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
            context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
      if (manager == null) {
         return;
      }
      monitoring = true;
      manager.registerDefaultNetworkCallback(new android.net.ConnectivityManager.NetworkCallback() {
         @Override
         public void onCapabilitiesChanged(android.net.Network network, android.net.NetworkCapabilities caps) {
            if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
               updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_WIFI);
            } else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)) {
               updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_ETHERNET);
            } else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR)) {
               // In this stub every cellular network is reported as CONNECTION_UNKNOWN_CELLULAR.
               // WebRTC's own monitor tells 2G, 3G, 4G and 5G apart from the network's subtype.
               updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN_CELLULAR);
            } else if (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN)) {
               updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_VPN);
            } else {
               updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN);
            }
         }

         @Override
         public void onLost(android.net.Network network) {
            updateConnectionType(NetworkChangeDetector.ConnectionType.CONNECTION_NONE);
         }
      });
   }

   public synchronized void addObserver(NetworkObserver observer) {
      observers.add(observer);
   }

   public synchronized void removeObserver(NetworkObserver observer) {
      observers.remove(observer);
   }

   public NetworkChangeDetector.ConnectionType getCurrentConnectionType() {
      return currentType;
   }

   public void updateConnectionType(NetworkChangeDetector.ConnectionType type) {
      List<NetworkObserver> copy;
      synchronized (this) {
         if (type == currentType) {
            return;
         }
         currentType = type;
         copy = new ArrayList<>(observers);
      }
      for (NetworkObserver observer : copy) {
         observer.onConnectionTypeChanged(type);
      }
   }
}
