/*
 * Counts the bytes in a stream by reading it through, and reports whether the count is above the
 * parser's default limit.
 */
package reader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Measures a serialized message before it is parsed, so that a message larger than the parser's
 * default size limit can be parsed with a raised limit.
 */
public class StreamReader {

    /** The parser's default limit: 64 MiB. */
    public static final int DEFAULT_SIZE_LIMIT = 64 << 20;

    public static class SizeInfo {
        private final long size;

        public SizeInfo(long size) {
            this.size = size;
        }

        public boolean isLarge() {
            // Strictly greater: a message of exactly 67,108,864 bytes still fits the default.
            return size > DEFAULT_SIZE_LIMIT;
        }

        public int getSize() {
            // Capped at Integer.MAX_VALUE, so a size above that doesn't wrap to a negative int.
            return (int) Math.min(size, Integer.MAX_VALUE);
        }
    }

    /** Reads the stream to its end and counts its bytes. */
    public static SizeInfo readSizeInfo(InputStream in) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long size = 0;
        int n;
        // The stream is read to its end but not closed; that is left to the caller.
        while ((n = in.read(buffer)) > 0) {
            size += n;
        }
        return new SizeInfo(size);
    }
}
