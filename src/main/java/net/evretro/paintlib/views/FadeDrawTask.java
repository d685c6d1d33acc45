/*
 * Draws one fade step for a FadeAnimator. While progress is below 1, it calls
 * PaintEngine.finishIfB and then has the view's brush renderer draw the holder's quad with alpha
 * equal to progress, using the animator's rect, flags, mask and offsets.
 */
package net.evretro.paintlib.views;

import app.core.PaintEngine;

import blend.BlendMode;

import paint.render.BrushRenderer;

import app.texture.ClipRegion;

public class FadeDrawTask implements Runnable {

    public final FadeAnimator animator;

    public FadeDrawTask(FadeAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void run() {
        // From progress 1 onward this task draws nothing, because the animator does the final
        // opaque draw itself.
        if (animator.progress < 1) {
            PaintEngine.finishIfB();

            // draw the layer with the current fade opacity
            BrushRenderer brush = PaintView.getBrushRenderer(animator.view);
            ClipRegion clip = animator.layerHolder.layer.getClipRegion();
            brush.drawQuad(clip, animator.rect, 1f, false, BlendMode.NORMAL, animator.smooth, animator.mirrored, animator.shaded, animator.layerHolder.mask, true, animator.progress, animator.offsetX, animator.offsetY);
        }
    }
}
