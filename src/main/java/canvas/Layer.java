/*
 * Holds a layer's settings and a mutable ARGB bitmap, plus a ClipRegion texture built lazily from
 * an upside-down copy of that bitmap. Methods that change the bitmap set textureStale, and the
 * next getClipRegion or getTextureId frees the old texture and uploads a new one. release frees
 * the texture without touching the bitmap. readBack works the other way, copying pixels read
 * through a renderer into the bitmap; texture work belongs on the GL thread.
 */
package canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.texture.ClipRegion;

import net.evretro.paintlib.model.DrawModel.LayerInfo;

import paint.render.BrushRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * One layer of a key: its pixels, id, name, opacity, visibility, alpha lock and blend mode.
 * The pixels are kept in a bitmap the size of the canvas, and on the GL thread in a texture that
 * the renderer draws strokes into: the texture's rows run bottom-up, so the bitmap goes up flipped
 * and comes back flipped.
 */
public class Layer {
    private final String layerId;
    private String name;
    private float opacity = 1f;
    private boolean visible = true;
    private boolean lockAlpha;
    /**
     * getLayerInfo carries only this and the id; name, opacity, visibility and lock are not in it.
     */
    private LayerInfo.BlendMode blendMode = LayerInfo.BlendMode.NORMAL;
    private final Bitmap pixels;
    /**
     * Null until first use and after release.
     */
    private ClipRegion clipRegion;
    /** The bitmap changed since the texture was made from it. */
    private boolean textureStale;

    public Layer(String layerId, String name, int width, int height) {
        this.layerId = layerId;
        this.name = name;
        // Bitmap.createBitmap throws on a zero or negative size, so each side is at least 1: a 0
        // by 0 layer becomes 1 by 1.
        this.pixels = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    }

    /** A copy with its own pixels and the source's settings. */
    public Layer(String layerId, String name, Layer source) {
        // The copy takes the given id and name, not the source's.
        this(layerId, name, source.getWidth(), source.getHeight());
        opacity = source.opacity;
        visible = source.visible;
        lockAlpha = source.lockAlpha;
        blendMode = source.blendMode;
        // Drawn onto a new, fully transparent bitmap of the same size, so the result matches the
        // source exactly.
        new Canvas(pixels).drawBitmap(source.pixels, 0, 0, null);
    }

