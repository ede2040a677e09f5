/*
 * Exposes a window of another RangedStream, with both bounds clamped to the delegate's size, so
 * start 10 and length 50 over a 40-byte delegate give a 30-byte slice.
 */
package oblanex;

import java.io.IOException;
import java.io.InputStream;

public final class RangedStreamSlice extends RangedStream {
    private final RangedStream delegate;
    private final long start;
    private final long end;

    public RangedStreamSlice(RangedStream delegate, long start, long length) {
        this.delegate = delegate;
        this.start = this.clamp(start);
        this.end = this.clamp(this.start + length);
    }

    /**
     * Closing the slice leaves the delegate open.
     */
    public final void close() throws IOException {
    }

    private final long clamp(long value) {
        return value < 0L ? 0L : (value > this.delegate.size() ? this.delegate.size() : value);
    }

    public final long size() {
        return this.end - this.start;
    }

    // Reads from the given offset within the slice.
    protected final InputStream openRange(long offset, long length) throws IOException {
        // Slice offsets are shifted by start and clamped again: offset 5 and length 100 in that
        // slice read delegate bytes 15 to 40.
        long delegateStart = this.clamp(this.start + offset);
        long delegateEnd = this.clamp(delegateStart + length);
        return this.delegate.openRange(delegateStart, delegateEnd - delegateStart);
    }
}
