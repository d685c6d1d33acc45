/*
 * Extends the bit stream with writers that print a label and a tab through DebugLog, emit the
 * bits, then print the value. It adds a variable-length unsigned code and a signed mapping onto
 * it. All output goes through the inherited writeBit and writeBits, so byte packing and flushing
 * follow the parent's rules.
 */
package app.bitstream;

import debug.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

public class DebugBitWriter extends BitOutputStream {
    public DebugBitWriter(OutputStream out) {
        super(out);
    }

    public void writeLabeledBoolean(boolean val, String label) throws IOException {
        DebugLog.print(label + "\t");
        writeBit(val ? 1 : 0);
        DebugLog.println("" + val);
    }

    public void writeLabeledBits(long val, int len, String label) throws IOException {
        DebugLog.print(label + "\t");
        for (int i = 0; i < len; i++) {
            writeBit(((int) (val >> ((len - i) - 1))) & 1);
        }
        DebugLog.println("" + val);
    }

    public void writeLabeledSignedInt(int val, String label) throws IOException {
        DebugLog.print(label + "\t");
        // Folds signed values into unsigned ones: positives become odd and negatives even, so 3
        // gives 7, -3 gives 6 and 0 stays 0.
        int gamma = (val << 1) * (val < 0 ? -1 : 1);
        if (val > 0) {
            gamma++;
        }
        writeUnsignedGamma(gamma);
        DebugLog.println("" + val);
    }

    public void notImplemented() {
        throw new IllegalStateException("todo");
    }

    /**
     * The 1 bit marks the end. Padding then fills the current byte to exactly 8 bits, so flush
     * writes that one byte and adds no padding byte of its own.
     */
    public void writeTerminator() throws IOException {
        writeBit(1);
        alignToByte();
        flush();
    }

    public void writeRawBits(int val, int len) throws IOException {
        writeBits(val, len);
    }

    public void writeLabeledRawBits(int val, int len, String label) throws IOException {
        DebugLog.print(label + "\t");
        writeBits(val, len);
        DebugLog.println("" + val);
    }

    public void writeUnsignedGamma(int val) throws IOException {
        // The ranges double in size, so every value from 0 below Integer.MAX_VALUE fits in one of
        // the 31.
        int prefixBits = 0;
        int bitIndex = 0;
        int startInclusive = 0;
        // Finds the range [2^n - 1, 2^(n+1) - 1) that holds val; n is both the number of leading
        // zeros and the number of offset bits. For val=4 the ranges [0,1), [1,3) and [3,7) give
        // n=2 and start 3, so the output is 00, 1, 01.
        while (bitIndex < 31) {
            int endExclusive = startInclusive + (1 << bitIndex);
            if (val < endExclusive) {
                prefixBits = bitIndex;
                break;
            }
            bitIndex++;
            startInclusive = endExclusive;
        }
        writeBits(0L, prefixBits);
        writeBit(1);
        writeBits(val - startInclusive, prefixBits);
    }

    public void writeLabeledUnsigned(int val, String label) throws IOException {
        DebugLog.print(label + "\t");
        writeUnsignedGamma(val);
        DebugLog.println("" + val);
    }
}
