// Stand-in for the renamed WebRTC library's io.webrtc.NetworkMonitor (not served by any registry):
// one shared monitor that keeps its observers and tells them each change of connection type it is
// given. It watches no network itself.
package io.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkMonitor {
  public interface NetworkObserver {
    void onConnectionTypeChanged(NetworkChangeDetector.ConnectionType connectionType);
  }

  private static final NetworkMonitor INSTANCE = new NetworkMonitor();

  private final List<NetworkObserver> observers = new CopyOnWriteArrayList<>();
  private volatile NetworkChangeDetector.ConnectionType current =
      NetworkChangeDetector.ConnectionType.CONNECTION_UNKNOWN;

  public static NetworkMonitor getInstance() {
    return INSTANCE;
  }

  public void addObserver(NetworkObserver observer) {
    observers.add(observer);
  }

  public void removeObserver(NetworkObserver observer) {
    observers.remove(observer);
  }

  public NetworkChangeDetector.ConnectionType getCurrentConnectionType() {
    return current;
  }

  /** Records a new connection type and tells every observer. */
  public void updateCurrentConnectionType(NetworkChangeDetector.ConnectionType type) {
    current = type;
    for (NetworkObserver observer : observers) {
      observer.onConnectionTypeChanged(type);
    }
  }
}
