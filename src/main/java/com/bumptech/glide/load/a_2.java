/*
 * Finds an image value by asking each ImageHeaderParser in the list in order and returning the
 * first answer that is not the "unknown" value (-1 or ImageType.UNKNOWN). The two stream methods
 * need mark/reset, so a stream without it is first wrapped in a RecyclableBufferedInputStream
 * built on the array pool. They mark once, and each parser's attempt is followed by a reset in a
 * finally block, so every parser reads from the same starting byte. The ByteBuffer method follows
 * the same order and calls ByteBuffers.reset after each parser. A null input or an empty parser
 * list gives the unknown value.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.b_2;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class a_2 {
    public static int a(b_2 arrayPool, InputStream inputStream, List list) throws IOException {
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // 5242880 is 5 * 1024 * 1024 bytes, the read limit for this mark; under InputStream's
        // contract, reset may fail if a parser reads past it.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                int d = imageHeaderParser.d(inputStream, arrayPool);
                if (d != -1) {
                    return d;
                }
            } finally {
                // Runs even when a parser throws, before the exception propagates, and also before
                // the early return, so the stream is left at the marked position in every case.
                inputStream.reset();
            }
        }
        return -1;
    }

    public static ImageType b(b_2 arrayPool, InputStream inputStream, List list) throws IOException {
        if (inputStream == null) {
            return ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = (ImageHeaderParser) list.get(i);
            try {
                ImageType imageType = imageHeaderParser.c(inputStream);
                // Example: with parsers [A, B], if A answers UNKNOWN and B answers a real type,
                // the stream is reset after A, B reads from the start, and B's type is returned.
                if (imageType != ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    public static ImageType c(List<ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }

        for (int i = 0, size2 = parsers.size(); i < size2; i++) {
            ImageHeaderParser imageHeaderParser = parsers.get(i);

            try {
                ImageType imageType = imageHeaderParser.a(buffer);
                if (imageType != ImageType.UNKNOWN) {
                    return imageType;
                }
            } finally {
                // Runs after every parser, whether it answered or threw, before the next parser is
                // tried or the result is returned.
                buffers.ByteBuffers.reset(buffer);
            }
        }

        return ImageType.UNKNOWN;
    }
}
