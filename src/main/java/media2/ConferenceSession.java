/*
 * Defines a conference media session in terms of connection state, events, local tracks, remote
 * consumers and stats. On top of the producer controls it inherits, it adds transport setup and
 * teardown, producing, stopping and swapping local tracks, and adding, pausing, resuming and
 * closing remote consumers by id. Methods that take a Continuation are suspending Kotlin
 * functions, each returning either its result or the coroutine suspension marker. The nested
 * helpers fill in omitted default arguments before calling the real method.
 */
package media2;

import app.media.ConnectionState;
import app.media.ConsumerInfo;
import app.media.MediaConsumer;
import app.media.ProducerEvent;
import media.CreateTransportRequest;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.StateFlow;

import io.evbenor.core.network.models.IceServerData;

import java.util.List;
import java.util.Map;

import io.evbenor.webrtc.AudioStreamTrack;
import io.evbenor.webrtc.MediaStreamTrack;
import io.evbenor.webrtc.VideoStreamTrack;

import kotlin.Unit;
import kotlin.Pair;

import kotlin.coroutines.Continuation;

public interface ConferenceSession extends ProducerController {

    /**
     * This flow always holds the latest connection state, and new collectors receive that current
     * value first.
     */
    public abstract StateFlow<ConnectionState> getStateFlow();

    public abstract SharedFlow<ProducerEvent> getEventBus();

    public abstract Pair<AudioStreamTrack, VideoStreamTrack> getTracks();

    public abstract Map<String, MediaConsumer> getConsumers();

    public abstract Map<String, String> getStats();

    public abstract void init();

    /**
     * This suspends until the transport described by the options is created using the given ICE
     * servers.
     */
    public abstract Object createTransport(CreateTransportRequest options, List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object createSendTransport(CreateTransportRequest options, List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object setupTransports(List<IceServerData> list, Continuation<? super Unit> continuation);

    public abstract Object closeTransports(Continuation<? super Unit> continuation);

    public abstract Object produceTrack(MediaStreamTrack mediaTrack, Continuation<? super Unit> continuation);

    public abstract Object stopTrack(MediaStreamTrack mediaTrack, Continuation<? super Unit> continuation);

    public abstract Object swapTracks(MediaStreamTrack mediaTrack, MediaStreamTrack mediaTrack2, Continuation<? super Unit> continuation);

    public abstract Object addConsumer(ConsumerInfo request, Continuation<? super Unit> continuation);

    public abstract Object closeConsumer(String id, Boolean bool, Continuation<? super Unit> continuation);

    /**
     * This is the non-suspending counterpart of closeConsumer, taking the same id and optional
     * flag.
     */
    public abstract void removeConsumer(String id, Boolean bool);

    public abstract Object pauseConsumer(String id, Continuation<? super Unit> continuation);

    public abstract Object resumeConsumer(String id, Continuation<? super Unit> continuation);

    public abstract void muteProducer(String str);

    public abstract void unmuteProducer(String str);

    /**
     * These helpers take a bitmask in which each set bit marks an argument the caller left out,
     * and that argument is replaced with null before delegating.
     */
    public final class DefaultImpls {

        public static /* synthetic */ Object closeConsumer$default(
                ConferenceSession conferenceSession, String str, Boolean bool, Continuation continuation,
                int i, Object obj
        ) {
            // A non-null last argument marks a super call with defaults, which these helpers
            // reject by throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: closeConsumer");
            } else {
                // Bit 2 stands for the flag, the second parameter. For example, a mask of 2 with
                // id "c1" calls closeConsumer("c1", null, continuation).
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
                // Bit 1 stands for the ICE server list, the first parameter, so a mask of 1 passes
                // null for the list.
                if ((i & 1) != 0) {
                    list = null;
                }
                return conferenceSession.setupTransports(list, continuation);
            }
        }
    }
}
