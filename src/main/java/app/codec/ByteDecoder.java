/*
 * Passes data through untouched: init does nothing, and decode returns the very array it was
 * given, not a copy.
 */
package app.codec;

/**
 * Decoder of the hidden (encoded) assets. It decodes nothing: the bytes come back as they were read.
 */
public final class ByteDecoder {
    public static void init() {
    }

    public static byte[] decode(byte[] data) {
        return data;
    }
}
