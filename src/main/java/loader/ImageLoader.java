/*
 * Mimics a chained loading call. with returns a fresh loader, and load and apply only store the
 * path and the options. into does all the work at once: it reads the file's bounds, picks a
 * power-of-two sample size, decodes, scales to the exact size and hands the bitmap to the target.
 * When the bounds cannot be read or decoding fails, it throws LoadException and the target is
 * never called.
 */
package loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.zenvano.painttools.utils.ImageUtils;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads an image file into a bitmap of the requested size: with(context).asBitmap().load(path)
 * .apply(options).into(target). Decoding goes through BitmapFactory on the calling thread.
 */
public class ImageLoader {

    /** Thrown when the file cannot be decoded. */
    public static class LoadException extends RuntimeException {
        public LoadException(String message) {
            super(message);
        }
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader asBitmap() {
        return this;
    }

    private String path;
    private RequestOptions options = new RequestOptions();

    public ImageLoader load(String path) {
        this.path = path;
        return this;
    }

    public ImageLoader apply(RequestOptions options) {
        this.options = options;
        return this;
    }

    public void into(SimpleTarget<Bitmap> target) {
        ImageUtils.ImageInfo bounds = ImageUtils.decodeBounds(path);
        if (bounds.width <= 0 || bounds.height <= 0) {
            throw new LoadException("cannot decode " + path);
        }
        // An override of zero or less keeps the file's own size for that side, and each side falls
        // back on its own.
        int width = options.overrideWidth > 0 ? options.overrideWidth : bounds.width;
        int height = options.overrideHeight > 0 ? options.overrideHeight : bounds.height;
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decode.inSampleSize = 1;
        // Doubles the sample size while one more halving still leaves both sides at least the
        // target size; a 4000x3000 file asked for 1000x750 stops at 4 and decodes straight to
        // 1000x750.
        while (bounds.width / (decode.inSampleSize * 2) >= width && bounds.height / (decode.inSampleSize * 2) >= height) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            throw new LoadException("cannot decode " + path);
        }
        // Sampling only shrinks by powers of two, so any remaining difference is closed by a
        // filtered scale; the unscaled bitmap is recycled only when a new one came back.
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        target.onResourceReady(bitmap, null);
    }
}
