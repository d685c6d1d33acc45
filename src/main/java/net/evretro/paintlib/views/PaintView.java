package net.evretro.paintlib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.google.protobuf.Any;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.brush.ActionHistory;
import app.brush.ResourceProvider;
import app.core.PaintEngine;
import app.draft.PaintSettings2;
import app.filter.render.CanvasViewport;
import app.shader.TextureShaderProgram;
import app.texture.ClipRegion;
import fill.FloodFiller;
import app.draft.LocalDraft;
import brush.TextureStore;
import canvas.Layer;
import canvas.LayerStack;
import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.PaintVariables;
import net.evretro.paintlib.module.ShapeModule;
import net.evretro.sdk.HsjPaint;
import paint.render.BrushEngine;
import paint.render.BrushRenderer;
import scene.DrawItem;
import tool.ToolState;
import transform.TransformBox;

/**
 * The canvas of one open draft: its keys (frames or sections), each key's layers, the tools'
 * line type, the selection, undo and redo per key, save, thumbnails and export.
 * <p>
 * All canvas work runs in order on the view's GL thread (queueEvent), which runs queued work
 * whether or not a surface exists; the listeners are called there, and the SDK that hosts the
 * view posts what the UI needs to the UI thread. Layer pixels are kept in bitmaps, which save, export, the paint pot and the picker read; a stroke is drawn by the
 * renderer into the layer's texture and read back into its bitmap. A finger on the canvas draws
 * with the active tool; two fingers pan, zoom and (when allowed) rotate the canvas. Each frame
 * draws the attached key's layers from their textures over its background.
 */
public class PaintView extends GLSurfaceView {

    /** Calls the view makes into the SDK that hosts it. */
    public interface SdkListener {
        void ensureDraftLoaded();

        boolean acceptsAny(Any msg);

        boolean acceptsAnyOther(Any msg);
    }

    /** What the canvas tells its host while it is used. */
    public interface PaintEventListener {
        void onSelectAreaToggle(boolean closed);

        void onPhotoRequested(String url);

        void onPickerMove(float x, float y, int c);

        void onPickerDown(float x, float y, int c);

        void onPickerUp(boolean isDragging);

        void onCanvasReady();

        void onDrawStart();

        void onKeyChanged(int k);

        void onProcessChanged(int k, int processId);

        void onVisibleLayersChanged(int k, Map<String, DrawModel.VisLayerInfo> visLayers);

        void onBrushChanged(int k, BrushModel.Brush.Builder brushBuilder);

        void onPreviewImageSaved(String id, String preImagePath);

        void onLayerManagerReady(LayerManager lm);

        void onTemporaryModeChanged(boolean temporary);

        void onRotateGesture(boolean handled, float initialRotation);

        boolean onExportData(byte[] result);

        void onDrawEnd();

        void onKeyCleared(int k);

        void onTransformStart();

        void onKeyRendered(int k);

        void onFreeTransform(boolean allFreeTransTaken);

        void onTransformEnd();

        void onCtrlChanged(boolean ctrlPressed);

        void onSelectionStart();

        void onPasteChanged(boolean pasteNeeded);

        void onSelectionEnd();

        void onSelectedChanged(boolean selected);

        void onImportStart();

        void onDeselect(boolean mayDeselectType);

        void onImportEnd();
    }

    /** Follows an imported image from placing it to committing or dropping it. */
    public interface ImportListener {
        void onImportReady();

        void onImportFinished();
    }

    /** Receives the outcome of a save. */
    public interface BitmapTarget {
        void onSaveIdle();

        void onSaveDone();

        void onSaveError(int error);
    }

    /** Hears from the renderer while it stamps a stroke. */
    public interface StrokeCallback {
        void onLastStamp(float x, float y, TextureStore.TouchPhase shape, float angle);

        void onDirtyRect(Rect dirty);

        void onStampSize(float size);
    }

    /** The touch input settings. */
    public static class TouchModule {
        private float shakeFix;

        public float getShakeFix() {
            return shakeFix;
        }

        public void setShakeFix(float shakeFix) {
            this.shakeFix = shakeFix;
        }
    }

    /** One key's layers as they were at one step, for undo and redo. */
    private static class KeySnapshot {
        final ArrayList<Layer> layers = new ArrayList<>();
        String activeLayerId;
    }

    public LocalDraft currentDraft;
    public HsjPaint.PaintListener internalListener;
    public PaintVariables paintVariables;
    public final LayerManager layerManager = new LayerManager();
    public final ActionHistory actionHistory = new ActionHistory(this);
    public final LayerStack layerStack = new LayerStack();
    /** The key strokes go to. */
    public int activeKey;
    /** The key attached to the canvas. */
    public int currentKey = -1;
    public long glThreadId;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean toolsReady;
    public ToolState pendingState = ToolState.IDLE;
    public ActionFragment pendingFragment;
    public boolean previewStopped;
    public BrushModel.Brush.Builder selectBrush = BrushModel.Brush.newBuilder();

    private final TouchModule touchModule = new TouchModule();
    private final ShapeModule shapeModule = new ShapeModule();
    private final SparseArray<DrawModel.DrawLine.LineType> lineTypes = new SparseArray<>();
    private final SparseArray<Integer> backgrounds = new SparseArray<>();
    private final Map<Integer, KeySnapshot> undoSnapshots = new HashMap<>();
    private final Map<Integer, KeySnapshot> redoSnapshots = new HashMap<>();
    private final ArrayList<ActionFragment> currentFragments = new ArrayList<>();
    private SdkListener sdkListener;
    private PaintEventListener paintEventListener;
    private DrawInfo drawInfo;
    private Layer importLayer;
    private ImportListener importListener;
    private Rect selection;
    private boolean pickerMode;
    private boolean loading;
    private boolean modified;
    private boolean destroyed;
    private int brushColor = Color.BLACK;
    private int horizontalPadding;
    private int verticalPadding;
    /** The stroke or shape under the finger (GL thread): its points, its line, the key's layers before it. */
    private BrushEngine stroke;
    private BrushRenderer strokeTarget;
    private DrawModel.DrawLine.Builder strokeLine;
    private KeySnapshot strokeBefore;
    private final Rect strokeDirty = new Rect();
    private final PointF strokeStart = new PointF();
    private final PointF strokeEnd = new PointF();
    /** The selection's drag and, once made, its shape: selected pixels are opaque in the mask. */
    private Path selectionPath;
    private Bitmap selectionMask;
    private boolean pickerDragged;
    /** The key's image while the picker's finger is down. */
    private Bitmap pickerImage;
    private boolean gesture;
    private float gestureX;
    private float gestureY;
    private float gestureDistance;
    private float gestureAngle;
    private float lastViewX;
    private float lastViewY;

