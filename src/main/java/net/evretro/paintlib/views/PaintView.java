package net.evretro.paintlib.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.SparseArray;

import com.google.protobuf.Any;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.brush.ActionHistory;
import app.core.PaintEngine;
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
import paint.render.BrushRenderer;
import scene.DrawItem;
import tool.ToolState;
import transform.TransformBox;

/**
 * The canvas of one open draft: its keys (frames or sections), each key's layers, the tools'
 * line type, the selection, undo and redo per key, save, thumbnails and export.
 * <p>
 * All canvas work runs in order on the view's GL thread (queueEvent), which runs queued work
 * whether or not a surface exists; results go back to the UI thread with post. Layer pixels are
 * kept in bitmaps; the renderer clears the surface to the key's background.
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
            }
        });
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        queueEvent(() -> glThreadId = Thread.currentThread().getId());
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
        ActionFragment fragment = actionHistory.redoKey(key);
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
    }

    public DrawModel.DrawLine.LineType getLineType(int key) {
        return lineTypes.get(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    public void setShapeTpe(ShapeModule.Mode mode, int sides) {
        shapeModule.setMode(mode, sides);
    }

    public void enterShapeMode(int key) {
        shapeModule.active = true;
        lineTypes.put(key, DrawModel.DrawLine.LineType.NORMAL);
    }

    public void enterPickerMode() {
        pickerMode = true;
    }

    public boolean isPickerMode() {
        return pickerMode;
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

    public int getBrushColor() {
        return brushColor;
    }

    /** Starts a selection on the key over its whole canvas, to be moved or scaled. */
    public void prepareSelection(int key, boolean keep) {
        if (!keep || selection == null) {
            selection = new Rect(0, 0, getCanvasWidth(), getCanvasHeight());
        }
        layerStack.transformBox = new TransformBox(selection);
        if (paintEventListener != null) {
            paintEventListener.onSelectionStart();
            paintEventListener.onSelectAreaToggle(false);
        }
    }

    /** Mirrors the active layer's pixels inside the selection. */
    public void flipSelection(boolean horizontal) {
        Layer layer = layerManager.getActiveLayer(currentKey);
        if (layer == null || selection == null) {
            return;
        }
        Bitmap part = layer.render(layerStack.brushRenderer, selection);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(horizontal ? -1 : 1, horizontal ? 1 : -1);
        Bitmap flipped = Bitmap.createBitmap(part, 0, 0, part.getWidth(), part.getHeight(), matrix, false);
        layer.restore(flipped, selection);
        modified = true;
    }

    /** Ends the pending change of the selection, keeping it as it is. */
    public void commitCurrentFragment() {
        if (pendingFragment != null) {
            recordAction(pendingFragment, false, currentKey, 0);
            pendingFragment = null;
        }
    }

    public void clearSelection() {
        commitCurrentFragment();
        selection = null;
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

    /** Ends the stroke in progress. */
    public void endStroke() {
        if (paintEventListener != null) {
            paintEventListener.onDrawEnd();
        }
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
     * committed or dropped with finishImport.
     */
    public void importBitmap(Bitmap bitmap, int rotation, Rect target, boolean opaque, ImportListener listener, boolean stretch) {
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
                new java.util.ArrayDeque<>(), DrawModel.GifAllFrameData.newBuilder(), DrawModel.D3Info.getDefaultInstance(),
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
