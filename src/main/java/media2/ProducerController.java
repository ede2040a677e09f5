/*
 * Defines control over local media producers, such as enabling the camera and mic, stopping and
 * cleaning up producers and consumers, switching cameras and querying state. Methods that take a
 * Continuation are suspending Kotlin functions, each returning either its result or the suspension
 * marker. The default methods forward to abstract members without adding logic, and the nested
 * helper fills in an omitted argument for cleanupProducers.
 */
package media2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface ProducerController {
    /**
     * This suspends and then resumes with a Boolean result.
     */
    public abstract Object isStartingCamera(Continuation<? super Boolean> continuation);

    public abstract Object stopProducing(Continuation<? super Unit> continuation);

    public abstract void resetState();

    public abstract Object cleanupProducers(String str, Continuation<? super Unit> continuation);

    public abstract Object enableCamera(Continuation<? super Unit> continuation);

    public abstract Object enableMic(Continuation<? super Unit> continuation);

    public abstract Object cleanupConsumers(Continuation<? super Unit> continuation);

    public abstract Object isCameraOn(Continuation<? super Boolean> continuation);

    public abstract Object isMicOn(Continuation<? super Boolean> continuation);

    public abstract Object isSpeaking(Continuation<? super Boolean> continuation);

    public abstract void switchCamera(String str);

    public abstract Object isScreenSharing(Continuation<? super Unit> continuation);

    // SelfController names the producer controls by what they do.
    default Object enableVideo(Continuation<? super Boolean> continuation) {
        return isMicOn(continuation);
    }

    default Object disableVideo(Continuation<? super Boolean> continuation) {
        return isCameraOn(continuation);
    }

    default Object enableAudio(Continuation<? super Boolean> continuation) {
        return isStartingCamera(continuation);
    }

    default Object disableAudio(Continuation<? super Boolean> continuation) {
        return isSpeaking(continuation);
    }

    default void enableScreenshare() {
        resetState();
    }

    default Object disableScreenshare(Continuation<? super Unit> continuation) {
        return isScreenSharing(continuation);
    }

    /**
     * This helper takes a bitmask in which bit 1 marks an omitted string argument, and it passes
     * null in its place.
     */
    public final class DefaultImpls {

        public static /* synthetic */ Object cleanupProducers$default(
                ProducerController producerController, String str, Continuation continuation,
                int i, Object obj
        ) {
            // A non-null last argument marks a super call with defaults, which is rejected by
            // throwing.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: cleanupProducers");
            } else if ((i & 1) != 0) {
                str = null;
            }
            return producerController.cleanupProducers(str, continuation);
        }
    }
}
