/*
 * Big-endian encoding: 0x01020304 gives the bytes 01 02 03 04, and each cast keeps only the low
 * eight bits.
 */
package cn.zenvano.painttools.utils;

/**
 * The four bytes of an int, most significant first, as PaintPackets writes a frame's length
 * ahead of its LZ4 data.
 */
public class ByteUtils {

    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }
}
