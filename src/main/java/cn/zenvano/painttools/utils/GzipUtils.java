/*
 * Compresses and decompresses data in two formats: raw zlib streams held in memory, through
 * Deflater and Inflater, and gzip data moved between files and byte arrays, through GZIP streams.
 * The methods share no state and each one stands alone. Most copy through a 1024-byte buffer,
 * while gzipBytesToFile writes its array in one call.
 */
package cn.zenvano.painttools.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class GzipUtils {


    public static byte[] deflate(byte[] data) throws IOException {

        byte[] output;

        // BEST_SPEED gives up some compression ratio for speed. The output is a zlib stream with
        // header and checksum, which the default Inflater in inflate reads back.
        Deflater compresser = new Deflater(Deflater.BEST_SPEED);
        compresser.setInput(data);
        // finish() marks the input as complete. Without it finished() would never turn true and
        // the loop below would not end.
        compresser.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        final byte[] buf = new byte[1024];

        try {
            // Each deflate call fills at most 1024 bytes, so 3000 compressed bytes take three
            // passes writing 1024, 1024 and 952.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
        } finally {
            bos.close();
            // end() releases the native zlib memory. toByteArray still works after close, because
            // closing a ByteArrayOutputStream has no effect.
            compresser.end();
            output = bos.toByteArray();
        }
        return output;
    }

    /**
     * 解压缩Bytes
     */
    public static byte[] inflate(byte[] data) throws IOException {
        byte[] output;

        Inflater decompresser = new Inflater();
        decompresser.setInput(data);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Inflater returns 0 when it needs more input or a preset dictionary. All input
                // was given up front, so a truncated stream stops here with partial output instead
                // of looping.
                if (i == 0) break;
                bos.write(buf, 0, i);
            }
        } catch (Exception e) {
            // Format errors are printed and swallowed, so the caller gets whatever was inflated
            // before the error rather than an exception.
            e.printStackTrace();
        } finally {
            bos.close();
            decompresser.end();
            output = bos.toByteArray();
        }
        return output;
    }

    /******************** Gzip **********************/
    public static void gunzipFile(File gzipFile, File outFile) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        GZIPInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new GZIPInputStream(new FileInputStream(gzipFile));
            // The GZIPInputStream constructor reads the gzip header first, so a non-gzip input
            // throws before outFile is created.
            out = new FileOutputStream(outFile);
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            // Each stream is closed only if it was opened.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

    /**
     * 将文件解压缩并转换成Bytes
     */
    public static byte[] gunzipToBytes(File file) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        GZIPInputStream gzis = null;
        try {
            // The whole decompressed content is held in memory, so the result grows with the
            // uncompressed size rather than the file size.
            gzis = new GZIPInputStream(new FileInputStream(file));
            while ((len = gzis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            if (gzis != null) {
                gzis.close();
            }
        }
        return baos.toByteArray();

    }

    public static void gzipFile(File inFile, File outFile) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        GZIPOutputStream out = null;
        FileInputStream in = null;

        try {
            // GZIPOutputStream writes its header as soon as it is built, so outFile exists even if
            // opening inFile then fails.
            out = new GZIPOutputStream(new FileOutputStream(outFile));
            in = new FileInputStream(inFile);
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            if (out != null) {
                out.flush();
                // close() writes the gzip trailer (CRC and length), so the output is a complete
                // gzip file only after this call.
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }

    }

    public static void gzipBytesToFile(byte[] bytes, File outFile) throws IOException {
        GZIPOutputStream out = null;

        try {
            out = new GZIPOutputStream(new FileOutputStream(outFile));
            // The whole array is compressed in a single write, with no chunking.
            out.write(bytes);
        } finally {
            if (out != null) {
                out.flush();
                out.close();
            }
        }
    }

}
