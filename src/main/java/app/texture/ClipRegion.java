/*
 * Owns one texture and one framebuffer, made together in create and freed together in release. It
 * also keeps a content rectangle that addContent grows and that sync, onCleared and resize empty;
 * isEmpty reports it. The position buffer holds two triangles covering width by height in pixels
 * and is rebuilt whenever the size changes. Every method that binds the texture or framebuffer
 * unbinds it before returning, and all GL work needs a current GL context.
 */
package app.texture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL texture with the framebuffer that draws into it: a layer's pixels, a brush or handle
 * image. It keeps the part of the texture that holds content: addContent adds what was drawn,
 * sync clears a part of the texture, onCleared empties the record. Pixel format 0 stores
 * unsigned bytes, any other half floats.
 */
public class ClipRegion {

    /**
     * Index 0 is the texture and index 1 the framebuffer; release sets both to 0.
     */
    private final int[] ids = new int[2];
    private int width;
    private int height;
    private final int pixelFormat;
    private final int filter = GLES20.GL_LINEAR;
    private final Rect content = new Rect();
    /**
     * 18 floats are six corners of x, y, z at 4 bytes each, held in direct native-order memory so
     * GL can read it.
     */
    private final FloatBuffer positionBuffer = ByteBuffer.allocateDirect(18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

    public ClipRegion(int width, int height, int pixelFormat) {
        this.pixelFormat = pixelFormat;
        // create must come first, because resize binds ids[0] to allocate its storage.
        create();
        resize(width, height);
    }

    public ClipRegion(Bitmap bitmap) {
        this.pixelFormat = 0;
        create();
        setSize(bitmap.getWidth(), bitmap.getHeight());
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The whole image was uploaded, so content covers the full texture.
        content.set(0, 0, width, height);
    }

    private void create() {
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glGenFramebuffers(1, ids, 1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        // Clamping keeps linear filtering at an edge from sampling the opposite edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** The size and the two triangles that cover it, x, y and z for each of the six corners. */
    private void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        positionBuffer.position(0);
        // The corners (0,0), (w,0), (0,h) and (0,h), (w,0), (w,h); a 100 by 50 texture gives two
        // triangles meeting on the diagonal from (100,0) to (0,50).
        positionBuffer.put(new float[] { 0, 0, 0, width, 0, 0, 0, height, 0, 0, height, 0, width, 0, 0, width, height, 0 });
        // Rewound so a reader starts at the first corner.
        positionBuffer.position(0);
    }

    /** Reallocates the texture, empty, at the new size. */
    public void resize(int width, int height) {
        setSize(width, height);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Format 0 gives 8-bit RGBA; any other value gives RGBA16F half floats, an OpenGL ES 3.0
        // format. Null data allocates storage with undefined contents, and content is emptied.
        if (pixelFormat == 0) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, width, height, 0, GLES20.GL_RGBA, GLES30.GL_HALF_FLOAT, null);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        content.setEmpty();
    }

    /**
     * Clear: rect (null for all of the texture) is cleared to transparent and holds no content.
     * Not clear: none of the texture is recorded as holding content.
     */
    public void sync(Rect rect, boolean clear) {
        if (clear) {
            // A fresh float[4] is all zeros, so the area is cleared to transparent black.
            clear(rect, new float[4]);
        }
        // When clearing a part, the record is emptied only if that part covers it. With content
        // (0,0,100,100) and rect (0,0,50,50), the record stays whole, so it may be larger than
        // what the texture really holds.
        if (!clear || rect == null || rect.contains(content)) {
            content.setEmpty();
        }
    }

    /**
     * Clears rect (null for all of the texture, in canvas space, whose y runs down from the top)
     * to rgba through the framebuffer. The texture is attached only for the length of the clear,
     * so the framebuffer is never left pointing at it.
     */
    public void clear(Rect rect, float[] rgba) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, ids[1]);
        // The texture is attached here and detached at the end of this method.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, ids[0], 0);
        if (rect != null) {
            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
            // GL counts scissor y from the bottom: with height 1000, a rect from top 100 to bottom
            // 300 gives y 700 and height 200.
            GLES20.glScissor(rect.left, height - rect.bottom, rect.width(), rect.height());
        }
        GLES20.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Disabled whether or not it was enabled, so the scissor test is always off afterwards.
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** rect now holds content. */
    public void addContent(Rect rect) {
        // Union first, then clip to the texture. Starting empty, adding (-10,-10,20,20) on a 100
        // by 100 texture gives (0,0,20,20). Rect.union ignores an empty rect.
        content.union(rect);
        content.intersect(0, 0, width, height);
    }

    public void onCleared() {
        content.setEmpty();
    }

    public boolean isEmpty() {
        return content.isEmpty();
    }

    public int getTextureId() {
        return ids[0];
    }

    public int getFramebufferId() {
        return ids[1];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSize() {
        // The larger side: 300 by 200 gives 300.
        return Math.max(width, height);
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    public int getFilter() {
        return filter;
    }

    public FloatBuffer getPositionBuffer() {
        return positionBuffer;
    }

    public void release() {
        // The framebuffer goes first, then its texture; after the ids are zeroed, getTextureId
        // returns 0.
        GLES20.glDeleteFramebuffers(1, ids, 1);
        GLES20.glDeleteTextures(1, ids, 0);
        ids[0] = 0;
        ids[1] = 0;
    }
}
