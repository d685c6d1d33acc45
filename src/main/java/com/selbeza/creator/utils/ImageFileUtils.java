/*
 * Maps image URLs to files under the app's external "image" directory and writes Bitmaps there.
 * MimeTypeMap takes the file extension from the URL. getImageFile and saveBitmap both name the
 * file as fileName plus that extension, so a file saved by one can be found by the other. The
 * extension also chooses the compression format, and a separate helper maps a path's extension to
 * a MIME type.
 */
package com.selbeza.creator.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selbeza.creator.MainApplication;
import com.tencent.smtt.sdk.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {
    private static final String TAG = "e";

    /**
     * Only "png", in any case, gives PNG. "jpg", "jpeg" and every other extension, including an
     * empty one, fall back to JPEG.
     */
    private static Bitmap.CompressFormat getCompressFormat(String ext) {
        if (ext.equalsIgnoreCase("png")) {
            return Bitmap.CompressFormat.PNG;
        }

        if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }

        return Bitmap.CompressFormat.JPEG;
    }

    public static File getImageFile(String url, String fileName) {
        File basePath = MainApplication.getContext().getExternalFilesDir("image");
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        return new File(basePath, fileName + "." + ext);
    }

    public static String getFileExtension(String mPath) {
        if (!TextUtils.isEmpty(mPath)) {
            // Takes the text after the last dot and lowercases it: "cover.PNG" gives "png", while
            // a path with no dot or one ending in a dot gives "".
            int endIndex = mPath.lastIndexOf(".");
            if (endIndex != -1) {
                String extension = mPath.substring(endIndex + 1).toLowerCase();
                if (!TextUtils.isEmpty(extension)) {
                    return extension;
                }
            }
        }
        return "";
    }

    public static String getMimeType(String url) {
        String parts = getFileExtension(url);
        if (parts == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(parts);
        return type != null ? type : "file/*";
    }

    public static File saveBitmap(Bitmap bitmap, String url, String fileName) {
        File resultFile = null;
        File fileDir = MainApplication.getContext().getExternalFilesDir("image");
        if (!fileDir.exists()) {
            // 图片目录不存在，先创建
            boolean mkdirs = fileDir.mkdirs();
            Log.d(TAG, "图片目录不存在， mkdirs result:" + mkdirs);
        }

        // When the directory cannot be written, nothing is saved and null is returned.
        if (fileDir.canWrite()) {
            FileOutputStream fos = null;
            try {
                String ext = MimeTypeMap.getFileExtensionFromUrl(url);
                File file = new File(fileDir, fileName + "." + ext);
                resultFile = file;
                fos = new FileOutputStream(file);
                Bitmap.CompressFormat format = getCompressFormat(ext);
                // Writes at quality 100 in a format chosen from the URL extension, so a ".png" URL
                // is written as PNG and anything else as JPEG.
                bitmap.compress(format, 100, fos);
                Log.d(TAG, "extension:" + ext);
                Log.d(TAG, "save path:" + file.getAbsolutePath() + ", size:" + file.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (resultFile != null) {
            return resultFile;
        }
        return null;
    }
}
