package media2;

import app.consumer.Consumer;
import app.consumer.ConsumerEvent;
import app.consumer.ConsumerRequest;
import app.session.SessionState;
import app.transport.TransportOptions;

import dv.u_2;

import io.evbenor.core.network.models.IceServerData;

import java.util.List;
import java.util.Map;

import app.tracks.AudioTrackHolder;
import app.tracks.MediaTrack;
import app.tracks.VideoTrackHolder;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.coroutines.Continuation;

/**
 * Session that manages transports, produced tracks and consumers keyed by id. It also inherits
 * every producer control from ProducerController.
 */
public interface ConferenceSession extends ProducerController {

    public abstract SessionState getStateFlow();

    public abstract u_2<ConsumerEvent> getEventBus();

    public abstract Pair<AudioTrackHolder, VideoTrackHolder> getTracks();

    public abstract Map<String, Consumer> getConsumers();

    public abstract Map<String, String> getStats();

    public abstract void init();

    public abstract Object createTransport(TransportOptions options, List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object createSendTransport(TransportOptions options, List<IceServerData> list, Continuation<? super Unit> continuation);

    /**
     * The list may be null when the defaulting helper below is used.
     */
    public abstract Object setupTransports(List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object closeTransports(Continuation<? super Unit> continuation);

    public abstract Object produceTrack(MediaTrack mediaTrack, Continuation<? super Unit> continuation);

    public abstract Object stopTrack(MediaTrack mediaTrack, Continuation<? super Unit> continuation);

    public abstract Object swapTracks(MediaTrack mediaTrack, MediaTrack mediaTrack2, Continuation<? super Unit> continuation);

    public abstract Object addConsumer(ConsumerRequest request, Continuation<? super Unit> continuation);

    public abstract Object closeConsumer(String id, Boolean bool, Continuation<? super Unit> continuation);

    /**
     * Plain counterpart of closeConsumer. It takes no continuation.
     */
    public abstract void removeConsumer(String id, Boolean bool);

    public abstract Object pauseConsumer(String id, Continuation<? super Unit> continuation);

    public abstract Object resumeConsumer(String id, Continuation<? super Unit> continuation);

    /**
     * Helpers for calls that leave out optional arguments. Each set bit in the mask marks one
     * parameter as omitted.
     */
    public final class DefaultImpls {

        public static /* synthetic */ Object closeConsumer$default(
                ConferenceSession conferenceSession, String str, Boolean bool, Continuation continuation,
                int i, Object obj
        ) {
            // A non-null final argument is rejected with an exception, so these helpers serve only
            // direct calls.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: closeConsumer");
            } else {
                // Bit 2 means the Boolean was left out, so it becomes null. For example, mask 2
                // calls closeConsumer(id, null, continuation).
                if ((i & 2) != 0) {
                    bool = null;
                }
                return conferenceSession.closeConsumer(str, bool, continuation);
            }
        }

        public static /* synthetic */ Object setupTransports$default(
                ConferenceSession conferenceSession, List list, Continuation continuation,
                int i, Object obj
        ) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setupTransports");
            } else {
                // Bit 1 means the ICE server list was left out, so setupTransports receives null.
                // For example, mask 1 calls setupTransports(null, continuation).
                if ((i & 1) != 0) {
                    list = null;
                }
                return conferenceSession.setupTransports(list, continuation);
            }
        }
    }
}
