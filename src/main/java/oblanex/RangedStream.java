/*
 * Abstract byte source opened by range; openStream covers offset zero through size() and holds the
 * instance lock while opening.
 */
package oblanex;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class RangedStream implements Closeable {
    public RangedStream() {
    }

    protected abstract InputStream openRange(long offset, long length) throws IOException;

    public abstract long size();

    public final synchronized InputStream openStream() throws IOException {
        return this.openRange(0L, this.size());
    }
}
