/*
 * Runs a small STOMP 1.2 client over one OkHttp WebSocket. MESSAGE frames go to one shared
 * processor, and each topic flow filters it by that flow's subscription id, or by destination when
 * the frame has no subscription header. A heart-beat newline is scheduled only after CONNECTED and
 * only when the client rate is above zero.
 */
package ua.naiksoftware.stomp;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in (see Stomp): connects, subscribes to destinations and sends to them over one
 * WebSocket. Frames written before the server's CONNECTED wait and go out once it arrives.
 */
public final class StompClient {
    private final String uri;
    private final OkHttpClient http = new OkHttpClient();
    private final PublishProcessor<StompMessage> messages = PublishProcessor.create();
    private final List<String> pending = new ArrayList<>();
    private final AtomicInteger nextId = new AtomicInteger();
    private int clientHeartbeat;
    private int serverHeartbeat;
    private WebSocket socket;
    private boolean connected;
    private ScheduledExecutorService heartbeats;

    StompClient(String uri) {
        this.uri = uri;
    }

    /** How often (ms) this client sends a heart-beat; 0 sends none. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** How often (ms) the server is asked to send its heart-beats. */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    /** Opens the socket and sends CONNECT with these headers added. */
    public synchronized void connect(List<StompHeader> headers) {
        List<StompHeader> connectHeaders = new ArrayList<>();
        connectHeaders.add(new StompHeader("accept-version", "1.2"));
        connectHeaders.add(new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat));
        if (headers != null) connectHeaders.addAll(headers);
        final String connectFrame = new StompMessage("CONNECT", connectHeaders, null).compile();
        socket = http.newWebSocket(new Request.Builder().url(uri).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(connectFrame);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                StompMessage message = StompMessage.parse(text);
                if (message == null) return;
                if ("CONNECTED".equals(message.getCommand())) {
                    onConnected(webSocket);
                } else if ("MESSAGE".equals(message.getCommand())) {
                    messages.onNext(message);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                synchronized (StompClient.this) {
                    connected = false;
                }
            }
        });
    }

    private synchronized void onConnected(WebSocket webSocket) {
        connected = true;
        for (String frame : pending) webSocket.send(frame);
        pending.clear();
        if (clientHeartbeat > 0 && heartbeats == null) {
            heartbeats = Executors.newSingleThreadScheduledExecutor();
            heartbeats.scheduleAtFixedRate(() -> {
                WebSocket current = socket;
                if (current != null) current.send("\n");
            }, clientHeartbeat, clientHeartbeat, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void sendFrame(StompMessage frame) {
        String text = frame.compile();
        if (connected && socket != null) socket.send(text);
        else pending.add(text);
    }

    /**
     * The messages of one destination: SUBSCRIBE goes out when the flow is subscribed to and
     * UNSUBSCRIBE when it is cancelled.
     */
    public Flowable<StompMessage> topic(final String destination) {
        // Each subscriber to this flow gets its own id and sends its own SUBSCRIBE, even for a
        // destination already subscribed. The public library instead keeps one shared flow per
        // destination and reuses it.
        return Flowable.defer(() -> {
            final String id = String.valueOf(nextId.getAndIncrement());
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("id", id));
            headers.add(new StompHeader("destination", destination));
            headers.add(new StompHeader("ack", "auto"));
            sendFrame(new StompMessage("SUBSCRIBE", headers, null));
            return messages
                .filter(message -> id.equals(message.findHeader("subscription"))
                    || (message.findHeader("subscription") == null && destination.equals(message.findHeader("destination"))))
                .doOnCancel(() -> {
                    List<StompHeader> unsubscribe = new ArrayList<>();
                    unsubscribe.add(new StompHeader("id", id));
                    sendFrame(new StompMessage("UNSUBSCRIBE", unsubscribe, null));
                });
        });
    }

    /** Sends the text body to the destination. */
    public Completable send(final String destination, final String payload) {
        return Completable.fromAction(() -> {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("destination", destination));
            headers.add(new StompHeader("content-type", "application/json"));
            sendFrame(new StompMessage("SEND", headers, payload));
        });
    }

    /** Sends DISCONNECT and closes the socket. */
    public synchronized void disconnect() {
        if (heartbeats != null) {
            heartbeats.shutdownNow();
            heartbeats = null;
        }
        if (socket != null) {
            if (connected) socket.send(new StompMessage("DISCONNECT", new ArrayList<>(), null).compile());
            socket.close(1000, null);
            socket = null;
        }
        connected = false;
        pending.clear();
    }
}
