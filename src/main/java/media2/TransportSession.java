/*
 * Defines the transport side of a meeting on top of the inherited producer controls: services
 * setup, send and receive transport creation from init options and ICE servers, new consumers,
 * closed consumers and producers, and consuming media for a device. The four default methods are
 * alternate names that forward, unchanged, to init, setProducerListener, handleNewConsumer and
 * handleCloseProducer.
 */
package media2;

import app.meeting.MeetingServices;
import app.signaling.models.GDeviceInfo;
import app.signaling.models.GInitTransport;
import socket.inbound.WebSocketConsumerClosedModel;
import socket.inbound.WebSocketConsumerModel;

import io.evbenor.core.network.models.IceServerData;

import java.util.List;

import io.evbenor.webrtc.VideoStreamTrack;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.coroutines.Continuation;

public interface TransportSession extends ProducerController {
    /**
     * The pair's first element is typed only as Object, so callers must cast it. The second
     * element is the local video track.
     */
    public abstract Pair<Object, VideoStreamTrack> getLocalTracks();

    public abstract void init(MeetingServices services);

    public abstract void setProducerListener(WebSocketConsumerClosedModel closedModel);

    /**
     * The onDone callback is handed over along with the consumer model, so that completion can be
     * signalled to the caller.
     */
    public abstract void handleNewConsumer(WebSocketConsumerModel consumerModel, kotlin.jvm.functions.Function0<Unit> onDone);

    public abstract Object handleCloseProducer(String producerId, Continuation<? super Unit> continuation);

    public abstract Object consumeMedia(GDeviceInfo deviceInfo, Continuation<? super Unit> continuation);

    public abstract Object createRecvTransport(GInitTransport options, List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object createSendTransportAsync(GInitTransport options, List<IceServerData> list, Continuation<? super Unit> continuation);

    // The engine's callers name these by what they do.
    default void setTransportListener(MeetingServices services) {
        // This forwards the services unchanged, so calling either name has the same effect.
        init(services);
    }

    default void onConsumerClosed(WebSocketConsumerClosedModel closedModel) {
        setProducerListener(closedModel);
    }

    default void addRemoteConsumer(WebSocketConsumerModel consumerModel, kotlin.jvm.functions.Function0<Unit> onDone) {
        handleNewConsumer(consumerModel, onDone);
    }

    /**
     * This returns whatever handleCloseProducer returns, including the suspension marker.
     */
    default Object closeProducer(String producerId, Continuation<? super Unit> continuation) {
        return handleCloseProducer(producerId, continuation);
    }
}
