/*
 * Decodes brush images, uploads them as repeating, linearly filtered GL textures and caches them
 * by kind and path. There are three static instances, and each must be used only on the thread of
 * its own GL context, since texture ids are valid only there. load is synchronized.
 */
package brush;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import app.core.PaintEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The brush textures (tip shapes and grain) loaded into GL, one cache per GL context: the first,
 * second and third renderer each have their own.
 */
public class TextureStore {

    /** A loaded texture: its GL id, its larger side in pixels, and the part the image fills. */
    public static class TouchPhase {
        public final int textureId;
        public final int size;
        public final Rect region;

        public TouchPhase(int textureId, int size, Rect region) {
            this.textureId = textureId;
            this.size = size;
            this.region = region;
        }
    }

    private static final TextureStore PRIMARY = new TextureStore();
    private static final TextureStore SECONDARY = new TextureStore();
    private static final TextureStore TERTIARY = new TextureStore();

    public static TextureStore primary() {
        return PRIMARY;
    }

    public static TextureStore secondary() {
        return SECONDARY;
    }

    public static TextureStore tertiary() {
        return TERTIARY;
    }

    /** A texture path relative to the brush folder, or the path itself when it is absolute. */
    public static String resolvePath(String root, String path) {
        // An absolute path, or no root, leaves the path unchanged; otherwise the two are joined
        // with the separator, so root "brushes" and "tip.png" give "brushes/tip.png".
        if (path.startsWith(File.separator) || root == null || root.isEmpty()) {
            return path;
        }
        return root + File.separator + path;
    }

    /**
     * Keys are the kind prefix plus the path; the ids in the values belong to this store's GL
     * context.
     */
    private final HashMap<String, TouchPhase> loaded = new HashMap<>();

    /**
     * The texture of the file, loaded once: from the app's assets for a built-in brush, else from
     * the file. Null when it cannot be read.
     */
    public synchronized TouchPhase load(String path, boolean reload, boolean builtIn, boolean shape) {
        // The prefix keeps shape and grain use of one file apart: "shape:a.png" and "tex:a.png"
        // are two entries.
        String key = (shape ? "shape:" : "tex:") + path;
        TouchPhase cached = loaded.get(key);
        // reload skips the cached entry, but it still replaces that entry below.
        if (cached != null && !reload) {
            return cached;
        }
        Bitmap bitmap = decode(path, builtIn);
        if (bitmap == null) {
            // A failed decode returns null, and on reload the old texture stays cached.
            return null;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Coordinates past 0..1 wrap around, tiling the image.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // size is the larger side, and region is always the whole image: 256 by 128 gives size 256
        // and region (0,0,256,128).
        TouchPhase texture = new TouchPhase(ids[0], Math.max(bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
        // The bitmap is recycled once GL holds its own copy of the pixels.
        bitmap.recycle();
        if (cached != null) {
            // The old texture is deleted only after its replacement exists.
            GLES20.glDeleteTextures(1, new int[]{cached.textureId}, 0);
        }
        loaded.put(key, texture);
        return texture;
    }

    private static Bitmap decode(String path, boolean builtIn) {
        if (!builtIn) {
            // BitmapFactory.decodeFile returns null for a missing or unreadable file.
            return BitmapFactory.decodeFile(path);
        }
        // Built-in brushes are read from the app's assets through PaintEngine.appContext; an
        // IOException gives null.
        try (InputStream in = PaintEngine.appContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