    public String getLayerId() {
        return layerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isLockAlpha() {
        return lockAlpha;
    }

    public void setLockAlpha(boolean lockAlpha) {
        this.lockAlpha = lockAlpha;
    }

    public LayerInfo.BlendMode getBlendMode() {
        return blendMode;
    }

    public LayerInfo getLayerInfo() {
        return LayerInfo.newBuilder().setLayerId(layerId).setBlendMode(blendMode).build();
    }

    public int getWidth() {
        return pixels.getWidth();
    }

    public int getHeight() {
        return pixels.getHeight();
    }

    /** The layer's pixels as a GL texture, made on the GL thread on first use and after the bitmap changed. */
    public ClipRegion getClipRegion() {
        // A stale texture is freed here, and the next block builds its replacement.
        if (clipRegion != null && textureStale) {
            clipRegion.release();
            clipRegion = null;
        }
        if (clipRegion == null) {
            clipRegion = new ClipRegion(upsideDown(pixels));
            textureStale = false;
        }
        return clipRegion;
    }

    /** A copy of the bitmap with its rows in the other order: the texture's rows run bottom-up. */
    private static Bitmap upsideDown(Bitmap bitmap) {
        Matrix flip = new Matrix();
        // Scaling y by -1 with createBitmap keeps the size and moves the result back into place:
        // row 0 of the output holds the last row of the input.
        flip.setScale(1, -1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
    }

    /** Frees the texture, on the GL thread; the bitmap stays. */
    public void release() {
        if (clipRegion != null) {
            clipRegion.release();
            clipRegion = null;
        }
    }

    /** The bitmap was drawn on: the texture is made from it again before the renderer next draws. */
    public void changed() {
        textureStale = true;
    }

    /**
     * Reads the texture's pixels inside rect back into the bitmap, with the renderer that drew
     * them; where no pixels can be read (no complete framebuffer), the bitmap stays as it is.
     */
    public void readBack(BrushRenderer renderer, Rect rect) {
        Rect area = new Rect(rect);
        // Clipped to the layer first; when nothing overlaps, there is nothing to read. On a 100 by
        // 100 layer, rect (-10,0,50,20) reads (0,0,50,20).
        if (!area.intersect(0, 0, getWidth(), getHeight())) {
            return;
        }
        // GL rows count from the bottom: on a 100-high layer, an area from top 0 to bottom 20
        // reads 20 rows starting at y 80.
        IntBuffer read = renderer.readIntPixelsInto(area.left, getHeight() - area.bottom, area.width(), area.height(), null);
        if (read == null) {
            return;
        }
        // Native order lays each int out in memory as GL returned it, and copyPixelsFromBuffer
        // then reads those bytes in order.
        ByteBuffer bytes = ByteBuffer.allocate(area.width() * area.height() * 4).order(ByteOrder.nativeOrder());
        bytes.asIntBuffer().put(read.array());
        Bitmap part = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        part.copyPixelsFromBuffer(bytes);
        // The rows read from GL run bottom-up, so they are flipped back before drawing.
        Bitmap upright = upsideDown(part);
        Paint copy = new Paint();
        // SRC replaces the pixels in the area, alpha included, instead of blending over them.
        // textureStale is left alone here, so the current texture is kept.
        copy.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        new Canvas(pixels).drawBitmap(upright, area.left, area.top, copy);
    }

    public int getTextureId() {
        // This may build or rebuild the texture, so it must be called on the GL thread.
        return getClipRegion().getTextureId();
    }

    /** The texture of the layer's clipping mask; layers here have none, so 0. */
    public int getMaskTextureId() {
        return 0;
    }

    public Bitmap getPixels() {
        return pixels;
    }

    /** A new bitmap holding the layer's pixels inside rect; the renderer decides nothing here. */
    public Bitmap render(BrushRenderer renderer, Rect rect) {
        // rect must lie inside the bitmap, or createBitmap throws IllegalArgumentException.
        return Bitmap.createBitmap(pixels, rect.left, rect.top, rect.width(), rect.height());
    }

    /** Puts saved pixels back into rect; null data leaves the layer as it is. */
    public void restore(Bitmap data, Rect rect) {
        if (data == null) {
            return;
        }
        replace(pixels, data, rect);
        // Setting the flag makes the next getClipRegion upload the restored pixels.
        textureStale = true;
    }

    /** Puts data into rect of the target bitmap, in place of what was there. */
    public static void replace(Bitmap target, Bitmap data, Rect rect) {
        Canvas canvas = new Canvas(target);
        // The clip keeps both the clear and the draw inside rect.
        canvas.clipRect(rect);
        // CLEAR empties rect first, so transparent parts of data do not let the old pixels show
        // through.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // data is stretched to fill rect: a 50 by 50 bitmap drawn into a 100 by 100 rect appears
        // at twice its size.
        canvas.drawBitmap(data, null, rect, null);
    }

    public void clear() {
        pixels.eraseColor(Color.TRANSPARENT);
        textureStale = true;
    }

    /** Draws another layer over this one with that layer's opacity. */
    public void drawLayer(Layer source) {
        Paint paint = new Paint();
        // Opacity 0..1 becomes paint alpha 0..255, so 0.5 gives 127.5, which rounds to 128. The
        // drawing uses the paint's default source-over blending; the source's blend mode is not
        // applied here.
        paint.setAlpha(Math.round(source.opacity * 255));
        new Canvas(pixels).drawBitmap(source.pixels, 0, 0, paint);
        textureStale = true;
    }
}
