/*
 * Reads only an image file's header through BitmapFactory, without loading the whole bitmap.
 */
package cn.zenvano.painttools.utils;

import android.graphics.BitmapFactory;

/**
 * Image file helpers over BitmapFactory.
 */
public class ImageUtils {

    public static class ImageInfo {
        public int width;
        public int height;
        public String mimeType;
    }

    /** Reads the size and type of an image file without decoding its pixels; -1 when unreadable. */
    public static ImageInfo decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no bitmap and only fills outWidth,
        // outHeight and outMimeType. On a file it cannot read, the sizes stay -1 and the type
        // stays null.
        BitmapFactory.decodeFile(path, options);
        ImageInfo info = new ImageInfo();
        info.width = options.outWidth;
        info.height = options.outHeight;
        info.mimeType = options.outMimeType;
        return info;
    }
}
