/*
 * Packs single bits most-significant-first into bytes and writes them to the wrapped OutputStream.
 * A full byte is not written when its eighth bit arrives but on the next writeBit or writeByte
 * call, which checks for a full buffer first; flush pads a partial byte with zeros and writes it.
 */
package app.bitstream;

import debug.DebugLog;

import java.io.IOException;
import java.io.OutputStream;

public class BitOutputStream {
    private int bitCount;
    private int[] bitBuffer = new int[8];
    private final OutputStream out;

    public BitOutputStream(OutputStream out) {
        this.out = out;
    }

    private void flushByte() throws IOException {
        // Slot 0 becomes bit 7, so bits written as 1, 0, 1 followed by five zeros give 160.
        int v = (this.bitBuffer[0] << 7) | (this.bitBuffer[1] << 6) | (this.bitBuffer[2] << 5) | (this.bitBuffer[3] << 4) | (this.bitBuffer[4] << 3) | (this.bitBuffer[5] << 2) | (this.bitBuffer[6] << 1) | this.bitBuffer[7];
        this.out.write(v);
    }

    /** Writes out the held byte once all 8 of its bits are there. */
    private void flushFullByte() throws IOException {
        if (this.bitCount == 8) {
            this.bitCount = 0;
            flushByte();
        }
    }

    public void flush() throws IOException {
        for (int i = this.bitCount; i < 8; i++) {
            this.bitBuffer[i] = 0;
        }
        this.bitCount = 0;
        flushByte();
    }

    public void writeBit(int v) throws IOException {
        DebugLog.checkBit(v);
        flushFullByte();
        int[] buffer = this.bitBuffer;
        int index = this.bitCount;
        this.bitCount = index + 1;
        buffer[index] = v;
    }

    public void writeByte(int b) throws IOException {
        flushFullByte();
        this.out.write(b);
    }

    /**
     * Sends the low len bits of v, highest first: v=5 with len=3 writes 1, 0, 1.
     */
    public void writeBits(long v, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            writeBit(((int) (v >> ((len - i) - 1))) & 1);
        }
    }

    /**
     * With 3 bits held this adds 5 zero bits; with none held it adds a whole zero byte, and with a
     * full byte pending it adds nothing.
     */
    public void alignToByte() throws IOException {
        writeBits(0L, 8 - this.bitCount);
    }
}
