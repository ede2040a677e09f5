package ua.naiksoftware.stomp;

/**
 * Stand-in for the STOMP-over-WebSocket client library that the live-class screen
 * (DyteMeetingActivity) uses for its poll channel; no registry serves it. Only the members the
 * app calls, written from those calls: a small STOMP 1.2 client on an OkHttp WebSocket.
 */
public final class Stomp {
    /** The transport under the client; the app asks for OkHttp only. */
    public enum ConnectionProvider { OKHTTP }

    private Stomp() {}

    /** A client for the endpoint at uri (http(s) or ws(s)); nothing connects until connect(). */
    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
