/*
 * Asks a list of image header parsers, in list order, for an image type or an orientation, and
 * returns the first answer that is not UNKNOWN or -1. Each public method wraps one source (a
 * rewindable file descriptor, an InputStream or a ByteBuffer) in a small reader object. firstType
 * or firstOrientation then run the loop over parsers through that reader. After every parser the
 * wrapper puts the source back at its starting point, so each parser reads from the same start
 * however far the previous one read.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public final class ImageHeaderParserChain {

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return firstType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                // Null until the stream is opened, so the finally block skips close when
                // rewindAndGet or the stream constructor throws; close failures are swallowed so
                // they cannot replace the parser's result or exception.
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // rewinder.rewindAndGet() is called again after every parser, even when the parser
                    // throws.
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so the stream can be reset after each parser
        is.mark(5242880);
        // Copied to a final local because is may be reassigned above, and the anonymous reader can
        // capture only an effectively final variable.
        final InputStream toUse = is;
        return firstType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(toUse);
                } finally {
                    // Resetting in finally returns the stream to its mark even when a parser
                    // throws, so every parser, and the caller afterwards, sees the stream at the
                    // marked position.
                    toUse.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return firstType(parsers, new TypeReader() {
            @Override
            public ImageHeaderParser.ImageType getType(ImageHeaderParser parser) throws IOException {
                // The position is saved for each parser and restored in finally; the cast binds
                // the call to Buffer.position(int) rather than the ByteBuffer override that newer
                // Java versions add.
                int position = buffer.position();
                try {
                    return parser.getType(buffer);
                } finally {
                    ((Buffer) buffer).position(position);
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return firstOrientation(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    // Unlike getType, the parser is also handed byteArrayPool; stream setup,
                    // closing and the rewind in finally otherwise match the file-descriptor
                    // getType.
                    return parser.getOrientation(is, byteArrayPool);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    rewinder.rewindAndGet();
                }
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            // -1 is the same not-found value that firstOrientation returns, so a null stream looks
            // the same as no parser finding an orientation.
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so the stream can be reset after each parser
        is.mark(5242880);
        // Final copy for the anonymous reader, as in the stream getType; the reset in finally
        // likewise restores the mark after each parser.
        final InputStream toOrient = is;
        return firstOrientation(parsers, new OrientationReader() {
            @Override
            public int getOrientation(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(toOrient, byteArrayPool);
                } finally {
                    toOrient.reset();
                }
            }
        });
    }

    /**
     * Stops at the first answer that is not UNKNOWN: with parsers [a, b], if a gives UNKNOWN and b
     * a known type, b's type is returned and no later parser is asked. An empty list gives
     * UNKNOWN, and an IOException from any parser ends the loop and propagates.
     */
    private static ImageHeaderParser.ImageType firstType(List<ImageHeaderParser> parsers, TypeReader parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parser.getType(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Same loop with -1 as the not-found marker: answers -1 then 6 give 6, and an empty list or
     * all -1 answers give -1.
     */
    private static int firstOrientation(List<ImageHeaderParser> parsers, OrientationReader parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = parser.getOrientation(parsers.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    /**
     * Each public method supplies one of these, so the two loops stay independent of the kind of
     * source.
     */
    private interface TypeReader {
        ImageHeaderParser.ImageType getType(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface OrientationReader {
        int getOrientation(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
