/*
 * Returns a compressor for a CompressionType. The compressors map is checked first, and on a miss
 * a new instance is built for the type, with NONE giving a NoOpCompressor.
 */
package app.compression;

import io.split.android.client.common.CompressionType;
import io.split.android.client.utils.b_2;
import io.split.android.client.utils.e_2;
import io.split.android.client.utils.g;

import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

public final class CompressorFactory {

    public final ConcurrentHashMap<CompressionType, b_2> compressors = new ConcurrentHashMap<>();

    public b_2 getCompressor(CompressionType compressionType) {
        // A null type throws NullPointerException here, because ConcurrentHashMap rejects null
        // keys.
        b_2 compressor = compressors.get(compressionType);

        if (compressor == null) {
            switch (compressionType) {
                case NONE:
                    compressor = new NoOpCompressor();
                    break;
                case GZIP:
                    compressor = new e_2();
                    break;
                case ZLIB:
                    compressor = new g();
                    break;
                // Any other type is only logged, so the method returns null and callers must
                // handle that.
                default:
                    Logger.error("Unavailable compression algorithm: " + compressionType);
            }
        }

        return compressor;
    }
}
