/*
 * Turns one camera frame, held with its bitmap, into the frame that is used next.
 */
package media2;

public interface FrameProcessor {
    public io.evbenor.core.media.FrameBitmapHolder processFrame(io.evbenor.core.media.FrameBitmapHolder frame);
}
