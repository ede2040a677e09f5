package media2;

import sr.l0_2;

import wr.d_2;

/**
 * Producer operations shared by ConferenceSession and TransportSession. The state queries below
 * take a continuation instead of returning a plain boolean.
 */
public interface ProducerController {
    public abstract Object startProducing(d_2<? super l0_2> continuation);

    public abstract Object stopProducing(d_2<? super l0_2> continuation);

    public abstract void muteProducer(String str);

    public abstract void unmuteProducer(String str);

    public abstract void resetState();

    public abstract Object cleanupProducers(String str, d_2<? super l0_2> continuation);

    public abstract Object enableCamera(d_2<? super l0_2> continuation);

    public abstract Object enableMic(d_2<? super l0_2> continuation);

    public abstract Object disableCamera(d_2<? super l0_2> continuation);

    /**
     * Callers cannot read camera, mic, speaking or screen-share state synchronously.
     */
    public abstract Object isCameraOn(d_2<? super Boolean> continuation);

    public abstract Object isMicOn(d_2<? super Boolean> continuation);

    public abstract Object isSpeaking(d_2<? super Boolean> continuation);

    public abstract void switchCamera(String str);

    public abstract Object isScreenSharing(d_2<? super Boolean> continuation);

    /**
     * Mask-based helper for calling cleanupProducers without its String argument.
     */
    public final class DefaultImpls {

        public static /* synthetic */ Object cleanupProducers$default(
                ProducerController producerController, String str, d_2 continuation,
                int i, Object obj
        ) {
            // A non-null final argument throws, so only direct calls are handled.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cleanupProducers");
            } else if ((i & 1) != 0) {
                str = null;
            }
            return producerController.cleanupProducers(str, continuation);
        }
    }
}
