/*
 * Turns images into Bitmaps from three sources: a local file, an HTTP GET download, or an existing
 * Bitmap that is rescaled. Each loader returns null instead of a Bitmap when the source is missing
 * or unreachable, or when the server does not answer with status 200.
 */
package com.selbeza.creator.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {
    public static Bitmap loadBitmapFile(File file) {
        // A null or nonexistent file returns null without calling the decoder.
        if (file != null && file.exists()) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            return null;
        }
    }

    public static Bitmap downloadBitmap(String strUrl) throws IOException {
        InputStream inputStream = null;
        try {
            URL url = new URL(strUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5000 ms. A non-200 reply yields null, and IOExceptions inside
            // the try are caught and turned into null, so only the close in finally can throw to
            // the caller.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) { //200 成功
                return null;
            }
            //获取输入流
            inputStream = conn.getInputStream();
            //利用 BitmapFactory 创建 Bitmap
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static Bitmap scaleBitmap(Bitmap src, int newWidth, int newHeight, boolean isFilter) {
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, isFilter);
    }

    public static Bitmap createThumbnail(Bitmap src) {
        // The fixed 200 by 200 target ignores aspect ratio, so an 800 by 400 source is squashed
        // into a square.
        int newWidth = 200;
        int newHeight = 200;
        return scaleBitmap(src, newWidth, newHeight, true);
    }
}
