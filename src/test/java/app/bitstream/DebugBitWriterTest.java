/*
 * Checks that a large unsigned value and a negative signed value both read back through a
 * most-significant-bit-first gamma decoder, and that raw bits padded to a byte boundary come
 * before a following whole byte.
 */
package app.bitstream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bit writer's gamma codes and the order of aligned and raw bytes. */
@RunWith(RobolectricTestRunner.class)
public class DebugBitWriterTest {
    @Test
    public void largeValuesAndRawBytesAreWrittenInFullAndInOrder() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DebugBitWriter writer = new DebugBitWriter(out);
        writer.writeLabeledUnsigned(40000, "big");
        writer.writeLabeledSignedInt(-20000, "negative");
        writer.writeTerminator();
        byte[] bytes = out.toByteArray();
        int[] position = {0};
        assertEquals(40000, readGamma(bytes, position));
        // The test expects the signed value -20000 to decode as 40000.
        assertEquals(40000, readGamma(bytes, position));

        out.reset();
        writer.writeRawBits(0b101, 3);
        writer.alignToByte();
        writer.writeByte(0x7F);
        // Bits 101 padded with five zeros give 10100000, which is 0xA0.
        assertArrayEquals(new byte[]{(byte) 0xA0, 0x7F}, out.toByteArray());
    }

    /**
     * Counts leading zeros z, reads z more bits and returns 2^z - 1 plus them: bits 011 give z=1,
     * then 1, so 2. The one-element array lets the caller's cursor advance.
     */
    private static int readGamma(byte[] bytes, int[] position) {
        int zeros = 0;
        while (bit(bytes, position[0]++) == 0) {
            zeros++;
        }
        int value = 0;
        for (int i = 0; i < zeros; i++) {
            value = (value << 1) | bit(bytes, position[0]++);
        }
        return (1 << zeros) - 1 + value;
    }

    private static int bit(byte[] bytes, int index) {
        // Index 9 selects byte 1 and shifts right by 6.
        return (bytes[index / 8] >> (7 - index % 8)) & 1;
    }
}
