/*
 * Implements b_2 by returning the input array itself, unchanged.
 */
package app.compression;

import io.split.android.client.utils.b_2;

public final class NoOpCompressor implements b_2 {
    @Override
    public byte[] a(byte[] data) {
        return data;
    }
}
