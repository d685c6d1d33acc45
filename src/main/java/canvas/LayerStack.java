/*
 * Holds the canvas's render state as public mutable fields with no methods, so everyone who draws
 * or edits shares the same instances. Only the render module, the draw item map and the overlay
 * are final; the other fields can be replaced, and the renderer and box stay null until set.
 */
package canvas;

import android.util.SparseArray;

import net.evretro.paintlib.module.RenderModule;

import paint.render.BrushRenderer;
import scene.DrawItem;
import transform.TransformBox;

/**
 * What the canvas draws on screen: each key's draw item, the selection state, the transform box,
 * the assist lines and the preview of a key being played.
 */
public class LayerStack {

    /** The assist lines over the canvas. */
    public static class AssistOverlay {
        public boolean visible;
    }

    public final RenderModule renderModule = new RenderModule();
    /**
     * SparseArray maps int keys to items without boxing them.
     */
    public final SparseArray<DrawItem> drawItems = new SparseArray<>();
    public final AssistOverlay assistOverlay = new AssistOverlay();
    /** How far the neighbouring keys show through (onion skin): 0 none, 1 full. */
    public float timelineFactor = 1f;
    public BrushRenderer brushRenderer;
    public TransformBox transformBox;
    public boolean previewActive;
    public int previewKeyId;
}
