/*
 * Fades a layer in over repeated steps. Each run installs a FadeDrawTask that draws at the current
 * progress, then reposts itself through view.handler and GlQueueTask until progress reaches 1. At
 * that point it draws the quad fully opaque, clears the animation state and releases the holder's
 * layer. startTime, progress and frameCount are shared with FadeDrawTask and change on every run.
 */
package net.evretro.paintlib.views;

import android.graphics.Rect;

import blend.BlendMode;

import layers.LayerHolder;

import canvas.Layer;

public class FadeAnimator implements Runnable {

    public final PaintView view;
    public final LayerHolder layerHolder;
    public final Rect rect;
    public final boolean smooth;
    public final boolean mirrored;
    public final boolean shaded;
    public final int offsetX;
    public final int offsetY;
    public final Layer layer;
    public final boolean finish;
    public final int dirtyMode;

    /**
     * Progress starts at one step (0.05) and grows by 0.05 per run, so the fade takes roughly
     * twenty steps, subject to float rounding when progress nears 1f.
     */
    public final float stepSize;
    /**
     * This is the target spacing between steps. The real delay is recomputed from elapsed time on
     * each run.
     */
    public final long frameDelayMs;
    public long startTime;
    public float progress;
    public float frameCount;

    public FadeAnimator(PaintView view, final LayerHolder layerHolder, final Rect rect, final boolean smooth, final boolean mirrored, final boolean shaded, final int offsetX, final int offsetY, final Layer layer, final boolean finish, final int dirtyMode) {
        this.view = view;
        this.layerHolder = layerHolder;
        this.rect = rect;
        this.smooth = smooth;
        this.mirrored = mirrored;
        this.shaded = shaded;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.layer = layer;
        this.finish = finish;
        this.dirtyMode = dirtyMode;
        stepSize = 1 / 20f;
        frameDelayMs = 15L;
        progress = stepSize;
        frameCount = 0;
    }

    @Override
    public void run() {
        // startTime is taken only on the first run. Later delays are therefore measured from the
        // start of the whole fade, not from the previous step.
        if (frameCount == 0) startTime = System.currentTimeMillis();

        // draw the current fade step
        PaintView.setDrawTask(view, new FadeDrawTask(this));

        frameCount += 1;
        progress += stepSize;

        // The next step is due frameDelayMs * frameCount after startTime. For example, after 3
        // steps that took 50 ms, the delay is max(0, 45 - 50) = 0, so a late fade catches up
        // instead of drifting. GlQueueTask then puts this animator back on the view's event queue.
        if (progress < 1f) {
            // schedule the next step, subtracting the time already spent
            view.handler.postDelayed(new GlQueueTask(this, this), (long) Math.max(0, frameDelayMs * frameCount - (System.currentTimeMillis() - startTime)));
        } else {
            // final, fully opaque draw
            layer.getRenderer().drawQuad(layerHolder.layer.getClipRegion(), rect, 1f, true, BlendMode.NORMAL, smooth, mirrored, shaded, layerHolder.mask, false, 1f, offsetX, offsetY);

            // After the final opaque draw with the layer's own renderer, the fade state is undone.
            // The draw task is cleared so no FadeDrawTask runs, the holder's layer is released
            // only after its clip region was used above, and the brush clip is reset.
            PaintView.setAnimating(view, false);
            view.fadeFinished = true;
            PaintView.setDrawTask(view, (Runnable) null);
            layerHolder.layer.release();
            PaintView.getBrushRenderer(view).resetClip();

            // When finish is set, editing ends once the fade is complete, with
            // finishEditing(false).
            if (finish) {
                view.finishEditing(false);
            }
        }

        // A render is requested for the rect on every step, including the final one.
        view.requestRender(rect, dirtyMode);
    }
}
