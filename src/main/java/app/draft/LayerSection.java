/*
 * Exposes one layer of a PaintView as an SDK layer, found again on every access by the pair
 * (layerId, layerName) through the view's layer manager. Getters query the layer manager directly
 * on the calling thread. Setters and the thumbnail queue a private apply or load method on the
 * view's event queue, then block on a PendingCounter that each queued method decrements as its
 * last step. The alpha field keeps the last known opacity, so getAlpha still has a value when the
 * layer cannot be found.
 */
package app.draft;

import app.brush.FileLogger;

import android.graphics.Bitmap;
import android.graphics.Rect;

import net.evretro.paintlib.views.PaintView;
import net.evretro.sdk.HsjLayer;

import paint.render.BrushRenderer;

import canvas.Layer;

public class LayerSection implements HsjLayer {
    public final PaintView view;
    public int layerId;
    /**
     * This is the last known opacity; it starts at 1.0 and is refreshed by getAlpha and by
     * setAlpha when update is set.
     */
    public float alpha = 1.0f;
    /**
     * This serves as the layer's string id: getId returns it, and isActive matches it against the
     * active layer's getLayerId(), while getName takes the display name from the Layer itself.
     */
    public String layerName;

    public LayerSection(PaintView view, int layerId, String layerName) {
        this.view = view;
        this.layerId = layerId;
        this.layerName = layerName;
    }

    @Override
    public String getId() {
        return layerName;
    }

    @Override
    public String getName() {
        Layer find = view.getLayerManager().getLayer(layerId, layerName);
        return find.getName();
    }

    @Override
    public float getAlpha() {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        if (layer != null) {
            // Refreshing the cache here means later calls still return this value if the layer
            // disappears.
            alpha = layer.getOpacity();
        }
        return alpha;
    }

    private void applyAlpha(float alpha, boolean update, PendingCounter counter) {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        // This call runs whether or not update is set; update only adds the logging, the value
        // call and the cache write below.
        view.setLayerAlpha(layerId, 0, layer, alpha, false, 0, false, false);

        if (update) {
            FileLogger.getInstance().log("layer.setAlpha " + alpha + layerName);
            // this.alpha still holds the previous value here, because the cache is assigned on the
            // next line.
            view.setLayerAlphaValue(this.layerId, 0, 0, layer, this.alpha, false);
            this.alpha = alpha;
        }

        counter.decrement();
    }

    private void loadThumb(int thumbSize, Bitmap[] ref, PendingCounter counter) {
        FileLogger.getInstance().log("layer.getThumb " + thumbSize + layerName);
        BrushRenderer render = view.getRenderer(thumbSize);
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        if (layer != null) {
            // The whole layer is rendered, from (0,0) to its width and height, with the renderer
            // chosen for thumbSize; when the layer is missing, ref[0] stays null and getThumb
            // returns null.
            Rect rect = new Rect(0, 0, layer.getWidth(), layer.getHeight());
            ref[0] = layer.render(render, rect);
        }
        counter.decrement();
    }

    private void applyName(String name, PendingCounter counter) {
        // layerName is passed as the layer to find and name as the new name; the layerName field
        // is not changed, so later lookups keep using it.
        view.renameLayer(this.layerId, 0 , layerName,  name,  true);
        counter.decrement();
    }

    private void applyActive(PendingCounter counter) {
        view.setActiveLayerById(this.layerId, layerName);
        counter.decrement();
    }

    private void applyLockAlpha(boolean locked, PendingCounter counter) {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        if (layer != null) {
            view.setLayerLock(this.layerId, 0, 0, layer, locked, false, false);
        }
        counter.decrement();
    }

    private void applyVisible(boolean visible, PendingCounter counter) {
        FileLogger.getInstance().log("layer.setAlpha " + visible + layerName);
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        // The view takes the negated flag, so setVisible(true) passes false here.
        view.setLayerVisible(this.layerId, 0, layer, !visible, true, 0, false);
        counter.decrement();
    }

    @Override
    public boolean isActive() {
        if (view == null || view.getLayerManager() == null) return false;
        // This looks up the active layer for this layerId and compares its id string to layerName;
        // a missing view, manager or active layer reads as not active.
        Layer layer = view.getLayerManager().getActiveLayer(this.layerId);
        if(null != layer){
            return  layer.getLayerId().equals(layerName);
        }else{
            return  false;
        }
    }

    @Override
    public boolean isLockAlpha() {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        // A layer that can't be found reports as unlocked.
        if (layer != null) {
            return layer.isLockAlpha();
        }
        return false;
    }

    @Override
    public boolean isValid() {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        // This is true only while the manager can still find the (layerId, layerName) pair.
        return layer != null;
    }

    @Override
    public boolean isVisible() {
        Layer layer = view.getLayerManager().getLayer(layerId, layerName);
        return layer.isVisible();
    }

    @Override
    public void setActive() {
        PendingCounter pending = new PendingCounter();
        // The count is raised before queueing, so it is already one when applyActive decrements
        // it; each setter below follows the same order.
        pending.increment();

        this.view.queueEvent(() -> LayerSection.this.applyActive(pending));

        pending.awaitZero();
    }

    @Override
    public void setAlpha(float alpha, boolean update) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        view.queueEvent(() -> LayerSection.this.applyAlpha(alpha, update, counter));
        counter.awaitZero();
    }

    @Override
    public void setLockAlpha(boolean locked) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        view.queueEvent(() -> LayerSection.this.applyLockAlpha(locked, counter));
        counter.awaitZero();
    }

    @Override
    public void setName(String name) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        view.queueEvent(() -> LayerSection.this.applyName(name, counter));
        counter.awaitZero();
    }

    @Override
    public void setVisible(boolean visible) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        view.queueEvent(() -> LayerSection.this.applyVisible(visible, counter));
        counter.awaitZero();
    }

    @Override
    public Bitmap getThumb(int thumbSize) {
        PendingCounter pending = new PendingCounter();
        pending.increment();

        // The one-slot array carries the rendered bitmap out of the lambda, because captured
        // locals must be effectively final.
        Bitmap[] ref = new Bitmap[1];
        // 投递到渲染线程执行，并等待其完成
        view.queueEvent(() -> LayerSection.this.loadThumb(thumbSize, ref, pending));

        pending.awaitZero();
        return ref[0];
    }
}
