package media2;

import app.listeners.MeetingControllable;
import app.listeners.TransportStateListener;
import app.meeting.MeetingServices;
import app.transport.ConsumerParams;
import app.transport.TransportOptions;

import io.evbenor.core.network.models.IceServerData;

import java.util.List;

import app.tracks.VideoTrackHolder;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.coroutines.Continuation;

/**
 * Transport side of a session. Producer controls come from ProducerController.
 */
public interface TransportSession extends ProducerController {
    public abstract Pair<Object, VideoTrackHolder> getTracks();

    /**
     * Listeners are set through separate setters and are not passed to the transport methods.
     */
    public abstract void setTransportListener(MeetingServices services);

    public abstract void setProducerListener(MeetingControllable controllable);

    public abstract void setStateListener(TransportStateListener listener, kotlin.jvm.functions.Function0<Unit> action);

    public abstract Object addPeer(String peerId, Continuation<? super Unit> continuation);

    public abstract Object consumeMedia(ConsumerParams params, Continuation<? super Unit> continuation);

    /**
     * Receive and send transports are each built from the given options and ICE server list.
     */
    public abstract Object createRecvTransport(TransportOptions options, List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object createSendTransportAsync(TransportOptions options, List<IceServerData> list, Continuation<? super Unit> continuation);
}
