/*
 * Captures a pending view transform: x and y offsets, scale, and whether to animate. When run, it
 * passes them unchanged to PaintView.applyTransform, so the transform can be queued and applied
 * later.
 */
package net.evretro.paintlib.views;

public final class ViewTransformTask implements Runnable {

    public final PaintView view; public final float offsetX; public final float offsetY; public final boolean animated; public final float scale;

    public ViewTransformTask(final PaintView view, float offsetX, float offsetY, final boolean animated, final float scale) {
        this.view = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.animated = animated;
        this.scale = scale;
    }

    @Override
    public final void run() {
        PaintView.applyTransform(view, offsetX, offsetY, animated, scale);
    }
}
