/*
 * Plain mutable state shared by reference. The canvas reads selecting and selectMode on each
 * touch, to send the touch to the select tool and to choose the mask's shape. bindKey stores a key
 * and a layer index; boundKey stays -1 until it is called.
 */
package net.evretro.paintlib.module;

/** The selection state of the canvas: which selection tool is in use, and for which key. */
public class RenderModule {

    public enum SelectMode {
        NONE, SALIX_LEAF, RECTANGLE, ELLIPSE, BRUSH, MAGIC
    }

    /** The shape an outline program draws. */
    public enum ShapeType {
        RECTANGLE, ELLIPSE
    }

    public SelectMode selectMode = SelectMode.NONE;
    public boolean selecting;
    public int boundKey = -1;
    public int boundLayer;

    public void setSelectMode(SelectMode mode) {
        selectMode = mode;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;
    }

    public void bindKey(int key, int layerIndex) {
        boundKey = key;
        boundLayer = layerIndex;
    }
}
