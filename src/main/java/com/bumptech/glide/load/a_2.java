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

/**
 * Each public method asks the parsers in list order and returns the first definite answer. UNKNOWN
 * for type and -1 for orientation mean "no answer".
 */
public final class a_2 {

    /**
     * A new stream is opened on the descriptor for each parser, so no parser depends on how far
     * the previous one read.
     */
    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    return parser.getType(is);
                } finally {
                    // A failure while closing is ignored, so it cannot replace the parser's result
                    // or its exception.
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

    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        // With a null stream, no parser is consulted.
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        // mark/reset is what lets several parsers read the same stream, so a stream without mark
        // support is wrapped first.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so the stream can be reset after each parser
        is.mark(5242880);
        final InputStream toUse = is;
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(toUse);
                } finally {
                    // The reset runs in finally, so the next parser starts at the marked position
                    // even if this one threw.
                    toUse.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> parsers, final ByteBuffer buffer) throws IOException {
        // With a null buffer, no parser is consulted.
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return g(parsers, new g_2() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser parser) throws IOException {
                // Every parser receives the same buffer instance.
                int position = buffer.position();
                try {
                    return parser.getType(buffer);
                } finally {
                    ((Buffer) buffer).position(position);
                }
            }
        });
    }

    public static int a(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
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

    public static int b(List<ImageHeaderParser> parsers, InputStream is, final ArrayPool byteArrayPool) throws IOException {
        // A null stream gives -1, the same value as "no parser knew".
        if (is == null) {
            return -1;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // 5 MB read limit so the stream can be reset after each parser
        is.mark(5242880);
        final InputStream toOrient = is;
        return c(parsers, new f_2() {
            @Override
            public int a(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(toOrient, byteArrayPool);
                } finally {
                    toOrient.reset();
                }
            }
        });
    }

    /**
     * An empty list returns UNKNOWN. An IOException from any parser stops the loop, and later
     * parsers are not tried.
     */
    private static ImageHeaderParser.ImageType g(List<ImageHeaderParser> parsers, g_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType type = parser.a(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * An empty list returns -1. An IOException from any parser stops the loop, and later parsers
     * are not tried.
     */
    private static int c(List<ImageHeaderParser> parsers, f_2 parser) throws IOException {
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            int result = parser.a(parsers.get(i));
            if (result != -1) {
                return result;
            }
        }
        return -1;
    }

    private interface g_2 {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface f_2 {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