    public PaintView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                int background = backgrounds.get(currentKey, Color.TRANSPARENT);
                GLES20.glClearColor(Color.red(background) / 255f, Color.green(background) / 255f,
                        Color.blue(background) / 255f, Color.alpha(background) / 255f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                drawCanvas();
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        queueEvent(() -> glThreadId = Thread.currentThread().getId());
    }

    /**
     * Runs the action on the UI thread. The GL thread posts here, and View.post, called off the UI
     * thread while the view is being attached, can leave the action in a queue that never runs.
     */
    @Override
    public boolean post(Runnable action) {
        return mainHandler.post(action);
    }

    public void setSdkListener(SdkListener listener) {
        sdkListener = listener;
    }

    public void setPaintEventListener(PaintEventListener listener) {
        paintEventListener = listener;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** The host's colours and the padding the canvas keeps inside the view. */
    public void initPaintParams(int bgColor, int frameColor, int horizontalPadding, int verticalPadding, int offsetY) {
        this.horizontalPadding = horizontalPadding;
        this.verticalPadding = verticalPadding;
    }

    /** The width the canvas may take: the view's (the screen's before layout) less the padding. */
    public int getmWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width - 2 * horizontalPadding);
    }

    public int getmHeight() {
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, height - 2 * verticalPadding);
    }

    public DrawInfo getDrawInfo() {
        return drawInfo;
    }

    public void setDrawInfo(DrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    public LayerManager getLayerManager() {
        return layerManager;
    }

    public TouchModule getTouchModule() {
        return touchModule;
    }

    public ShapeModule getShapeModule() {
        return shapeModule;
    }

    public boolean isPixelMode() {
        return paintVariables != null && paintVariables.getCanvasType() == 2;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Takes the canvas settings and loads the draft once the tasks already queued have run: every
     * key named in the draft gets its layers; a new draft made from images asks its host to place
     * them, any other draft is reported available.
     */
    public void setPaintVariables(PaintVariables variables) {
        paintVariables = variables;
        queueEvent(this::loadCanvas);
    }

    private void loadCanvas() {
        if (destroyed) {
            return;
        }
        if (sdkListener != null) {
            sdkListener.ensureDraftLoaded();
        }
        boolean stored = paintVariables.getLoadMode() == PaintVariables.LOAD_MODE_LOAD_DRAFT;
        boolean placeImages = !stored && (paintVariables.getImgPath() != null && !paintVariables.getImgPath().isEmpty()
                || paintVariables.getMultiImgPaths() != null);
        DrawModel.SDKInfo.Builder sdkInfo = drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder();
        for (int i = 0; i < sdkInfo.getMultiKeysCount(); i++) {
            int key = sdkInfo.getMultiKeys(i).getKey();
            initKey(key, "", 0);
            if (stored) {
                restoreKey(key);
            }
            if (layerManager.getLayers(key).isEmpty() && !placeImages) {
                createLayer(key, 0, 0, "", "", false, false);
            }
        }
        layerStack.brushRenderer = new BrushRenderer(new ClipRegion(getCanvasWidth(), getCanvasHeight(), 0), null, 0, 0);
        layerStack.brushRenderer.resetClip();
        setupViewport();
        toolsReady = true;
        if (paintEventListener != null) {
            paintEventListener.onLayerManagerReady(layerManager);
            paintEventListener.onCanvasReady();
        }
        if (placeImages && paintEventListener != null) {
            paintEventListener.onPhotoRequested(paintVariables.getImgPath());
        } else if (internalListener != null) {
            internalListener.onPaintAvailable(true, stored);
        }
    }

    /** Reads the key's layers back from the draft's layer list and the layer files saved with it. */
    private void restoreKey(int key) {
        DrawModel.MpLayers saved = drawInfo.getDrawDataBuilder().getMpLayersMap().get(key);
        if (saved == null) {
            return;
        }
        for (DrawModel.LayerInfo info : saved.getLayersList()) {
            Layer layer = new Layer(info.getLayerId(), "", getCanvasWidth(), getCanvasHeight());
            layer.restore(readLayerData(info.getLayerId()), new Rect(0, 0, layer.getWidth(), layer.getHeight()));
            layerManager.getLayers(key).add(layer);
            layerManager.setActiveLayer(key, layer);
        }
    }

    /** The pixels saved for one layer of the draft, or null. */
    public Bitmap readLayerData(String name) {
        File file = new File(drawInfo.getLayerFolderPath(), name);
        return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    private int getCanvasWidth() {
        return Math.max(paintVariables.getWidth(), 1);
    }

    private int getCanvasHeight() {
        return Math.max(paintVariables.getHeight(), 1);
    }

    // region keys

    /** Makes the key known to the canvas and to the history, with no layers yet. */
    public void initKey(int key, String name, int index) {
        layerManager.getLayers(key);
        actionHistory.ensureKeyState(key);
        if (layerStack.drawItems.get(key) == null) {
            layerStack.drawItems.put(key, new DrawItem());
        }
    }

    public void attachKey(int key) {
        currentKey = key;
        activeKey = key;
        layerManager.attachedKey = key;
        if (paintEventListener != null) {
            paintEventListener.onKeyChanged(key);
        }
    }

    public void detachKey(int key) {
        commitKey(key);
    }

    /** Ends what is being drawn on the key, so its layers hold all of it. */
    public void syncKey(int key, boolean finish) {
        if (finish) {
            commitCurrentFragment();
        }
    }

    /** Commits the pending selection change of the key. */
    public void commitKey(int key) {
        if (key == currentKey) {
            commitCurrentFragment();
        }
    }

    /** Tells the host that keys were added, removed or reordered. */
    public void onKeysChanged() {
        modified = true;
        if (paintEventListener != null) {
            paintEventListener.onKeyChanged(currentKey);
        }
    }

    public boolean canUndoKey(int key) {
        return actionHistory.canUndoKey(key);
    }

    public boolean canRedoKey(int key) {
        return actionHistory.canRedoKey(key);
    }

    /** Takes back the key's last step: its layers return to what they were before it. */
    public void undoKey(int key, boolean silent, boolean keepSelection, boolean replay) {
        ActionFragment fragment = actionHistory.undoKey(key);
        if (fragment == null) {
            return;
        }
        if (sdkListener != null && sdkListener.acceptsAny(fragment.getAction())) {
            return;
        }
        KeySnapshot before = undoSnapshots.get(fragment.getNumber());
        if (before != null) {
            redoSnapshots.put(fragment.getNumber(), snapshot(key));
            restoreSnapshot(key, before);
        }
        modified = true;
        requestRedraw(null, key);
    }

    /** Does the key's last undone step again. */
    public void redoKey(int key, boolean silent, boolean keepSelection, boolean replay) {
        ActionFragment fragment = actionHistory.canRedoKey(key) ? actionHistory.redoKey(key) : null;
        if (fragment == null) {
            return;
        }
        KeySnapshot after = redoSnapshots.remove(fragment.getNumber());
        if (after != null) {
            restoreSnapshot(key, after);
        }
        modified = true;
        requestRedraw(null, key);
    }

    private KeySnapshot snapshot(int key) {
        KeySnapshot state = new KeySnapshot();
        for (Layer layer : layerManager.getLayers(key)) {
            state.layers.add(new Layer(layer.getLayerId(), layer.getName(), layer));
        }
        Layer active = layerManager.getActiveLayer(key);
        state.activeLayerId = active != null ? active.getLayerId() : null;
        return state;
    }

    private void restoreSnapshot(int key, KeySnapshot state) {
        ArrayList<Layer> layers = layerManager.getLayers(key);
        for (Layer layer : layers) {
            layer.release();
        }
        layers.clear();
        for (Layer layer : state.layers) {
            layers.add(new Layer(layer.getLayerId(), layer.getName(), layer));
        }
        Layer active = state.activeLayerId != null ? layerManager.getLayer(key, state.activeLayerId) : null;
        layerManager.setActiveLayer(key, active != null ? active : layers.isEmpty() ? null : layers.get(layers.size() - 1));
    }

    /** Keeps the state the key had before an undoable step, under that step's number. */
    private void keepForUndo(ActionFragment fragment, KeySnapshot before) {
        undoSnapshots.put(fragment.getNumber(), before);
        recordAction(fragment, true, 0, 0);
    }

    /** Notes a recorded step as part of the draft's unsaved work. */
    public void recordAction(ActionFragment fragment, boolean undoable, int key, int userId) {
        currentFragments.add(fragment);
        modified = true;
    }

    /** The key's visible layers over its background, in a new bitmap the size of the canvas. */
    public Bitmap renderKeyBitmap(int key) {
        Bitmap bitmap = Bitmap.createBitmap(getCanvasWidth(), getCanvasHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Integer background = backgrounds.get(key);
        if (background != null) {
            canvas.drawColor(background);
        }
        Paint paint = new Paint();
        for (Layer layer : layerManager.getLayers(key)) {
            if (layer.isVisible()) {
                paint.setAlpha(Math.round(layer.getOpacity() * 255));
                canvas.drawBitmap(layer.getPixels(), 0, 0, paint);
            }
        }
        if (paintEventListener != null) {
            paintEventListener.onKeyRendered(key);
        }
        return bitmap;
    }

    /** The key's image scaled to fit a square of the given size. */
    public Bitmap getKeyThumb(int key, int size) {
        Bitmap full = renderKeyBitmap(key);
        float scale = Math.min(1f * size / full.getWidth(), 1f * size / full.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(full, Math.max(1, Math.round(full.getWidth() * scale)),
                Math.max(1, Math.round(full.getHeight() * scale)), true);
        if (thumb != full) {
            full.recycle();
        }
        return thumb;
    }

    /** The renderer thumbnails are drawn with. */
    public BrushRenderer getRenderer(int size) {
        return layerStack.brushRenderer;
    }

    // endregion

    // region layers

    private String newLayerId() {
        return UUID.randomUUID().toString();
    }

    private Layer newLayer(int key, String layerId, String name) {
        String id = layerId == null || layerId.isEmpty() ? newLayerId() : layerId;
        String title = name == null || name.isEmpty() ? "layer-" + (layerManager.getLayers(key).size() + 1) : name;
        return new Layer(id, title, getCanvasWidth(), getCanvasHeight());
    }

    /** Puts a new empty layer on top of the key and makes it active; record makes it one undo step. */
    public Layer createLayer(int key, int userId, int frameId, String layerId, String name, boolean record, boolean ignoreSelection) {
        KeySnapshot before = record ? snapshot(key) : null;
        Layer layer = newLayer(key, layerId, name);
        layerManager.getLayers(key).add(layer);
        layerManager.setActiveLayer(key, layer);
        if (record) {
            keepForUndo(actionHistory.recordAddLayer(drawInfo, layer, "", key, userId, frameId, ignoreSelection), before);
        }
        modified = true;
        return layer;
    }

    /** Puts a new empty layer just above the key's active layer and makes it active, as one undo step. */
    public Layer appendLayer(int key, int userId, int frameId, String name, boolean ignoreSelection) {
        KeySnapshot before = snapshot(key);
        ArrayList<Layer> layers = layerManager.getLayers(key);
        Layer active = layerManager.getActiveLayer(key);
        Layer layer = newLayer(key, "", name);
        layers.add(active != null ? layers.indexOf(active) + 1 : layers.size(), layer);
        layerManager.setActiveLayer(key, layer);
        keepForUndo(actionHistory.recordAddLayer(drawInfo, layer, active != null ? active.getLayerId() : "", key, userId, frameId, ignoreSelection), before);
        requestRedraw(null, key);
        return layer;
    }

    /**
     * Copies a layer into the key. In its own key the copy goes offset places above the source;
     * in another key it goes to the bottom, so copying a key's layers from the top down keeps
     * their order.
     */
    public Layer duplicateLayer(int key, int userId, int frameId, String name, Layer source, boolean record, int offset, boolean activate) {
        KeySnapshot before = record ? snapshot(key) : null;
        ArrayList<Layer> layers = layerManager.getLayers(key);
        Layer copy = new Layer(newLayerId(), name == null || name.isEmpty() ? source.getName() : name, source);
        int sourceIndex = layers.indexOf(source);
        layers.add(sourceIndex >= 0 ? Math.min(sourceIndex + offset, layers.size()) : 0, copy);
        if (activate || layerManager.getActiveLayer(key) == null) {
            layerManager.setActiveLayer(key, copy);
        }
        if (record) {
            keepForUndo(actionHistory.recordCopyLayer(key, userId, frameId, drawInfo, copy, source.getLayerId(), new ArrayList<>(), offset, false), before);
        }
        modified = true;
        requestRedraw(null, key);
        return copy;
    }

    /** Erases the layer's pixels; record makes it one undo step. */
    public void clearLayer(int key, int userId, int frameId, Layer layer, boolean record, boolean ignoreSelection) {
        if (layer == null) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        layer.clear();
        if (record) {
            keepForUndo(actionHistory.recordClearLayer(key, userId, frameId, drawInfo, layer, ignoreSelection), before);
        }
        if (paintEventListener != null) {
            paintEventListener.onKeyCleared(key);
        }
        modified = true;
        requestRedraw(null, key);
    }

    /**
     * Draws the layer onto the target (the layer below it when target is null) and removes it;
     * the target becomes active. Nothing happens to the bottom layer.
     */
    public void mergeLayer(int key, int userId, int frameId, Rect selection, boolean ignoreSelection, Layer layer, Layer target,
                           int version, boolean record, boolean activate, boolean redraw) {
        ArrayList<Layer> layers = layerManager.getLayers(key);
        int index = layers.indexOf(layer);
        Layer below = target != null ? target : index > 0 ? layers.get(index - 1) : null;
        if (below == null) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        ActionFragment fragment = record ? actionHistory.recordMergeLayerDown(key, userId, frameId, drawInfo, layer, below, version, ignoreSelection) : null;
        below.drawLayer(layer);
        layers.remove(layer);
        if (activate || layerManager.getActiveLayer(key) == layer) {
            layerManager.setActiveLayer(key, below);
        }
        if (fragment != null) {
            keepForUndo(fragment, before);
        }
        modified = true;
        if (redraw) {
            requestRedraw(null, key);
        }
    }

    /**
     * Removes the layer. When it was active, the layer named by activeLayerId (null: the one below
     * it, or the new bottom) becomes active.
     */
    public void deleteLayer(int key, int userId, int frameId, String activeLayerId, boolean keepActive, boolean ignoreSelection,
                            Layer layer, boolean record, boolean redraw) {
        ArrayList<Layer> layers = layerManager.getLayers(key);
        int index = layers.indexOf(layer);
        if (index < 0) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        layers.remove(index);
        Layer next = activeLayerId != null ? layerManager.getLayer(key, activeLayerId) : null;
        if (next == null && !layers.isEmpty()) {
            next = layers.get(Math.max(index - 1, 0));
        }
        if (record) {
            keepForUndo(actionHistory.recordDeleteLayer(key, userId, frameId, drawInfo, layer,
                    next != null ? next.getLayerId() : "", new ArrayList<>(), ignoreSelection), before);
        }
        if (layerManager.getActiveLayer(key) == layer) {
            layerManager.setActiveLayer(key, next);
        }
        modified = true;
        if (redraw) {
            requestRedraw(null, key);
        }
    }

    /**
     * Records that the layer at index from now stands at index to; the caller has already put the
     * key's list in its new order.
     */
    public void moveLayerTo(int key, int userId, int frameId, Rect selection, Layer layer, boolean ignoreSelection,
                            int from, int to, boolean keepActive, boolean record, boolean redraw) {
        if (record && from != to) {
            ArrayList<Layer> layers = layerManager.getLayers(key);
            KeySnapshot before = snapshot(key);
            Layer moved = before.layers.remove(to);
            before.layers.add(from, moved);
            keepForUndo(actionHistory.recordReorderLayer(key, userId, frameId, drawInfo, from, to, new ArrayList<>(), ignoreSelection), before);
            layerManager.setActiveLayer(key, layerManager.getActiveLayer(key) != null ? layerManager.getActiveLayer(key) : layers.get(to));
        }
        modified = true;
        if (redraw) {
            requestRedraw(null, key);
        }
    }

    /** Sets the layer's opacity; record makes it one undo step. */
    public void setLayerAlpha(int key, int userId, Layer layer, float alpha, boolean record, int frameId, boolean ignoreSelection, boolean redraw) {
        if (layer == null) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        float previous = layer.getOpacity();
        layer.setOpacity(alpha);
        if (record) {
            keepForUndo(actionHistory.recordLayerOpacity(key, userId, frameId, drawInfo, layer, previous, ignoreSelection), before);
        }
        modified = true;
        requestRedraw(null, key);
    }

    /** Records the layer's opacity change from previous to its current opacity as one undo step. */
    public void setLayerAlphaValue(int key, int userId, int frameId, Layer layer, float previous, boolean ignoreSelection) {
        if (layer == null) {
            return;
        }
        KeySnapshot before = snapshot(key);
        before.layers.get(layerManager.indexOf(key, layer)).setOpacity(previous);
        keepForUndo(actionHistory.recordLayerOpacity(key, userId, frameId, drawInfo, layer, previous, ignoreSelection), before);
    }

    /** Renames the layer with that id; record makes it one undo step. */
    public void renameLayer(int key, int userId, String layerId, String name, boolean record) {
        Layer layer = layerManager.getLayer(key, layerId);
        if (layer == null) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        layer.setName(name);
        if (record) {
            keepForUndo(actionHistory.recordRenameLayer(key, userId, 0, drawInfo, layerId, name), before);
        }
        modified = true;
    }

    public void setActiveLayerById(int key, String layerId) {
        Layer layer = layerManager.getLayer(key, layerId);
        if (layer != null) {
            layerManager.setActiveLayer(key, layer);
            requestRedraw(null, key);
        }
    }

    /** Locks or unlocks the layer's transparent pixels; record makes it one undo step. */
    public void setLayerLock(int key, int userId, int frameId, Layer layer, boolean locked, boolean record, boolean ignoreSelection) {
        KeySnapshot before = record ? snapshot(key) : null;
        layer.setLockAlpha(locked);
        if (record) {
            keepForUndo(actionHistory.recordLockLayerAlpha(key, userId, frameId, drawInfo, layer, locked, ignoreSelection), before);
        }
        modified = true;
    }

    /** Hides or shows the layer; record makes it one undo step. */
    public void setLayerVisible(int key, int userId, Layer layer, boolean hidden, boolean record, int frameId, boolean ignoreSelection) {
        if (layer == null) {
            return;
        }
        KeySnapshot before = record ? snapshot(key) : null;
        layer.setVisible(!hidden);
        if (record) {
            keepForUndo(actionHistory.recordHideShow(key, userId, frameId, drawInfo, layer, ignoreSelection), before);
        }
        modified = true;
        requestRedraw(null, key);
    }

    // endregion

    // region tools

    public void setLineType(DrawModel.DrawLine.LineType lineType, int key) {
        lineTypes.put(key, lineType);
        shapeModule.active = false;
        pickerMode = false;
        layerStack.renderModule.setSelecting(false);
    }

    public DrawModel.DrawLine.LineType getLineType(int key) {
        return lineTypes.get(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    public void setShapeTpe(ShapeModule.Mode mode, int sides) {
        shapeModule.setMode(mode, sides);
    }

    public void enterShapeMode(int key) {
        shapeModule.active = true;
        pickerMode = false;
        layerStack.renderModule.setSelecting(false);
        lineTypes.put(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    public void enterPickerMode() {
        pickerMode = true;
        shapeModule.active = false;
        layerStack.renderModule.setSelecting(false);
    }

    /** Tells the brush of the active key that its settings changed. */
    public void refreshBrush(Rect dirty, int key) {
        if (paintEventListener != null) {
            BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(activeKey);
            paintEventListener.onBrushChanged(activeKey, builder);
        }
    }

    public void setBrushColor(int color) {
        brushColor = color;
    }

    /** Starts a selection on the key over its whole canvas, to be moved or scaled. */
    public void prepareSelection(int key, boolean keep) {
        pickerMode = false;
        shapeModule.active = false;
        if (!keep || selection == null) {
            selection = new Rect(0, 0, getCanvasWidth(), getCanvasHeight());
            selectionMask = null;
        }
        layerStack.transformBox = new TransformBox(selection);
        if (paintEventListener != null) {
            paintEventListener.onSelectionStart();
            paintEventListener.onSelectAreaToggle(false);
        }
    }

    /**
     * Mirrors the selected pixels of the active layer inside the selection's bounds, as one undo
     * step; the pixels around them stay, and the selection turns with them.
     */
    public void flipSelection(boolean horizontal) {
        Layer layer = layerManager.getActiveLayer(currentKey);
        if (layer == null || selection == null || selection.isEmpty()) {
            return;
        }
        KeySnapshot before = snapshot(currentKey);
        Matrix matrix = new Matrix();
        matrix.setScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
        Bitmap part = layer.render(layerStack.brushRenderer, selection).copy(Bitmap.Config.ARGB_8888, true);
        if (selectionMask != null) {
            Bitmap mask = Bitmap.createBitmap(selectionMask, selection.left, selection.top, selection.width(), selection.height());
            Paint keep = new Paint();
            keep.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            new Canvas(part).drawBitmap(mask, 0, 0, keep);
            Paint cut = new Paint();
            cut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Canvas canvas = new Canvas(layer.getPixels());
            canvas.drawBitmap(mask, selection.left, selection.top, cut);
            canvas.drawBitmap(turned(part, matrix), selection.left, selection.top, null);
            Layer.replace(selectionMask, turned(mask, matrix), selection);
            layer.changed();
        } else {
            layer.restore(turned(part, matrix), selection);
        }
        keepForUndo(actionHistory.recordFlip(currentKey, 0, 0, drawInfo, layer.getLayerId(), false, horizontal ? 0 : 1), before);
        requestRedraw(selection, currentKey);
    }

    private static Bitmap turned(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /** Ends the pending change of the selection, keeping it as it is. */
    public void commitCurrentFragment() {
        if (pendingFragment != null) {
            recordAction(pendingFragment, false, currentKey, 0);
            pendingFragment = null;
        }
    }

    /** Drops the selection; one that a drag made is recorded as cleared. */
    public void clearSelection() {
        commitCurrentFragment();
        Layer layer = layerManager.getActiveLayer(currentKey);
        if (selectionMask != null && layer != null) {
            recordAction(actionHistory.recordClearSelection(currentKey, drawInfo, false, false, layer, selection), false, currentKey, 0);
        }
        selection = null;
        selectionMask = null;
        layerStack.transformBox = null;
        layerStack.renderModule.setSelecting(false);
        if (paintEventListener != null) {
            paintEventListener.onSelectionEnd();
            paintEventListener.onSelectAreaToggle(true);
        }
    }

    public void refreshMask() {
        requestRedraw(null, -1);
    }

    /** Ends the stroke in progress where the finger last was, as lifting the finger would. */
    public void endStroke() {
        queueEvent(() -> {
            if (stroke != null) {
                onCanvasTouch(MotionEvent.ACTION_UP, lastViewX, lastViewY);
            }
        });
    }

    /** Marks the part of the key (-1: every key) to draw again, and asks for a frame. */
    public void requestRedraw(Rect dirty, int key) {
        for (int i = 0; i < layerStack.drawItems.size(); i++) {
            if (key < 0 || layerStack.drawItems.keyAt(i) == key) {
                DrawItem item = layerStack.drawItems.valueAt(i);
                if (dirty == null) {
                    item.dirtyRect.set(0, 0, getCanvasWidth(), getCanvasHeight());
                } else {
                    item.dirtyRect.union(dirty);
                }
            }
        }
        requestRender();
    }

    /** Finishes drawing what is queued; the pixels are already in the layers. */
    public void flushDrawing(boolean finish, boolean async, boolean redraw) {
        commitCurrentFragment();
        if (redraw) {
            requestRedraw(null, -1);
        }
    }

    /** Takes the key's background off (hide) or marks it to be filled again. */
    public void clearBackground(int key, int userId, int frameId, boolean hide, boolean record, boolean ignoreSelection) {
        if (hide) {
            backgrounds.remove(key);
        }
        requestRedraw(null, key);
    }

    public void fillBackground(int key, int userId, int frameId, int color, boolean record, boolean ignoreSelection) {
        backgrounds.put(key, color);
        requestRedraw(null, key);
    }

    /**
     * Places a bitmap on a new layer of the key strokes go to, scaled to fit the canvas, to be
     * committed or dropped with finishImport. With no bitmap (a file that could not be decoded)
     * no layer is added and the listener hears at once that the import finished.
     */
    public void importBitmap(Bitmap bitmap, int rotation, Rect target, boolean opaque, ImportListener listener, boolean stretch) {
        if (bitmap == null) {
            if (listener != null) {
                listener.onImportFinished();
            }
            return;
        }
        Layer layer = createLayer(activeKey, 0, 0, "", "", false, false);
        float scale = Math.min(1f * layer.getWidth() / bitmap.getWidth(), 1f * layer.getHeight() / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        int left = (layer.getWidth() - w) / 2;
        int top = (layer.getHeight() - h) / 2;
        layer.restore(bitmap, target != null ? target : new Rect(left, top, left + w, top + h));
        importLayer = layer;
        importListener = listener;
        if (paintEventListener != null) {
            paintEventListener.onImportStart();
        }
        if (listener != null) {
            listener.onImportReady();
        }
    }

    /** Keeps (commit) or drops the imported layer. */
    public void finishImport(boolean commit, boolean merge, boolean redraw, Rect target, boolean record, boolean stretch) {
        if (importLayer == null) {
            return;
        }
        if (!commit) {
            deleteLayer(activeKey, 0, 0, null, false, false, importLayer, false, false);
        }
        importLayer = null;
        if (importListener != null) {
            importListener.onImportFinished();
            importListener = null;
        }
        if (paintEventListener != null) {
            paintEventListener.onImportEnd();
        }
        modified = true;
        if (redraw) {
            requestRedraw(null, activeKey);
        }
    }

    // endregion

    // region screen

    /**
     * Draws the attached key over the background, into the view less its padding through the
     * viewport: the onion-skin neighbours that are asked for (the nearest at the onion's first
     * alpha, the farthest at its second), then each visible layer at its opacity and blend mode,
     * then the mask.
     */
    private void drawCanvas() {
        if (currentKey < 0 || paintVariables == null || drawInfo == null) {
            return;
        }
        GLES20.glViewport(horizontalPadding, verticalPadding, getmWidth(), getmHeight());
        PaintSettings2 settings = PaintSettings2.getInstance();
        List<DrawModel.SDKKeyInfo> keys = drawInfo.getAutoSaveDrawDataBuilder().getSdkInfoBuilder().getMultiKeysList();
        int index = -1;
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getKey() == currentKey) {
                index = i;
            }
        }
        int count = settings.getSdkOnionOpen() && index >= 0 ? settings.getSdkOnionCount() : 0;
        for (int distance = count; distance >= 1; distance--) {
            float alpha = settings.getSdkOnionMin() + (settings.getSdkOnionMax() - settings.getSdkOnionMin()) * (distance - 1) / Math.max(count - 1, 1);
            for (int neighbour : new int[]{index - distance, index + distance}) {
                if (neighbour >= 0 && neighbour < keys.size()) {
                    drawKeyLayers(keys.get(neighbour).getKey(), alpha);
                }
            }
        }
        drawKeyLayers(currentKey, 1f);
        if (layerStack.brushRenderer != null) {
            drawTexture(layerStack.brushRenderer.getTextureId(), 1f, DrawModel.LayerInfo.BlendMode.NORMAL);
        }
    }

    private void drawKeyLayers(int key, float alpha) {
        for (Layer layer : layerManager.getLayers(key)) {
            if (layer.isVisible()) {
                drawTexture(layer.getTextureId(), layer.getOpacity() * alpha, layer.getBlendMode());
            }
        }
    }

    /** One canvas-sized texture onto the screen with the texture program, blended by the layer blend mode. */
    private void drawTexture(int texture, float alpha, DrawModel.LayerInfo.BlendMode blendMode) {
        CanvasViewport viewport = viewport();
        TextureShaderProgram program = ResourceProvider.getPrimaryInstance().getLayoutLoader();
        program.useProgram(0);
        GLES20.glEnable(GLES20.GL_BLEND);
        CanvasViewport.setBlendMode(blendMode);
        program.setMvpMatrix(viewport.getCombinedMatrix()).setTextureUnit0(texture).setScale(alpha).setIndex(0)
                .setPositionBuffer(viewport.getCanvasVertexBuffer(), 18).setTexCoordBuffer(viewport.getFullTexCoordsBuffer(), 12);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
        program.unbind();
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    // endregion

    // region touch

    private static CanvasViewport viewport() {
        return PaintEngine.getInstance().getStrokeBufferA();
    }

    /** Fits the canvas into the view less its padding. */
    private void setupViewport() {
        if (paintVariables != null) {
            viewport().setup(getCanvasWidth(), getCanvasHeight(), getmWidth(), getmHeight(), 0f, 0f, 0f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        queueEvent(this::setupViewport);
    }

    /**
     * One finger works with the active tool on the GL thread; two fingers move the view. The view
     * point goes to the canvas through the padding and the viewport.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!toolsReady || destroyed) {
            return false;
        }
        int action = event.getActionMasked();
        if (event.getPointerCount() >= 2 || gesture) {
            onGesture(event, action);
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        queueEvent(() -> onCanvasTouch(action, x, y));
        return true;
    }

    private void onCanvasTouch(int action, float viewX, float viewY) {
        lastViewX = viewX;
        lastViewY = viewY;
        float[] p = viewport().mapScreenToCanvasCopy(viewX - horizontalPadding, viewY - verticalPadding);
        Layer layer = layerManager.getActiveLayer(currentKey);
        if (pickerMode) {
            pick(action, viewX, viewY, p);
        } else if (layerStack.renderModule.selecting) {
            select(action, layer, p);
        } else if (!shapeModule.active && getLineType(currentKey) == DrawModel.DrawLine.LineType.PAINT_POT) {
            if (action == MotionEvent.ACTION_UP && layer != null) {
                fill(currentKey, layer, p);
            }
        } else if (layer != null) {
            draw(action, currentKey, layer, p);
        }
    }

    /** The shape tool's line type, or the key's tool's. */
    private DrawModel.DrawLine.LineType strokeLineType(int key) {
        if (!shapeModule.active) {
            return getLineType(key);
        }
        switch (shapeModule.mode) {
            case RECTANGLE:
                return DrawModel.DrawLine.LineType.RECTANGLE;
            case ELLIPSE:
                return DrawModel.DrawLine.LineType.ELLIPSE;
            case FILL_RECTANGLE:
                return DrawModel.DrawLine.LineType.FILL_RECT;
            case FILL_ELLIPSE:
                return DrawModel.DrawLine.LineType.FILL_ELLIPSE;
            default:
                return DrawModel.DrawLine.LineType.NORMAL;
        }
    }

    private static DrawModel.DrawPoint point(float x, float y) {
        return DrawModel.DrawPoint.newBuilder().setX(x).setY(y).build();
    }

    /**
     * A stroke with the key's brush in the primary colour: its points, smoothed by the shake fix,
     * are drawn as they come; a shape is drawn from where the finger went down to where it comes
     * up. Lifting the finger reads the drawing back into the layer's bitmap and records the line
     * as one undo step.
     */
    private void draw(int action, int key, Layer layer, float[] p) {
        BrushModel.Brush.Builder brush = PaintEngine.getInstance().getBrushBuilders().get(key);
        if (action == MotionEvent.ACTION_DOWN) {
            if (brush == null) {
                return;
            }
            brush.setColor(PaintEngine.getInstance().getPrimaryColor());
            strokeBefore = snapshot(key);
            strokeTarget = new BrushRenderer(layer.getClipRegion(), null, 0, 0);
            stroke = new BrushEngine();
            stroke.moveTo(p[0], p[1]);
            strokeStart.set(p[0], p[1]);
            strokeEnd.set(p[0], p[1]);
            strokeDirty.setEmpty();
            strokeLine = DrawModel.DrawLine.newBuilder().setBrushType(DrawModel.DrawLine.BrushType.BRU_NORMAL)
                    .setLineType(strokeLineType(key)).setLayerId(layer.getLayerId()).setPenId(brush.getId())
                    .setRandomSeed((int) (Math.random() * Integer.MAX_VALUE)).setVer(brush.getVer()).addPoints(point(p[0], p[1]));
            if (paintEventListener != null) {
                paintEventListener.onDrawStart();
            }
            return;
        }
        if (stroke == null || brush == null) {
            return;
        }
        boolean up = action == MotionEvent.ACTION_UP;
        if (action == MotionEvent.ACTION_CANCEL) {
            restoreSnapshot(key, strokeBefore);
            stroke = null;
            strokeTarget = null;
            return;
        }
        float keep = up ? 0f : touchModule.getShakeFix();
        strokeEnd.set(strokeEnd.x * keep + p[0] * (1 - keep), strokeEnd.y * keep + p[1] * (1 - keep));
        DrawModel.DrawLine.LineType type = strokeLine.getLineType();
        boolean shape = shapeModule.active && type != DrawModel.DrawLine.LineType.NORMAL;
        boolean straight = shapeModule.active && type == DrawModel.DrawLine.LineType.NORMAL;
        if (!shape && (!straight || up)) {
            strokeLine.addPoints(point(strokeEnd.x, strokeEnd.y));
            stroke.lineTo(strokeEnd.x, strokeEnd.y, brush.getVer());
        }
        if ((shape || straight) && !up) {
            return;
        }
        Rect dirty = shape ? drawShape(strokeTarget, type, brush) : drawStroke(strokeTarget, layer, type, brush, up);
        if (dirty != null) {
            strokeDirty.union(dirty);
        }
        if (up) {
            finishStroke(key, layer, strokeTarget);
        }
    }

    private Rect drawStroke(BrushRenderer target, Layer layer, DrawModel.DrawLine.LineType type, BrushModel.Brush.Builder brush, boolean end) {
        if (type == DrawModel.DrawLine.LineType.SALIXLEAF || type == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID) {
            return target.buildMirrorStroke(type.getNumber(), brush, stroke, brush.clone(), target, end, target, brush.getVer(), null, null);
        }
        return target.drawBrushStroke(target, stroke, brush, PaintEngine.getInstance().getBrushStore().getTexturesPath(), 1f, true, false,
                strokeLine.getRandomSeed(), brush.getVer(), null, DrawModel.DrawLine.BrushType.BRU_NORMAL, false, brush.getEraser(), layer, true, false, null);
    }

    /** Draws the shape over the box from start to end and adds its points to the line, as the draft replays them. */
    private Rect drawShape(BrushRenderer target, DrawModel.DrawLine.LineType type, BrushModel.Brush.Builder brush) {
        float l = strokeStart.x, t = strokeStart.y, r = strokeEnd.x, b = strokeEnd.y;
        float cx = (l + r) / 2, cy = (t + b) / 2;
        if (type == DrawModel.DrawLine.LineType.RECTANGLE || type == DrawModel.DrawLine.LineType.ELLIPSE) {
            strokeLine.addPoints(point(r, b));
            return type == DrawModel.DrawLine.LineType.RECTANGLE
                    ? target.drawRect(point(l, t), point(r, b), brush.getAlpha(), null)
                    : target.drawEllipse(point(l, t), point(r, b), brush.getAlpha(), null);
        }
        PointF[] corners = {new PointF(r, t), new PointF(r, b), new PointF(l, b), new PointF(l, t)};
        PointF[] middles = {new PointF(cx, t), new PointF(r, cy), new PointF(cx, b), new PointF(l, cy)};
        strokeLine.clearPoints().setShapeInfo(Any.pack(DrawModel.ShapeInfo.newBuilder().setClosed(true).build()));
        for (int i = 0; i < 4; i++) {
            strokeLine.addPoints(point(middles[i].x, middles[i].y));
            if (type == DrawModel.DrawLine.LineType.FILL_RECT) {
                strokeLine.addPoints(point(corners[i].x, corners[i].y));
            }
        }
        return type == DrawModel.DrawLine.LineType.FILL_RECT
                ? target.fillQuad(corners, brush.getAlpha(), null)
                : target.drawEllipseStroke(corners, brush.getAlpha(), null);
    }

    private void finishStroke(int key, Layer layer, BrushRenderer target) {
        layer.readBack(target, strokeDirty);
        ActionFragment fragment = actionHistory.recordDrawLine(drawInfo, strokeLine.build(), strokeDirty);
        actionHistory.pushFragment(key, drawInfo, fragment, true, false);
        keepForUndo(fragment, strokeBefore);
        stroke = null;
        strokeTarget = null;
        requestRedraw(null, key);
        if (paintEventListener != null) {
            paintEventListener.onDrawEnd();
        }
    }

    /**
     * The paint pot: fills the region under the point in the active layer's pixels with the
     * primary colour, by the pot's tolerance, expansion and anti-aliasing, as one undo step.
     */
    private void fill(int key, Layer layer, float[] p) {
        int w = layer.getWidth();
        int h = layer.getHeight();
        int x = (int) p[0];
        int y = (int) p[1];
        if (x < 0 || y < 0 || x >= w || y >= h) {
            return;
        }
        PaintSettings2 settings = PaintSettings2.getInstance();
        int tolerance = isPixelMode() ? settings.getPixelPotTolerance() : settings.getPotTolerance();
        int expand = isPixelMode() ? settings.getPixelPotExpandPixel() : settings.getPotExpandPixel();
        boolean antiAlias = isPixelMode() ? settings.getPixelPotAntiAlias() : settings.getPotAntiAlias();
        int color = PaintEngine.getInstance().getPrimaryColor();
        KeySnapshot before = snapshot(key);
        Rect dirty = new Rect();
        new Canvas(layer.getPixels()).drawBitmap(floodRegion(layer, x, y, color, antiAlias ? 2 : 4, expand, tolerance, dirty), 0, 0, null);
        layer.changed();
        keepForUndo(actionHistory.recordPaintPot(key, 0, 0, drawInfo, layer, dirty, p[0], p[1], dirty.left, dirty.top,
                dirty.right, dirty.bottom, color, false, 0, false, false, expand, antiAlias, tolerance), before);
        requestRedraw(dirty, key);
    }

    /**
     * The region of the layer's pixels around the point that FloodFiller fills with the colour, by
     * its mode, feather and tolerance, as a bitmap the size of the layer; bounds gets its extent.
     */
    private static Bitmap floodRegion(Layer layer, int x, int y, int color, int mode, int feather, int tolerance, Rect bounds) {
        int w = layer.getWidth();
        int h = layer.getHeight();
        int[] pixels = new int[w * h];
        layer.getPixels().getPixels(pixels, 0, w, 0, 0, w, h);
        IntBuffer filled = IntBuffer.allocate(w * h);
        FloodFiller filler = new FloodFiller(pixels[y * w + x], color, w, h, 0, 0, w, h, mode, feather, false);
        filler.setTolerance(tolerance);
        Rect flipped = filler.fill(IntBuffer.wrap(pixels), filled, x, y, true);
        bounds.set(flipped.left, h - flipped.bottom, flipped.right, h - flipped.top);
        return Bitmap.createBitmap(filled.array(), w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The colour picker: the key's colour under the finger goes to the host as the finger goes
     * down, moves and comes up; the key is rendered once when the finger goes down.
     */
    private void pick(int action, float viewX, float viewY, float[] p) {
        if (paintEventListener == null) {
            return;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pickerImage != null) {
                pickerImage.recycle();
                pickerImage = null;
            }
            paintEventListener.onPickerUp(pickerDragged);
            return;
        }
        if (action == MotionEvent.ACTION_DOWN || pickerImage == null) {
            pickerImage = renderKeyBitmap(currentKey);
        }
        int x = Math.min(Math.max((int) p[0], 0), pickerImage.getWidth() - 1);
        int y = Math.min(Math.max((int) p[1], 0), pickerImage.getHeight() - 1);
        int color = pickerImage.getPixel(x, y);
        if (action == MotionEvent.ACTION_DOWN) {
            pickerDragged = false;
            paintEventListener.onPickerDown(viewX, viewY, color);
        } else {
            pickerDragged = true;
            paintEventListener.onPickerMove(viewX, viewY, color);
        }
    }

    /**
     * The select tool: the drag makes the selection by the kind chosen (rectangle, ellipse, the
     * lasso of a leaf, a brush path of the select brush's thickness, or the magic wand's region
     * under the finger by its tolerance).
     */
    private void select(int action, Layer layer, float[] p) {
        if (action == MotionEvent.ACTION_DOWN) {
            strokeStart.set(p[0], p[1]);
            selectionPath = new Path();
            selectionPath.moveTo(p[0], p[1]);
            return;
        }
        if (selectionPath == null) {
            return;
        }
        selectionPath.lineTo(p[0], p[1]);
        if (action != MotionEvent.ACTION_UP) {
            return;
        }
        int w = getCanvasWidth();
        int h = getCanvasHeight();
        Bitmap mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF box = new RectF(Math.min(strokeStart.x, p[0]), Math.min(strokeStart.y, p[1]),
                Math.max(strokeStart.x, p[0]), Math.max(strokeStart.y, p[1]));
        switch (layerStack.renderModule.selectMode) {
            case ELLIPSE:
                canvas.drawOval(box, paint);
                break;
            case SALIX_LEAF:
                selectionPath.close();
                canvas.drawPath(selectionPath, paint);
                break;
            case BRUSH:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(Math.max(selectBrush.getWidth(), 1f));
                paint.setStrokeCap(Paint.Cap.ROUND);
                canvas.drawPath(selectionPath, paint);
                break;
            case MAGIC:
                if (layer != null && box.right >= 0 && box.bottom >= 0 && (int) p[0] < w && (int) p[1] < h) {
                    int tolerance = isPixelMode() ? PaintSettings2.getInstance().getPixelMagicStickTolerance()
                            : PaintSettings2.getInstance().getMagicStickTolerance();
                    canvas.drawBitmap(floodRegion(layer, Math.max((int) p[0], 0), Math.max((int) p[1], 0), Color.BLACK, 4, 0,
                            tolerance, new Rect()), 0, 0, null);
                }
                break;
            default:
                canvas.drawRect(box, paint);
                break;
        }
        selectionPath = null;
        Rect bounds = maskBounds(mask);
        if (bounds.isEmpty()) {
            return;
        }
        selectionMask = mask;
        selection = bounds;
        layerStack.transformBox = new TransformBox(selection);
        if (paintEventListener != null) {
            paintEventListener.onSelectedChanged(true);
            paintEventListener.onSelectAreaToggle(false);
        }
        requestRedraw(null, currentKey);
    }

    /** The smallest rect holding the mask's selected pixels. */
    private static Rect maskBounds(Bitmap mask) {
        int w = mask.getWidth();
        int h = mask.getHeight();
        int[] pixels = new int[w * h];
        mask.getPixels(pixels, 0, w, 0, 0, w, h);
        Rect bounds = new Rect(w, h, 0, 0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y * w + x] >>> 24 != 0) {
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        return bounds.left < bounds.right ? bounds : new Rect();
    }

    /** Two fingers: their midpoint pans, their spread zooms and, where the canvas may turn, their angle rotates it. */
    private void onGesture(MotionEvent event, int action) {
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            gesture = false;
            return;
        }
        if (event.getPointerCount() < 2) {
            return;
        }
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        float distance = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (!gesture || action == MotionEvent.ACTION_POINTER_DOWN) {
            if (!gesture) {
                queueEvent(() -> {
                    if (stroke != null) {
                        onCanvasTouch(MotionEvent.ACTION_CANCEL, lastViewX, lastViewY);
                    }
                });
            }
            gesture = true;
        } else if (action == MotionEvent.ACTION_MOVE && gestureDistance > 0) {
            queueEvent(new ViewTransformTask(this, x - gestureX, y - gestureY, false, distance / gestureDistance));
            float turn = angle - gestureAngle;
            if (PaintSettings2.getInstance().getCanvasRotate()) {
                queueEvent(() -> viewport().rotateAroundCenter(turn));
            }
        }
        gestureX = x;
        gestureY = y;
        gestureDistance = distance;
        gestureAngle = angle;
    }

    /** Moves the view by the offset and zooms it by the scale about the canvas centre, at once. */
    public static void applyTransform(PaintView view, float offsetX, float offsetY, boolean animated, float scale) {
        CanvasViewport viewport = viewport();
        viewport.scaleRotateAround(viewport.getCanvasWidth() / 2, viewport.getCanvasHeight() / 2, scale, offsetX, offsetY, 0f);
        view.requestRender();
    }

    // endregion

    // region save and close

    public boolean isModified() {
        return modified;
    }

    /** A draft that was just created and never drawn on is deleted when given up. */
    public boolean shouldDeleteDraft() {
        return currentDraft != null && currentDraft.created && !modified;
    }

    /**
     * Writes the draft: each key's layer list goes into the draft data, the draft is saved, then
     * each layer's pixels go to the draft's layer folder as a PNG named by the layer's id (read
     * back by readLayerData). The target hears of success or of the error code (99: a layer file
     * could not be written), then that the save is over.
     */
    public void saveDraft(BitmapTarget target, boolean autoSave) {
        DrawInfo.SaveStorageData data = drawInfo.saveData(currentKey, new ArrayList<>(), currentFragments,
                new ArrayDeque<>(), DrawModel.GifAllFrameData.newBuilder(), DrawModel.D3Info.getDefaultInstance(),
                layerManager, autoSave);
        int result = drawInfo.save(data);
        if (result == 0) {
            result = writeLayers();
        }
        if (result == 0) {
            currentFragments.clear();
            modified = false;
            target.onSaveDone();
        } else {
            target.onSaveError(result);
        }
        target.onSaveIdle();
    }

    private int writeLayers() {
        File folder = new File(drawInfo.getLayerFolderPath());
        SparseArray<ArrayList<Layer>> groups = layerManager.getMpLayers();
        for (int i = 0; i < groups.size(); i++) {
            for (Layer layer : groups.valueAt(i)) {
                try (FileOutputStream out = new FileOutputStream(new File(folder, layer.getLayerId()))) {
                    layer.getPixels().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return 99;
                }
            }
        }
        return 0;
    }

    /** Closes the canvas: no more work is taken; the GL thread ends when the view leaves its window. */
    public void shutdown(boolean keepDraft) {
        destroyed = true;
    }

    // endregion
}
