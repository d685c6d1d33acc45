/*
 * Keeps two maps keyed by the canvas key: each key's ordered layer list, and its active layer.
 * attachedKey names the key that getTotalLayers counts. Every lookup goes through getLayers, which
 * creates an empty list for an unknown key. So reading a key's layers, searching it by id or
 * taking an index all add the key to the map that getMpLayers exposes. Only removeKey drops a key
 * from both maps. getLayer(key) and getActiveLayer do the same lookup.
 */
package net.evretro.paintlib.views;

import android.util.SparseArray;

import java.nio.FloatBuffer;

import java.util.ArrayList;

import canvas.Layer;

/**
 * The layers of every key, bottom first, and the active layer of each key.
 */
public class LayerManager {

    /** How a stroke is put onto its layer: plain blending, or the brush's own blend program. */
    public enum CompositeMode {
        BLEND, BLEND_CUSTOM
    }

    /** The pass a two-pass overlay draw is in. */
    public enum PassType {
        PRIMARY
    }

    /** The composite mode strokes are drawn with now. */
    public static class DrawState {
        /**
         * Static, so one mode is shared by every manager and view in the process.
         */
        public static CompositeMode mode = CompositeMode.BLEND;
    }

    /** Where a stroke segment is drawn, and where its result is copied to. */
    public static class SegmentTarget {
        public int width;
        public int height;
        public float[] matrix;
        public FloatBuffer vertices;
        public int outputWidth;
        public int outputHeight;
        public float[] outputMatrix;
        public FloatBuffer outputVertices;
    }

    /** Two ways to place an overlay: fitted to its own size (A) or to the full canvas (B). */
    public static class Layout {
        public int width;
        public int height;
        public int fullWidth;
        public int fullHeight;
        public float[] matrixA;
        public float[] matrixB;
        public FloatBuffer positionsA;
        public FloatBuffer positionsB;
    }

    /**
     * Lists are handed out by reference; callers add, remove and reorder layers in them directly.
     */
    private final SparseArray<ArrayList<Layer>> groups = new SparseArray<>();
    private final SparseArray<Layer> activeLayers = new SparseArray<>();
    /** The key being edited, set when the view attaches a key. */
    public int attachedKey;

    /** The key's layers, bottom first; an unknown key gets an empty list of its own. */
    public ArrayList<Layer> getLayers(int key) {
        ArrayList<Layer> layers = groups.get(key);
        if (layers == null) {
            layers = new ArrayList<>();
            groups.put(key, layers);
        }
        return layers;
    }

    /** Every key's layers, by key. */
    public SparseArray<ArrayList<Layer>> getMpLayers() {
        return groups;
    }

    public void removeKey(int key) {
        groups.remove(key);
        activeLayers.remove(key);
    }

    public Layer getActiveLayer(int key) {
        return activeLayers.get(key);
    }

    public void setActiveLayer(int key, Layer layer) {
        activeLayers.put(key, layer);
    }

    /** The active layer of the key. */
    public Layer getLayer(int key) {
        return activeLayers.get(key);
    }

    /**
     * A linear scan that returns the first layer whose id equals layerId; a null id matches
     * nothing and gives null.
     */
    public Layer getLayer(int key, String layerId) {
        for (Layer layer : getLayers(key)) {
            if (layer.getLayerId().equals(layerId)) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Gives -1 when the layer is not in the key's list.
     */
    public int indexOf(int key, Layer layer) {
        return getLayers(key).indexOf(layer);
    }

    /** The number of layers of the key being edited. */
    public int getTotalLayers() {
        return getLayers(attachedKey).size();
    }
}
