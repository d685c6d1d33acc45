/*
 * Implements the SDK paint surface on top of PaintView: it binds one draft, builds its ordered
 * list of keys (frames or sections), and exposes tools, color, layers, frames, image import,
 * preview playback and saving. Work that touches canvas state is queued onto the GL thread with
 * queueEvent, and listener callbacks are posted back to the UI thread. Many public methods block
 * on a PendingCounter until their GL task has filled a one-element result array. The shared state
 * is frameKeys and currentKey, which syncDrawInfoKeys mirrors into the draft's SDK info.
 * getGLSurfaceView must be called first, and onPaintAvailable then completes setup.
 */
package net.evretro.sdk.impl;

import app.brush.ActionHistory;
import app.brush.FileLogger;
import app.core.PaintEngine;
import app.draft.KeySection;
import app.draft.LayerSection;
import app.draft.LocalDraft;
import app.draft.PaintSettings2;
import app.draft.PendingCounter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import android.media.ExifInterface;

import cn.zenvano.painttools.utils.ImageUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.protobuf.Any;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import blend.BlendMode;
import tool.ToolState;

import loader.ImageLoader;

import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.PaintVariables;
import net.evretro.paintlib.module.RenderModule;
import net.evretro.paintlib.module.ShapeModule;
import net.evretro.paintlib.views.PaintView;
import net.evretro.paintlib.views.LayerManager;
import net.evretro.paintlib.views.TileMode;
import net.evretro.sdk.HsjDraft;
import net.evretro.sdk.HsjFrame;
import net.evretro.sdk.HsjLayer;
import net.evretro.sdk.HsjPaint;
import net.evretro.sdk.HsjSection;
import net.evretro.sdk.HsjTool;

import scene.DrawItem;

import paint.render.BrushRenderer;

import app.filter.render.CanvasViewport;
import app.filter.render.ColorUtil;

import app.texture.ClipRegion;
import canvas.Layer;

import transform.TransformBox;

/**
 * The class is the view handed to the SDK caller and also its own SdkListener. It keeps two
 * listener layers: the PaintEventListener set in the constructor receives engine events, and
 * internalListener logs them and forwards them to the caller's paintListener.
 */
public class HsjPaintImpl extends PaintView implements HsjPaint, PaintView.SdkListener {
    /**
     * Starts as the pencil brush. setCurrentKey re-applies it after every key switch, because
     * brush and line settings are applied per key id.
     */
    public HsjTool.ToolBase currentTool = HsjTools.pencilBrush;
    /**
     * The caller's listener, set by setPaintListener and null until then. Every forward in
     * internalListener checks it for null before use.
     */
    public PaintListener paintListener;
    /**
     * The key being edited. getCurrentKey fills it in lazily with the first key when it is null.
     * setCurrentKey reads the previous value, so it must be non-null before a switch to a
     * different key.
     */
    public KeySection currentKey;
    /**
     * Ordered keys of the draft. The list order is the frame or section order that
     * syncDrawInfoKeys saves and writeImages exports. Key ids are unique, and obtainKey(-1)
     * assigns the largest id plus one.
     */
    public final ArrayList<KeySection> frameKeys = new ArrayList<>();
    /**
     * Set when the color picker is shown or moved. onPickerUp fires a hide only while this is
     * true, then clears it, so a hide is never sent without an earlier show.
     */
    public boolean operationPending = false;
    /**
     * Remembered from importImage and passed to finishImport on both submit and cancel, so the
     * import finishes in the same mode it started in.
     */
    public boolean imageImportMode = false;

    /**
     * Registers itself as the SdkListener, then installs the engine event listener, then builds
     * internalListener. The engine events below read internalListener only when they run, so they
     * find it assigned even though it is created last.
     */
    public HsjPaintImpl(Context context) {
        super(context);
        setSdkListener(this);
        setPaintEventListener(new PaintEventListener() {

            @Override
            public void onSelectAreaToggle(boolean closed) {
                // Events can arrive after the view is torn down; posting to a destroyed view is
                // skipped.
                if (isDestroyed()) {
                    return;
                }
                // The gate is the caller's listener, but the call goes through internalListener on
                // the UI thread so it is logged before it is forwarded. A closed selection maps to
                // onSelectAreaClosed and an open one to onSelectArea.
                if (paintListener != null) {
                    if (closed) {
                        post(() -> internalListener.onSelectAreaClosed());
                    } else {
                        post(() -> internalListener.onSelectArea());
                    }
                }
            }

            @Override
            public void onPhotoRequested(String url) {
                // Fired when the canvas asks for its starting picture. A single image path takes
                // priority. Otherwise the multi-image list is placed starting at index 0, and
                // placeMultiPhotoOnCreated chains through the remaining entries itself.
                if (!TextUtils.isEmpty(paintVariables.getImgPath())) {
                    placePhotoOnCreated(paintVariables.getImgPath());
                } else if (paintVariables.getMultiImgPaths() != null) {
                    placeMultiPhotoOnCreated(paintVariables.getMultiImgPaths(), 0);
                }
            }

            @Override
            public void onPickerMove(float x, float y, int c) {
                if (isDestroyed()) {
                    return;
                }
                if (paintListener != null) {
                    // Marks that a picker session is open, so the later onPickerUp knows a hide is
                    // owed.
                    operationPending = true;
                    post(() -> internalListener.onPickerColorChanged(x, y, c));
                }
            }

            @Override
            public void onPickerDown(float x, float y, int c) {
                if (isDestroyed()) {
                    return;
                }
                if (paintListener != null) {
                    // Moving and pressing both open the session, so the UI sees a show even if it
                    // missed the down event.
                    operationPending = true;
                    post(() -> internalListener.onShowColorPicker(x, y, c));
                }
            }

            @Override
            public void onPickerUp(boolean isDragging) {
                if (isDestroyed()) {
                    return;
                }
                // Checks internalListener rather than paintListener, but the flag was only set
                // when paintListener existed. Resetting it before posting keeps a second up event
                // from sending a second hide.
                if (internalListener != null && operationPending) {
                    operationPending = false;
                    post(() -> internalListener.onHideColorPicker());
                }
            }

            // The remaining engine events need no SDK reaction and are left empty.
            @Override
            public void onCanvasReady() {

            }

            @Override
            public void onDrawStart() {

            }

            @Override
            public void onKeyChanged(int k) {

            }

            @Override
            public void onProcessChanged(int k, int processId) {

            }

            @Override
            public void onVisibleLayersChanged(int k, Map<String, DrawModel.VisLayerInfo> visLayers) {

            }

            @Override
            public void onBrushChanged(int k, BrushModel.Brush.Builder brushBuilder) {

            }

            @Override
            public void onPreviewImageSaved(String id, String preImagePath) {

            }

            @Override
            public void onLayerManagerReady(LayerManager lm) {

            }

            @Override
            public void onTemporaryModeChanged(boolean temporary) {

            }

            @Override
            public void onRotateGesture(boolean handled, float initialRotation) {

            }

            @Override
            public boolean onExportData(byte[] result) {
                // Returning false reports that this view does not consume exported data.
                return false;
            }

            @Override
            public void onDrawEnd() {

            }

            @Override
            public void onKeyCleared(int k) {

            }

            @Override
            public void onTransformStart() {

            }

            @Override
            public void onKeyRendered(int k) {

            }

            @Override
            public void onFreeTransform(boolean allFreeTransTaken) {

            }

            @Override
            public void onTransformEnd() {

            }

            @Override
            public void onCtrlChanged(boolean ctrlPressed) {

            }

            @Override
            public void onSelectionStart() {

            }

            @Override
            public void onPasteChanged(boolean pasteNeeded) {

            }

            @Override
            public void onSelectionEnd() {

            }

            @Override
            public void onSelectedChanged(boolean selected) {

            }

            @Override
            public void onImportStart() {

            }

            @Override
            public void onDeselect(boolean mayDeselectType) {

            }

            @Override
            public void onImportEnd() {

            }
        });
        // The listener that every internal notification goes through. Each method logs a short
        // marker through FileLogger and forwards to paintListener only when it is set. Most
        // callers post to it, so it runs on the UI thread, except onPaintAvailable, which may be
        // called from the GL thread by the photo placement code.
        internalListener = new PaintListener() {
            private void notifyPaintAvailable(boolean ok) {
                // Always reports available as true. The ok argument reaches the caller as its
                // restore flag.
                paintListener.onPaintAvailable(true, ok);
            }

            @Override
            public void onPaintAvailable(boolean available, boolean restore) {
                FileLogger.getInstance().log("onPaintAvailable " + (available ? 1 : 0) + (restore ? 1 : 0));
                // A successful load finishes setup on the GL thread because it edits layers and
                // brushes. A failure needs no canvas work and is posted straight to the UI thread,
                // and only when a caller listener exists.
                if (available) {
                    //noinspection ConstantConditions
                    queueEvent(() -> finishPaintLoad(restore));
                } else if (paintListener != null) {
                    //noinspection ConstantConditions
                    post(() -> notifyPaintUnavailable(restore));
                }
            }

            // Pads a MultiSection draft up to sectionCount keys. It then resets the select mode
            // and gives every key clamp tiling, an empty dirty rect, a normal line type, the
            // pencil brush, and its last layer as the active one. Finally it switches to the first
            // key and reports availability. Example: sectionCount 3 with one loaded key runs the
            // loop twice, adding keys with ids 1 and 2, each holding one empty layer recorded as
            // an add-key action.
            private void finishPaintLoad(boolean restore) {
                if (currentDraft.getType() == HsjDraft.DraftType.MultiSection && currentDraft.sectionCount > 0) {
                    // 多段草稿的段数不足时补齐
                    while (frameKeys.size() < currentDraft.sectionCount) {
                        // obtainKey(-1) appends a key with the next free id and makes it current.
                        // The while condition then sees the grown list on the next pass.
                        KeySection frame = obtainKey(-1);
                        Layer layer = createLayer(frame.keyId, 0, 0, "", "", false, false);
                        ActionFragment fragment = actionHistory.recordAddKey(getDrawInfo(), layer, frame.keyId, -1);
                        recordAction(fragment, false, frame.keyId, 0);
                    }
                }
                // Drops any selection mode so the loaded canvas starts in plain drawing mode.
                layerStack.renderModule.setSelectMode(RenderModule.SelectMode.NONE);
                for (KeySection frame : frameKeys) {
                    DrawItem item = layerStack.drawItems.get(frame.keyId);
                    if (item != null) {
                        item.tileMode = TileMode.CLAMP;
                        item.dirtyRect = new Rect();
                    }
                    setLineType(DrawModel.DrawLine.LineType.NORMAL, frame.keyId);
                    HsjTools.pencilBrush.applyBrush(frame.keyId);
                    ArrayList<Layer> layers = layerManager.getLayers(frame.keyId);
                    // The last entry of the key's layer list becomes active, so every key is
                    // expected to hold at least one layer here. An empty list would make get(-1)
                    // throw.
                    layerManager.setActiveLayer(frame.keyId, layers.get(layers.size() - 1));
                }
                // frameKeys must be non-empty here. getGLSurfaceView always adds key 0 when none
                // was saved.
                pendingState = ToolState.IDLE;
                setCurrentKey(frameKeys.get(0));
                if (paintListener != null) {
                    //noinspection ConstantConditions
                    post(() -> notifyPaintAvailable(restore));
                }
            }

            private void notifyPaintUnavailable(boolean restore) {
                paintListener.onPaintAvailable(false, restore);
            }

            @Override
            public void onShowColorPicker(float x, float y, int c) {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onShowColorPicker");
                    paintListener.onShowColorPicker(x, y, c);
                }
            }

            @Override
            public void onPickerColorChanged(float x, float y, int c) {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onPickerColorChanged");
                    paintListener.onPickerColorChanged(x, y, c);
                }
            }

            @Override
            public void onHideColorPicker() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onHideColorPicker");
                    paintListener.onHideColorPicker();
                }
            }

            @Override
            public void onImageImported(boolean ok) {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onImageImported " + (ok ? 1 : 0));
                    paintListener.onImageImported(ok);
                }
            }

            @Override
            public void onImageImportClosed() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onImageImportClosed");
                    paintListener.onImageImportClosed();
                }
            }

            @Override
            public void onSelectArea() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onSelectArea");
                    paintListener.onSelectArea();
                }
            }

            @Override
            public void onSelectAreaClosed() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onSelectAreaClosed");
                    paintListener.onSelectAreaClosed();
                }
            }

            @Override
            public void onRedoUndoChanged(boolean canRedo, boolean canUndo) {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onRedoUndoChanged " + (canRedo ? 1 : 0) + (canUndo ? 1 : 0));
                    paintListener.onRedoUndoChanged(canRedo, canUndo);
                }
            }

            @Override
            public void onBeginSave() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onBeginSave");
                    paintListener.onBeginSave();
                }
            }

            @Override
            public void onSaveCompleted() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onSaveCompleted");
                    paintListener.onSaveCompleted();
                }
            }

            @Override
            public void onSaveFail() {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onSaveFail");
                    paintListener.onSaveFail();
                }
            }

            @Override
            public void onError(ErrorCode code) {
                if (paintListener != null) {
                    FileLogger.getInstance().log("onError " + code.ordinal());
                    paintListener.onError(code);
                }
            }
        };
    }

    /**
     * Returns null for an invalid draft, or when this view already has a draft bound, so each view
     * edits at most one draft. It returns the view at once, while the actual loading is queued on
     * the GL thread and finishes later through onPaintAvailable.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public GLSurfaceView getGLSurfaceView(HsjDraft draft) {
        FileLogger.getInstance().log("getGLSurfaceView " + draft.getId());
        if (!draft.isValid()) {
            return null;
        }
        if (currentDraft != null) {
            currentDraft.isValid();
            return null;
        }
        // Publishes this view to the static HsjTools.paintView. close clears it again.
        HsjTools.paintView = HsjPaintImpl.this;
        // Forces the SDK's settings: pressure, finger drawing, autosave and linear sampling off,
        // canvas rotation on. isAntiAliasing therefore reads false until setAntiAliasing is
        // called.
        PaintSettings2.getInstance().setPressureEnabled(false);
        PaintSettings2.getInstance().setFingerDrawing(false);
        PaintSettings2.getInstance().setAutoSave(false);
        PaintSettings2.getInstance().setCanvasRotate(true);
        PaintSettings2.getInstance().setLinearSample(false);
        // The draft must be a LocalDraft, or this cast throws a ClassCastException.
        currentDraft = (LocalDraft) draft;
        currentDraft.setEditing(true);
        HsjPaintImpl.this.queueEvent(() -> {
            // Loading the draft's data happens on the GL thread, before its draw info is handed to
            // the view.
            currentDraft.ensureLoaded();
            setDrawInfo(currentDraft.getDrawInfo());

            PaintVariables variables = new PaintVariables();
            variables.setPaintVer(10);
            variables.sdkDraftType = draft.getType();
            // Pixel drafts get their own canvas type value; every other type gets the other one.
            variables.setCanvasType(draft.getType() == HsjDraft.DraftType.Pixel ? 2 : 1);
            // A newly created draft is built from images. The image count is recorded, and the
            // first image's EXIF-aware, size-capped dimensions become the canvas size. Normal and
            // Pixel drafts get a single image path, while the other types get the whole name list,
            // which onPhotoRequested later reads to choose single or multi placement.
            if (currentDraft.created) {
                getDrawInfo().getAutoSaveDrawDataBuilder().getSdkInfoBuilder().setCreateFromImageCount(currentDraft.names.size());
                if (currentDraft.names.size() > 0) {
                    String name = currentDraft.names.get(0);
                    int[] size = getImageSize(name, true);
                    getDrawInfo().getExportDraftInfo().setCanvasWidth(size[0]).setCanvasHeight(size[1]);
                    getDrawInfo().getAutoSaveDrawDataBuilder().setCanvasWidth(size[0]).setCanvasHeight(size[1]);
                    if (draft.getType() == HsjDraft.DraftType.Normal || draft.getType() == HsjDraft.DraftType.Pixel) {
                        variables.setImgPath(name);
                    } else {
                        variables.setMultiImgPaths(currentDraft.names);
                    }
                }
                // The load mode separates a freshly created draft from one reopened from storage.
                variables.setLoadMode(1);
            } else {
                variables.setLoadMode(2);
            }
            variables.setWidth(draft.getCanvasWidth())
                    .setHeight(draft.getCanvasHeight());

            setPaintVariables(variables);
            // MultiSection drafts use 0.5, Video drafts 0, and all other types 1.
            layerStack.timelineFactor = currentDraft.getType() == HsjDraft.DraftType.MultiSection ? 0.5f :
                    (currentDraft.getType() == HsjDraft.DraftType.Video ? 0.0f : 1.0f);
            DrawModel.SDKInfo.Builder sdkInfo = getDrawInfo().getAutoSaveDrawDataBuilder().getSdkInfoBuilder();
            // Rebuilds frameKeys from the saved multi-key entries, keeping their saved order.
            for (int i = 0; i < sdkInfo.getMultiKeysCount(); i++) {
                DrawModel.SDKKeyInfo.Builder key = sdkInfo.getMultiKeysBuilder(i);
                KeySection frame = new KeySection(HsjPaintImpl.this, key.getKey());
                frameKeys.add(frame);
            }
            // A new draft, or one with no saved keys, gets key 0 in both the SDK info and the
            // list, so at least one key exists from here on. created is cleared so a later open
            // loads the draft instead of rebuilding it from images.
            if (currentDraft.created || frameKeys.isEmpty()) {
                currentDraft.created = false;
                sdkInfo.addMultiKeysBuilder().setKey(0);
                KeySection frame = new KeySection(HsjPaintImpl.this, 0);
                frameKeys.add(frame);
            }
            // The fields are set directly rather than through setCurrentKey, so no sync, flush or
            // detach of a previous key runs during first load.
            if (!frameKeys.isEmpty()) {
                KeySection frame = frameKeys.get(0);
                currentKey = frame;
                activeKey = frame.keyId;
                // 重新放回首个 key 的笔刷
                BrushModel.Brush.Builder builder = (BrushModel.Brush.Builder) PaintEngine.getInstance().getBrushBuilders().get(activeKey);
                PaintEngine.getInstance().getBrushBuilders().put(activeKey, builder);
            }
            // setBgColor queues another GL task. That task runs after this one, so currentKey is
            // already set when applyBgColor reads it.
            setBgColor(PaintSettings2.getInstance().getSdkBgVisible(), PaintSettings2.getInstance().getSdkBgColor());

            FileLogger.getInstance().log(String.format("[new=%d][type=%d][images=%d][keys=%d]", currentDraft.created ? 1 : 0, currentDraft.getType().ordinal(), currentDraft.names.size(), frameKeys.size()));
        });
        return this;
    }

    @Override
    public void initPaintParams(int canvasWidth, int canvasHeight, int canvasColor, int boxHeight, int viewHeight) {
        FileLogger.getInstance().log("initPaintParams");
        super.initPaintParams(canvasWidth, canvasHeight, canvasColor, boxHeight, viewHeight);
    }

    /**
     * Reports the view's modified state and logs it as 1 or 0.
     */
    @Override
    public boolean needSave() {
        boolean dirty = isModified();
        FileLogger.getInstance().log("needSave " + (dirty ? 1 : 0));
        return dirty;
    }

    /**
     * The save itself runs in doSave on the GL thread. Progress is reported through onBeginSave,
     * onSaveCompleted and onSaveFail.
     */
    @Override
    public void save() {
        FileLogger.getInstance().log("save");
        HsjPaintImpl.this.queueEvent(HsjPaintImpl.this::doSave);
    }

    /**
     * Commits the current key's pending state. It does nothing when no key exists.
     */
    public void flushCurrentKey() {
        KeySection frame = getCurrentKey();
        if (frame != null) {
            commitKey(frame.keyId);
        }
    }

    /**
     * The first call after currentKey is null picks the first key, attaches it and requests a
     * redraw. With an empty list it returns null, which callers check before using keyId.
     */
    public KeySection getCurrentKey() {
        if (currentKey == null && frameKeys.size() > 0) {
            currentKey = frameKeys.get(0);
            attachKey(currentKey.keyId);
            requestRedraw((Rect) null, -1);
        }
        return currentKey;
    }

    /**
     * Switching keys syncs and flushes the old key before detaching it, so unsaved strokes land on
     * the right key. Only then is the new key attached and stored. Undo/redo availability for the
     * new key is posted to the UI, and the current tool is re-applied to it. Passing the already
     * current key only re-attaches it.
     */
    public void setCurrentKey(KeySection key) {
        KeySection previous = this.currentKey;
        if (previous != key) {
            syncKey(previous.keyId, true);
            flushDrawing(true, false, true);
            detachKey(this.currentKey.keyId);
            attachKey(key.keyId);
            this.currentKey = key;
            if (internalListener != null && !isDestroyed()) {
                post(() -> notifyRedoUndo(key));
            }
            // useTool runs the tool setup inline when this is already on the GL thread, otherwise
            // it queues it.
            useTool(currentTool);
        } else {
            attachKey(key.keyId);
        }
        requestRedraw((Rect) null, -1);
    }

    /**
     * These helpers are posted to the UI thread so the error reaches the caller through
     * internalListener's logging path.
     */
    private void notifyRemoveLastFrame() {
        internalListener.onError(ErrorCode.RemoveLastFrame);
    }

    private void notifyRemoveLastLayer() {
        internalListener.onError(ErrorCode.RemoveLastLayer);
    }

    private void notifyBeginSave() {
        internalListener.onBeginSave();
    }

    /**
     * Undo history is kept per key, so this asks only about the current key and is false when
     * there is no key.
     */
    @Override
    public boolean canUndo() {
        KeySection frame = getCurrentKey();
        return frame != null && canUndoKey(frame.keyId);
    }

    @Override
    public boolean canRedo() {
        KeySection frame = getCurrentKey();
        return frame != null && canRedoKey(frame.keyId);
    }

    @Override
    public int getBgColor() {
        return PaintSettings2.getInstance().getSdkBgColor();
    }

    /**
     * setCurrentColor always stores this color fully opaque. The alpha lives in the brush
     * opacities instead.
     */
    @Override
    public int getCurrentColor() {
        return PaintEngine.getInstance().getPrimaryColor();
    }

    @Override
    public float getMinOnionAlpha() {
        return PaintSettings2.getInstance().getSdkOnionMin();
    }

    @Override
    public float getMaxOnionAlpha() {
        return PaintSettings2.getInstance().getSdkOnionMax();
    }

    @Override
    public int getOnionCount() {
        return PaintSettings2.getInstance().getSdkOnionCount();
    }

    @Override
    public boolean isOnionOpen() {
        return PaintSettings2.getInstance().getSdkOnionOpen();
    }

    /**
     * The getter reads the touch module. setShakeFix writes both the module and the persisted
     * setting.
     */
    @Override
    public float getShakeFix() {
        return getTouchModule().getShakeFix();
    }

    @Override
    public HsjTool.ToolBase getCurrentTool() {
        return currentTool;
    }

    @Override
    public boolean isAntiAliasing() {
        return PaintSettings2.getInstance().getLinearSample();
    }

    @Override
    public boolean isBgVisible() {
        return PaintSettings2.getInstance().getSdkBgVisible();
    }

    @Override
    public boolean isCanvasCanRotate() {
        return PaintSettings2.getInstance().getCanvasRotate();
    }

    @Override
    public void ensureDraftLoaded() {
        if (currentDraft != null) {
            currentDraft.ensureLoaded();
        }
    }

    /**
     * Neither message type is handled by this view, so both checks return false.
     */
    @Override
    public boolean acceptsAny(Any msg) {
        return false;
    }

    @Override
    public boolean acceptsAnyOther(Any msg) {
        return false;
    }

    /**
     * Stores the mode for finishImport later, then queues the import on the GL thread. The outcome
     * arrives as onImageImported.
     */
    @Override
    public void importImage(Bitmap bitmap, boolean importMode) {
        FileLogger.getInstance().log("importImage " + importMode);
        imageImportMode = importMode;
        HsjPaintImpl.this.queueEvent(() -> {
            doImportImage(bitmap);
        });

    }

    /**
     * The import listener maps "ready" to onImageImported(true) and "finished" to
     * onImageImported(false). Both are posted to the UI thread and skipped once the view is
     * destroyed.
     */
    private void doImportImage(Bitmap bitmap) {
        importBitmap(bitmap, 0, null, false, new PaintView.ImportListener() {
            @Override
            public void onImportReady() {
                if (isDestroyed()) {
                    return;
                }
                if (internalListener != null) {
                    post(() -> internalListener.onImageImported(true));
                }
            }

            @Override
            public void onImportFinished() {
                if (isDestroyed()) {
                    return;
                }
                if (internalListener != null) {
                    post(() -> internalListener.onImageImported(false));
                }
            }
        }, false);
    }

    /**
     * Cancel and submit both run on the GL thread and end with onImageImportClosed.
     */
    @Override
    public void cancelImportImage() {
        HsjPaintImpl.this.queueEvent(HsjPaintImpl.this::doCancelImportImage);
    }

    @Override
    public void submitImportImage() {
        HsjPaintImpl.this.queueEvent(HsjPaintImpl.this::doSubmitImportImage);
    }

    private void notifyImportClosed() {
        internalListener.onImageImportClosed();
    }

    /**
     * Cancel passes false as the first finishImport argument, where submit passes true. Both reuse
     * the stored imageImportMode.
     */
    private void doCancelImportImage() {
        FileLogger.getInstance().log("cancelImportImage ");
        finishImport(false, false, true, null, false, imageImportMode);
        if (internalListener != null) {
            if (isDestroyed()) {
                return;
            }
            post(HsjPaintImpl.this::notifyImportClosed);
        }
    }

    private void notifyImportClosedOnSubmit() {
        internalListener.onImageImportClosed();
    }

    private void doSubmitImportImage() {
        FileLogger.getInstance().log("submitImportImage ");
        finishImport(true, false, true, null, false, imageImportMode);
        if (internalListener != null) {
            if (isDestroyed()) {
                return;
            }
            post(HsjPaintImpl.this::notifyImportClosedOnSubmit);
        }
    }

    /**
     * Resets the brush renderer's clip and rebuilds the mask. It does nothing when the renderer
     * has not been created yet.
     */
    @Override
    public void clearMask() {
        FileLogger.getInstance().log("clearMask");
        HsjPaintImpl.this.queueEvent(() -> {
            BrushRenderer renderer = layerStack.brushRenderer;
            if (renderer != null) {
                renderer.resetClip();
                refreshMask();
            }
        });
    }

    /**
     * A selection counts as changed when it was flipped, or when the transform box's current rect
     * differs from its original on any edge. Example: original (10,10,50,50) and current
     * (10,10,50,50) count as unchanged. Then, if a pending fragment exists, the active layer is
     * restored from the fragment's first saved pre-data over the fragment's rect, so an untouched
     * selection leaves the pixels as they were. Selection is prepared again afterwards.
     */
    public void closeSelection() {
        ActionFragment fragment = this.pendingFragment;
        HsjTools.SelectArea selectTool = HsjTools.selectTool;
        boolean changed = selectTool.flippedHorizontal || selectTool.flippedVertical;
        if (!changed) {
            TransformBox box = layerStack.transformBox;
            if (box != null) {
                Rect current = box.getCurrentRect();
                Rect original = layerStack.transformBox.getOriginalRect();
                if (current != null && original != null) {
                    changed = !(current.left == original.left && current.top == original.top
                            && current.right == original.right && current.bottom == original.bottom);
                }
            }
        }
        // Pending drawing is flushed before the restore, so the restore is not overwritten by a
        // later flush.
        flushDrawing(true, false, true);
        KeySection frame = getCurrentKey();
        if (frame != null) {
            if (!changed && fragment != null) {
                Rect rect = fragment.getRect();
                layerManager.getActiveLayer(frame.keyId).restore(readLayerData(fragment.getPreDataNames(1)[0]), rect);
            }
            prepareSelection(frame.keyId, false);
            syncSelectArea();
            requestRedraw((Rect) null, frame.keyId);
        }
    }

    /**
     * Besides storing the listener, this installs an ActionHistory listener. Each key-history
     * change posts canRedo and canUndo for the current key to the caller. Global and layer history
     * changes are not reported.
     */
    @Override
    public void setPaintListener(PaintListener listener) {
        paintListener = listener;
        actionHistory.setListener(new ActionHistory.HistoryListener() {
            private void notifyRedoUndoChanged(PaintListener listener) {
                listener.onRedoUndoChanged(canRedo(), canUndo());
            }

            // The lambda captures the listener passed in, so a later setPaintListener installs a
            // new history listener rather than redirecting this one.
            @Override
            public void onKeyHistoryChanged() {
                if (listener != null && !isDestroyed()) {
                    post(() -> notifyRedoUndoChanged(listener));
                }
            }

            @Override
            public void onGlobalHistoryChanged() {

            }

            @Override
            public void onLayerHistoryChanged() {

            }
        });
    }

    /**
     * Ignored until toolsReady is set and a valid draft is bound. currentTool is assigned inside
     * the action, so it changes only when the action actually runs. Before applying the new tool's
     * settings, the current key is synced, flushed and detached.
     */
    @Override
    public void useTool(HsjTool.ToolBase tool) {
        if (toolsReady && !isDestroyed()) {
            if (currentDraft != null && currentDraft.isValid()) {
                Runnable action = () -> {
                    currentTool = tool;
                    KeySection frame = getCurrentKey();
                    if (frame == null) {
                        return;
                    }
                    syncKey(frame.keyId, true);
                    flushDrawing(true, false, true);
                    detachKey(frame.keyId);
                    FileLogger.getInstance().log("useTool " + tool.toString());

                    // Brushes and the eraser both draw normal lines with their own brush
                    // parameters. The eraser is expected to be a BaseBrush too, which the assert
                    // states.
                    if (tool instanceof HsjTool.BrushBase || tool instanceof HsjTool.Eraser) {
                        setLineType(DrawModel.DrawLine.LineType.NORMAL, frame.keyId);
                        assert tool instanceof HsjTools.BaseBrush;
                        ((HsjTools.BaseBrush) tool).applyBrush(frame.keyId);
                    } else if (tool == HsjTools.shapeTool) {
                        HsjTools.currentBrush.applyBrush(frame.keyId);
                        HsjTool.ShapeType type = HsjTools.shapeTool.getType();
                        if (type == HsjTool.ShapeType.Line) {
                            setShapeTpe(ShapeModule.Mode.LINE, 0);
                        } else if (type == HsjTool.ShapeType.Rectangle) {
                            setShapeTpe(ShapeModule.Mode.RECTANGLE, 0);
                        } else if (type == HsjTool.ShapeType.Ellipse) {
                            setShapeTpe(ShapeModule.Mode.ELLIPSE, 0);
                        } else if (type == HsjTool.ShapeType.FillRectangle) {
                            setShapeTpe(ShapeModule.Mode.FILL_RECTANGLE, 0);
                        } else if (type == HsjTool.ShapeType.FillEllipse) {
                            setShapeTpe(ShapeModule.Mode.FILL_ELLIPSE, 0);
                        }
                        enterShapeMode(frame.keyId);
                    } else if (tool == HsjTools.selectTool) {
                        layerStack.renderModule.bindKey(frame.keyId, 0);
                        HsjTools.SelectArea selectTool = (HsjTools.SelectArea) tool;
                        prepareSelection(frame.keyId, false);
                        syncSelectArea();
                    } else if (tool == HsjTools.paintPot) {
                        setLineType(DrawModel.DrawLine.LineType.PAINT_POT, frame.keyId);
                    } else if (tool == HsjTools.leafBrush) {
                        setLineType(DrawModel.DrawLine.LineType.SALIXLEAF_SOLID, frame.keyId);
                    } else if (tool == HsjTools.colorPicker) {
                        enterPickerMode();
                    }
                    requestRedraw((Rect) null, -1);
                };
                // Comparing the thread id with glThreadId decides whether to run the setup now or
                // queue it, so callers on the GL thread see the tool applied before they continue.
                if (Thread.currentThread().getId() == glThreadId) {
                    action.run();
                } else {
                    queueEvent(action);
                }
            }
        }
    }

    /**
     * When the draft should be deleted, it is marked invalid. Otherwise it is reloaded from
     * storage, which discards the unsaved edits.
     */
    @Override
    public void giveup() {
        boolean delete = shouldDeleteDraft();
        FileLogger.getInstance().log("giveup del=" + (delete ? 1 : 0));
        if (delete) {
            currentDraft.setValid(false);
        } else {
            currentDraft.load();
        }

    }

    /**
     * Shuts the engine down only when GLES is enabled. It always clears the static view and
     * toolsReady, so later useTool calls are ignored, and marks the draft as no longer being
     * edited. currentDraft must be bound before close.
     */
    @Override
    public void close() {
        boolean supported = PaintEngine.getInstance().isGlesEnabled();
        FileLogger.getInstance().log("close support=" + (supported ? 1 : 0));
        if (supported) {
            shutdown(false);
        }
        HsjTools.paintView = null;
        toolsReady = false;
        currentDraft.setEditing(false);
    }

    /**
     * The key is captured when undo is called, so a key switch queued in between does not change
     * which key's history is undone. After an undo with the select tool active, the tool is
     * re-applied so the selection is set up again on the restored pixels.
     */
    @Override
    public void undo() {
        KeySection frame = getCurrentKey();
        if (frame != null) {
            Runnable action = () -> {
                FileLogger.getInstance().log("undo " + frame.keyId);
                undoKey(frame.keyId, false, false, false);
                if (currentTool == HsjTools.selectTool) {
                    useTool(currentTool);
                }
            };
            if (Thread.currentThread().getId() == glThreadId) {
                action.run();
            } else {
                queueEvent(action);
            }
        }
    }

    /**
     * Unlike undo, redo is always queued, even when called from the GL thread.
     */
    @Override
    public void redo() {
        KeySection frame = getCurrentKey();
        if (frame != null) {
            FileLogger.getInstance().log("undo " + frame.keyId);
            HsjPaintImpl.this.queueEvent(() -> {
                redoKey(frame.keyId, false, false, false);
            });
        }
    }

    /**
     * Changes the linear sampling setting and redraws. Nothing is queued.
     */
    @Override
    public void setAntiAliasing(boolean enable) {
        FileLogger.getInstance().log("setAntiAliasing " + enable);
        PaintSettings2.getInstance().setLinearSample(enable);
        requestRedraw((Rect) null, -1);
    }

    /**
     * A fully transparent color is ignored, which also keeps the division by alpha below away from
     * zero. The color is split into an alpha and a straight color: the alpha becomes every brush's
     * opacity and the engine's scaleX, and the color is stored opaque. Example: 0x80FF0000 gives
     * alpha about 0.502, and a premultiplied red of about 0.502 divided by that alpha gives 1.0,
     * so the stored color is 0xFFFF0000 with brush opacity about 0.502.
     */
    @Override
    public void setCurrentColor(int c) {
        if (ColorUtil.splitArgb(c)[3] == 0) {
            return;
        }
        float[] rgba = ColorUtil.toPremultipliedFloats(c);
        float alpha = rgba[3];
        float r = rgba[0] / alpha;
        float g = rgba[1] / alpha;
        float b = rgba[2] / alpha;

        HsjTools.pencilBrush.setOpacity(alpha);
        HsjTools.penBrush.setOpacity(alpha);
        HsjTools.crayonBrush.setOpacity(alpha);
        HsjTools.chalkBrush.setOpacity(alpha);
        HsjTools.fountainBrush.setOpacity(alpha);
        HsjTools.waterBrush.setOpacity(alpha);
        HsjTools.markerBrush.setOpacity(alpha);
        PaintEngine.getInstance().setScaleX(alpha);

        // (int) 255.5f is 255, so the alpha byte is always 0xFF.
        int alphaVal = (int) (255.5f);
        // The + 0.5f rounds to the nearest byte. For example, 0.6 * 255 = 153.0 gives 153.
        int redVal = (int) (255 * r + 0.5f);
        int greenVal = (int) (255 * g + 0.5f);
        int blueVal = (int) (255 * b + 0.5f);
        int argb = alphaVal << 24 | redVal << 16 | greenVal << 8 | blueVal;

        PaintEngine.getInstance().setPrimaryColor(argb);
        setBrushColor(argb);

        FileLogger.getInstance().log("setCurrentColor " + argb);

        requestRedraw((Rect) null, -1);
    }

    /**
     * The three values are persisted in the settings before the redraw, which reads them from
     * there.
     */
    @Override
    public void setOnionParams(float minAlpha, float maxAlpha, int count) {
        FileLogger.getInstance().log("setOnionParams " + minAlpha + maxAlpha + count);
        PaintSettings2.getInstance().setSdkOnionMin(minAlpha);
        PaintSettings2.getInstance().setSdkOnionMax(maxAlpha);
        PaintSettings2.getInstance().setSdkOnionCount(count);
        requestRedraw((Rect) null, -1);
    }

    @Override
    public void openOnion(boolean open) {
        FileLogger.getInstance().log("openOnion " + open);

        PaintSettings2.getInstance().setSdkOnionOpen(open);
        requestRedraw((Rect) null, -1);
    }

    /**
     * Queued so the background is changed on the GL thread, after any earlier queued work.
     */
    @Override
    public void setBgColor(boolean visible, int bgColor) {
        HsjPaintImpl.this.queueEvent(() -> {
            applyBgColor(visible, bgColor);
        });
    }

    /**
     * Only the current key's background is cleared and refilled.
     */
    private void applyBgColor(boolean visible, int bgColor) {
        if (visible) {
            // Forces full opacity. For example, 0x00FFFFFF becomes 0xFFFFFFFF, so a visible
            // background is never translucent.
            bgColor |= 0xff000000;
            PaintSettings2.getInstance().setSdkBgVisible(true);
            PaintSettings2.getInstance().setSdkBgColor(bgColor);
            // The background is cleared before the new color is filled, so the old color does not
            // show through.
            clearBackground(currentKey.keyId, 0, 0, false, false, false);
            fillBackground(currentKey.keyId, 0, 0, bgColor, false, false);
        } else {
            PaintSettings2.getInstance().setSdkBgVisible(false);
            clearBackground(currentKey.keyId, 0, 0, true, false, false);
        }
    }

    /**
     * Does nothing when the setting already has the requested value. Turning rotation off rotates
     * stroke buffer A by minus its current angle, so a view rotated by 30 degrees returns to 0
     * before gestures stop rotating it.
     */
    @Override
    public void setCanvasCanRotate(boolean rotate) {
        if (isCanvasCanRotate() != rotate) {
            PaintSettings2.getInstance().setCanvasRotate(rotate);
            if (!rotate) {
                CanvasViewport strokeBuffer = PaintEngine.getInstance().getStrokeBufferA();
                strokeBuffer.rotateAroundCenter(-strokeBuffer.getRotation());
                requestRender();
            }
        }
    }

    @Override
    public void showAssistLine(boolean visible) {
        FileLogger.getInstance().log("showAssistLine " + visible);
        // Flips the assist overlay's visibility directly; the redraw shows the change.
        layerStack.assistOverlay.visible = visible;
        requestRedraw((Rect) null, -1);
    }

    @Override
    public void setShakeFix(float fix) {
        FileLogger.getInstance().log("setShakeFix " + fix);

        // Applied to the live touch module and persisted, so getShakeFix and later sessions agree.
        getTouchModule().setShakeFix(fix);
        PaintSettings2.getInstance().setDoudongxiuzPercent(fix);
    }

    /**
     * The caller waits on the counter until the GL task has run. The one-element array carries the
     * result out of the lambda. The result is null when there is no current key or the layer could
     * not be appended.
     */
    @Override
    public HsjLayer addLayer() {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        LayerSection[] outLayer = {null};
        HsjPaintImpl.this.queueEvent(() -> {
            KeySection frame = getCurrentKey();
            if (frame != null) {
                Layer layer = appendLayer(frame.keyId, 0, 0, "", false);
                if (layer != null) {
                    outLayer[0] = new LayerSection(this, frame.keyId, layer.getLayerId());
                }
                FileLogger.getInstance().log("addLayer k=" + frame.keyId);
            }
            counter.decrement();
        });
        counter.awaitZero();
        return outLayer[0];
    }

    @Override
    public HsjLayer copyLayer(HsjLayer layer) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        // The array starts with the source layer, so when the source cannot be found the same
        // layer object is returned unchanged.
        LayerSection[] outLayer = {(LayerSection) layer};
        HsjPaintImpl.this.queueEvent(() -> {
            KeySection frame = getCurrentKey();
            if (frame != null) {
                LayerManager manager = getLayerManager();
                LayerSection source = outLayer[0];
                Layer l = manager.getLayer(source.layerId, source.layerName);
                if (l != null) {
                    // The duplicate goes into the current key, whichever key the source layer came
                    // from.
                    Layer copy = duplicateLayer(frame.keyId, 0, 0, "", l, true, 1, true);
                    outLayer[0] = new LayerSection(this, frame.keyId, copy.getLayerId());
                }
                FileLogger.getInstance().log("copyLayer k=" + frame.keyId);
            }
            counter.decrement();
        });
        counter.awaitZero();
        return outLayer[0];
    }

    /**
     * Clears the current key's active layer without waiting; the key is captured before the task
     * is queued.
     */
    @Override
    public void clearActiveLayer() {
        KeySection frame = getCurrentKey();
        if (frame == null) {
            return;
        }
        HsjPaintImpl.this.queueEvent(() -> {
            FileLogger.getInstance().log("clearActiveLayer");
            Layer layer = this.getLayerManager().getActiveLayer(frame.keyId);
            clearLayer(frame.keyId, 0, 0, layer, true, false);
        });
    }

    /**
     * Waits for the GL task. A layer id that is not found in the current key leaves the layers
     * unchanged.
     */
    @Override
    public void mergeLayerDown(HsjLayer hsjLayer) {
        KeySection frame = getCurrentKey();
        if (frame == null) {
            return;
        }
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            Layer layer = getLayerManager().getLayer(frame.keyId, hsjLayer.getId());
            if (layer != null) {
                FileLogger.getInstance().log("mergeLayerDown");
                mergeLayer(frame.keyId, 0, 0, null, false, layer, null, 1, true, true, true);
            }
            counter.decrement();
        });
        counter.awaitZero();
    }

    /**
     * Waits until doMoveLayer has reordered the layer on the GL thread.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void moveLayer(HsjLayer layer, int idx) {
        PendingCounter counter = new PendingCounter();
        counter.increment();
        LayerSection section = (LayerSection) layer;
        HsjPaintImpl.this.queueEvent(() -> doMoveLayer(section, idx, counter));
        counter.awaitZero();
    }

    /**
     * The last remaining layer is never removed. In that case the counter is released first, the
     * RemoveLastLayer error is posted to the UI thread, and false is returned.
     */
    @Override
    public boolean removeLayer(HsjLayer layer) {
        KeySection frame = getCurrentKey();
        if (frame == null) {
            return false;
        }
        PendingCounter counter = new PendingCounter();
        counter.increment();
        boolean[] removed = {false};
        LayerSection section = (LayerSection) layer;
        HsjPaintImpl.this.queueEvent(() -> {
            ArrayList<Layer> layers = getLayerManager().getLayers(section.layerId);
            if (layers.size() == 1) {
                // The counter must be decremented on this early path too, or the waiting caller
                // would never resume.
                counter.decrement();
                post(HsjPaintImpl.this::notifyRemoveLastLayer);
                return;
            }
            FileLogger.getInstance().log("removeLayer k=" + section.layerId);
            Layer l = getLayerManager().getLayer(section.layerId, section.layerName);
            if (l != null) {
                deleteLayer(frame.keyId, 0, 0, null, false, false, l, true, false);
                removed[0] = true;
            }
            counter.decrement();
        });
        counter.awaitZero();
        return removed[0];
    }

    /**
     * Layers are wrapped in the same order as the layer manager's list for the current key.
     */
    @Override
    public ArrayList<HsjLayer> getAllLayers() {
        ArrayList<HsjLayer> layers = new ArrayList<>();
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            KeySection frame = getCurrentKey();
            if (frame != null && layerManager != null) {
                ArrayList<Layer> lys = layerManager.getLayers(frame.keyId);
                for (Layer l : lys) {
                    layers.add(new LayerSection(this, frame.keyId, l.getLayerId()));
                }
                FileLogger.getInstance().log("getAllLayers k=" + frame.keyId);
            }
            counter.decrement();
        });
        counter.awaitZero();
        return layers;
    }

    /**
     * Masks apply only to MultiSection drafts, and a null bitmap is ignored.
     */
    @Override
    public void addMask(Bitmap bitmap, float opacity) {
        FileLogger.getInstance().log("addMask");
        if (currentDraft.getType() != HsjDraft.DraftType.MultiSection) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        HsjPaintImpl.this.queueEvent(() -> {
            doAddMask(bitmap, opacity);
        });
    }

    /**
     * Stroke buffer A is resized to the bitmap, then the bitmap is drawn as a clip region with the
     * given opacity and normal blending. Nothing is drawn when the brush renderer does not exist
     * yet.
     */
    private void doAddMask(Bitmap bitmap, float opacity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ClipRegion clipRegion = new ClipRegion(bitmap);
        PaintEngine.getInstance().getStrokeBufferA().setContentSize(width, height, true);
        BrushRenderer renderer = layerStack.brushRenderer;
        if (renderer != null) {
            renderer.drawLayer(clipRegion, opacity, true, BlendMode.NORMAL, 1);
            requestRedraw((Rect) null, -1);
        }
    }

    /**
     * The section, frame and canvas variants all go through makeImages, so each one renders every
     * key in frameKeys.
     */
    @Override
    public void makeAllSectionImages(MakeImagesListener listener) {
        FileLogger.getInstance().log("makeAllSectionImages");
        makeImages(listener);
    }

    @Override
    public void makeAllFrameImages(MakeImagesListener listener) {
        FileLogger.getInstance().log("makeAllFrameImages ");
        makeImages(listener);
    }

    @Override
    public void makeCanvasImage(MakeImagesListener listener) {
        FileLogger.getInstance().log("makeCanvasImage");
        makeImages(listener);
    }

    /**
     * A null listener ends the call before anything is rendered or written.
     */
    public final void makeImages(MakeImagesListener listener) {
        if (listener == null) {
            return;
        }
        HsjPaintImpl.this.queueEvent(() -> {
            writeImages(listener);
        });
    }

    /**
     * The background is hidden while rendering, so the images leave out the background color. Each
     * key is written as a PNG at quality 100 under a random UUID name in the temp directory. A
     * file that fails to write is left out of the list, but its bitmap is still recycled. The old
     * background is restored through setBgColor, and the list is posted in frame order.
     */
    private void writeImages(MakeImagesListener listener) {
        File dir = HsjImpl.getImpl().getTmpDir();
        dir.mkdirs();
        ArrayList<File> files = new ArrayList<>();
        boolean bgVisible = isBgVisible();
        int bgColor = getBgColor();
        clearBackground(currentKey.keyId, 0, 0, true, false, false);
        for (KeySection frame : frameKeys) {
            File image = new File(dir, UUID.randomUUID().toString());
            Bitmap bitmap = renderKeyBitmap(frame.keyId);
            try (FileOutputStream fos = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                files.add(image);
            } catch (IOException e) {
                // ignore
            }
            bitmap.recycle();
        }
        // setBgColor queues a GL task, so the background comes back after this render pass has
        // finished.
        setBgColor(bgVisible, bgColor);
        post(() -> listener.onSuccess(files));
    }

    /**
     * Plays only Video drafts with at least two frames. Incrementing playToken ends any playback
     * already running. The delay is the frame time rounded to whole milliseconds: 12 fps gives
     * round(83.33) = 83 ms, and 0 fps gives an infinite float, which Math.round turns into
     * Integer.MAX_VALUE.
     */
    @Override
    public void previewPlay(int loops, int fps) {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return;
        }
        if (frameKeys.size() < 2) {
            return;
        }
        FileLogger.getInstance().log("previewPlay ");
        playToken++;
        int delay = Math.round(1000F / fps);
        HsjPaintImpl.this.queueEvent(() -> {
            startPreview(loops, delay);
        });
    }

    /**
     * Bumping the token stops playback at its next scheduled frame, where playFrame sees the
     * mismatch and clears the preview.
     */
    @Override
    public void previewStop() {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return;
        }
        FileLogger.getInstance().log("previewStop ");
        playToken++;
    }

    private void startPreview(int loops, int delay) {
        playFrame(playToken, 0, 0, loops, delay);
    }

    /**
     * A stale token ends playback: the preview flags are cleared and one redraw shows the edited
     * canvas again. Otherwise the frame is shown, and the next index wraps to 0 while counting a
     * loop. A loops value of 0 or less repeats until stopped. Example: three frames with loops 1
     * show frames 0, 1 and 2; the wrap then makes curLoop 1, which is not less than loops, so
     * nothing more is scheduled.
     */
    public final void playFrame(int token, int curFrame, int curLoop, int loops, int delay) {
        if (token != playToken) {
            previewStopped = true;
            layerStack.previewActive = false;
            requestRedraw((Rect) null, -1);
            return;
        }
        KeySection frame = frameKeys.get(curFrame);
        attachKey(frame.keyId);
        previewStopped = false;
        layerStack.previewActive = true;
        layerStack.previewKeyId = frame.keyId;
        requestRedraw((Rect) null, -1);
        int nextFrame = curFrame + 1;
        if (nextFrame >= frameKeys.size()) {
            nextFrame = 0;
            curLoop += 1;
        }
        if (loops > 0 && curLoop >= loops) {
            return;
        }
        int finalNextFrame = nextFrame;
        int finalLoop = curLoop;
        // The delay is timed on the UI thread, and the next frame is queued back onto the GL
        // thread, so each frame always renders on the GL thread.
        postDelayed(() -> {
            queuePlayFrame(token, finalNextFrame, finalLoop, loops, delay);
        }, delay);
    }

    private void queuePlayFrame(int token, int frame, int loop, int loops, int delay) {
        queueEvent(() -> {
            runPlayFrame(token, frame, loop, loops, delay);
        });
    }

    private void runPlayFrame(int token, int frame, int loop, int loops, int delay) {
        playFrame(token, frame, loop, loops, delay);
    }

    /**
     * Ends the stroke on the calling thread, then queues a selection restart so the selection
     * state is rebuilt after the stroke.
     */
    public void finishStroke() {
        endStroke();
        HsjPaintImpl.this.queueEvent(HsjPaintImpl.this::restartSelection);
    }

    private void restartSelection() {
        KeySection frame = getCurrentKey();
        if (frame != null) {
            prepareSelection(frame.keyId, false);
            syncSelectArea();
        }
    }

    /**
     * Video drafts only. The copy is inserted right after its source and becomes current. The
     * result is null when the source key is not in frameKeys.
     */
    @Override
    public HsjFrame copyFrame(HsjFrame hsjFrame) {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return null;
        }
        PendingCounter counter = new PendingCounter();
        counter.increment();
        KeySection[] outFrame = {null};
        HsjPaintImpl.this.queueEvent(() -> {
            KeySection srcFrame = (KeySection) hsjFrame;
            KeySection frame = copyKey(srcFrame.keyId, -1, (ArrayList<String>) null);
            FileLogger.getInstance().log("copyFrame " + srcFrame.keyId + "," + frame.keyId);
            outFrame[0] = frame;
            counter.decrement();
        });
        counter.awaitZero();
        return outFrame[0];
    }

    /**
     * Finds the source key's index and returns null when it is absent. obtainKey appends the new
     * key, or returns an existing one when newKey is a known id. The key is then moved to sit
     * right after the source. Example: keys [0,1,2] and copying 1 with newKey -1 gives id 3 and
     * the order [0,1,3,2]. Layers are duplicated from last to first, each named by the layerNames
     * entry at the same index or "" when none exists. The copy is recorded together with the new
     * layer ids.
     */
    public KeySection copyKey(int sourceKey, int newKey, ArrayList<String> layerNames) {
        int index = -1;
        for (int i = 0; i < frameKeys.size(); i++) {
            if (frameKeys.get(i).keyId == sourceKey) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return null;
        }
        KeySection frame = obtainKey(newKey);
        frameKeys.remove(frame);
        // Math.min keeps the insert position within the list, even if the list shrank when the key
        // was removed.
        int insertAt = Math.min(frameKeys.size(), index + 1);
        frameKeys.add(insertAt, frame);
        setCurrentKey(frame);
        syncDrawInfoKeys();
        ArrayList<String> copiedIds = new ArrayList<>();
        ArrayList<Layer> sourceLayers = new ArrayList<>(layerManager.getLayers(sourceKey));
        for (int i = sourceLayers.size() - 1; i >= 0; i--) {
            Layer layer = sourceLayers.get(i);
            String name = layerNames != null && i < layerNames.size() ? layerNames.get(i) : "";
            copiedIds.add(duplicateLayer(frame.keyId, 0, 0, name, layer, false, 1, false).getLayerId());
        }
        if (!isDestroyed()) {
            recordAction(actionHistory.recordCopyKey(getDrawInfo(), frame.keyId, sourceKey, copiedIds), false, 0, 0);
        }
        onKeysChanged();
        return frame;
    }

    /**
     * Video drafts only. The new frame gets one empty layer, recorded as an add-key action so it
     * can be undone, and obtainKey makes it current.
     */
    @Override
    public HsjFrame addFrame() {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return null;
        }
        FileLogger.getInstance().log("addFrame ");
        PendingCounter counter = new PendingCounter();
        counter.increment();
        KeySection[] outFrame = new KeySection[1];
        HsjPaintImpl.this.queueEvent(() -> {
            doAddFrame(outFrame, counter);
        });
        counter.awaitZero();
        return outFrame[0];
    }

    private void doAddFrame(KeySection[] outFrame, PendingCounter counter) {
        KeySection frame = obtainKey(-1);
        Layer layer = createLayer(frame.keyId, 0, 0, "", "", false, false);
        recordAction(actionHistory.recordAddKey(getDrawInfo(), layer, frame.keyId, -1), false, frame.keyId, 0);
        outFrame[0] = frame;
        counter.decrement();
    }

    /**
     * Video drafts only. The result is false when removeKey refuses to remove the last frame.
     */
    @Override
    public boolean removeFrame(HsjFrame hsjFrame) {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return false;
        }
        boolean[] result = {false};
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            FileLogger.getInstance().log("removeFrame " + ((KeySection) hsjFrame).keyId);
            result[0] = removeKey(((KeySection) hsjFrame).keyId);
            counter.decrement();
        });
        counter.awaitZero();
        return result[0];
    }

    /**
     * Waits until doMoveFrame has moved the frame and recorded the change on the GL thread.
     */
    @Override
    public void moveFrame(HsjFrame hsjFrame, int destIndex) {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return;
        }
        PendingCounter counter = new PendingCounter();
        counter.increment();
        KeySection sourceFrame = (KeySection) hsjFrame;
        HsjPaintImpl.this.queueEvent(() -> {
            doMoveFrame(destIndex, sourceFrame, counter);
        });
        counter.awaitZero();
    }

    /**
     * Rebuilds frameKeys in the order of the given ids. Ids with no matching key are skipped, and
     * keys whose id is not listed drop out of the list. The key whose id equals waitKey becomes
     * current, so waitKey must be among the ids.
     */
    public void reorderKeys(List<Integer> keys, int waitKey) {
        ArrayList<KeySection> newKeys = new ArrayList<>();
        KeySection fz = null;
        for (int i = 0; i < keys.size(); i++) {
            int id = keys.get(i);
            for (KeySection frame : frameKeys) {
                if (frame.keyId == id) {
                    newKeys.add(frame);
                    if (id == waitKey) {
                        fz = frame;
                    }
                    break;
                }
            }
        }
        frameKeys.clear();
        frameKeys.addAll(newKeys);
        assert fz != null;
        setCurrentKey(fz);
    }

    /**
     * MultiSection drafts only; other types get null. The list is copied on the GL thread, so the
     * snapshot matches the keys after all earlier queued edits.
     */
    @Override
    public ArrayList<HsjSection> getAllSections() {
        FileLogger.getInstance().log("getAllSections");
        if (currentDraft.getType() != HsjDraft.DraftType.MultiSection) {
            return null;
        }
        ArrayList<HsjSection> sections = new ArrayList<>();
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            sections.addAll(frameKeys);
            counter.decrement();
        });
        counter.awaitZero();
        return sections;
    }

    /**
     * Video drafts only; other types get null. Like getAllSections, the copy is taken on the GL
     * thread.
     */
    @Override
    public ArrayList<HsjFrame> getAllFrames() {
        if (currentDraft.getType() != HsjDraft.DraftType.Video) {
            return null;
        }
        FileLogger.getInstance().log("getAllFrames ");
        ArrayList<HsjFrame> frames = new ArrayList<>();
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            frames.addAll(frameKeys);
            counter.decrement();
        });
        counter.awaitZero();
        return frames;
    }

    /**
     * Lists the layers of the given key rather than the current one, wrapping each in the layer
     * manager's order.
     */
    @Override
    public ArrayList<HsjLayer> getAllSectionLayers(HsjSection hsjSection) {
        KeySection frame = (KeySection) hsjSection;
        ArrayList<HsjLayer> sections = new ArrayList<>();
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            ArrayList<Layer> layers = layerManager.getLayers(frame.keyId);
            for (Layer layer : layers) {
                sections.add(new LayerSection(this, frame.keyId, layer.getLayerId()));
            }
            counter.decrement();
        });
        FileLogger.getInstance().log("getAllSectionLayers k=" + frame.keyId);
        counter.awaitZero();
        return sections;
    }

    @Override
    public ArrayList<HsjLayer> getAllFrameLayers(HsjFrame hsjFrame) {
        KeySection frame = (KeySection) hsjFrame;
        FileLogger.getInstance().log("getAllFrameLayers " + frame.keyId);
        ArrayList<HsjLayer> sections = new ArrayList<>();
        PendingCounter counter = new PendingCounter();
        counter.increment();
        HsjPaintImpl.this.queueEvent(() -> {
            ArrayList<Layer> layers = layerManager.getLayers(frame.keyId);
            for (Layer layer : layers) {
                sections.add(new LayerSection(this, frame.keyId, layer.getLayerId()));
            }
            counter.decrement();
        });
        counter.awaitZero();
        return sections;
    }

    /**
     * Clamps the target index into 0..size-1. With four frames, index 9 becomes 3 and -2 becomes
     * 0. The key order is captured before and after the move, so the change is recorded as one
     * reorder action. The key that was current stays current, so setCurrentKey only re-attaches
     * it.
     */
    private void doMoveFrame(int index, KeySection destFrame, PendingCounter counter) {
        int destIndex = Math.max(Math.min(index, frameKeys.size() - 1), 0);
        KeySection currentKey = getCurrentKey();
        int[] beforeSort = new int[frameKeys.size()];
        for (int i = 0; i < frameKeys.size(); i++) {
            beforeSort[i] = frameKeys.get(i).keyId;
        }
        int originIndex = frameKeys.indexOf(destFrame);
        // When the frame is already at the target, the list and draw info stay as they are, but an
        // action is still recorded.
        if (destIndex != originIndex) {
            frameKeys.remove(originIndex);
            frameKeys.add(destIndex, destFrame);
            syncDrawInfoKeys();
        }
        int[] afterSort = new int[frameKeys.size()];
        for (int i = 0; i < frameKeys.size(); i++) {
            afterSort[i] = frameKeys.get(i).keyId;
        }
        setCurrentKey(currentKey);
        FileLogger.getInstance().log("moveFrame " + destFrame.keyId + "," + destIndex);
        recordAction(actionHistory.recordChangeKeysOrder(getDrawInfo(), beforeSort, currentKey.keyId, afterSort, currentKey.keyId), false, currentKey.keyId, 0);
        counter.decrement();
    }

    /**
     * Clamps the target index using getTotalLayers. The layer is then carried to the target by
     * adjacent swaps: from 1 to 3 it swaps (1,2) and then (2,3), and moving down swaps toward
     * lower indices the same way. moveLayerTo then receives both the start and target indices. A
     * layer that cannot be found still releases the counter.
     */
    @SuppressLint("DefaultLocale")
    private void doMoveLayer(LayerSection section, int idx, PendingCounter counter) {
        Layer l = getLayerManager().getLayer(section.layerId, section.layerName);
        if (l != null) {
            int s = layerManager.indexOf(section.layerId, l);
            int clampedIdx;
            if (idx < 0) {
                clampedIdx = 0;
            } else if (idx >= getLayerManager().getTotalLayers()) {
                clampedIdx = getLayerManager().getTotalLayers() - 1;
            } else {
                clampedIdx = idx;
            }
            ArrayList<Layer> layers = getLayerManager().getLayers(section.layerId);
            if (s < clampedIdx) {
                int i = s;
                while (i < clampedIdx) {
                    Collections.swap(layers, i, i + 1);
                    i++;
                }
            } else {
                int i = s;
                while (i > clampedIdx) {
                    Collections.swap(layers, i, i - 1);
                    i--;
                }
            }

            FileLogger.getInstance().log(String.format("moveLayer k=%d s=%d t=%d", section.layerId, s, clampedIdx));
            moveLayerTo(section.layerId, 0, 0, null, null, false, s, clampedIdx, false, true, true);
        }
        counter.decrement();
    }


    /**
     * Generation counter for preview playback. Each start or stop increments it, and a scheduled
     * frame that carries an older value stops.
     */
    public int playToken;

    /**
     * Reads undo/redo availability for the given key rather than the current one, because it runs
     * after a switch to that key.
     */
    private void notifyRedoUndo(KeySection frame) {
        boolean displayable = canRedoKey(frame.keyId);
        boolean takeable = canUndoKey(frame.keyId);
        internalListener.onRedoUndoChanged(displayable, takeable);
    }

    /**
     * A negative index picks the largest existing id plus one: keys [0,2,5] give 6, and an empty
     * list gives 1. A non-negative index that matches a key returns that key with no side effects.
     * A new key is appended, written to the draw info, initialised, made current and announced
     * through onKeysChanged.
     */
    public KeySection obtainKey(int index) {
        if (index < 0) {
            index = 0;
            for (KeySection frame : frameKeys) {
                index = Math.max(index, frame.keyId);
            }
            index++;
        } else {
            for (KeySection frame : frameKeys) {
                if (frame.keyId == index) {
                    return frame;
                }
            }
        }
        KeySection frame = new KeySection(this, index);
        frameKeys.add(frame);
        syncDrawInfoKeys();
        initKey(frame.keyId, "", 0);
        setCurrentKey(frame);
        onKeysChanged();
        return frame;
    }

    /**
     * The last key is never removed. Video drafts also get a RemoveLastFrame error posted. All
     * layers of the key are deleted first, working on a copy because deleting changes the list. A
     * current key hands over to the next key, or to the previous one when it is last. The deletion
     * is recorded with the key that is current afterwards. An id not in the list still has its
     * layers deleted and returns true.
     */
    public boolean removeKey(int key) {
        if (frameKeys.size() == 1 && !isDestroyed()) {
            if (currentDraft.getType() == HsjDraft.DraftType.Video) {
                HsjPaintImpl.this.post(HsjPaintImpl.this::notifyRemoveLastFrame);
            }
            return false;
        }
        KeySection frame = null;
        int idx = -1;
        for (int i = 0; i < frameKeys.size(); i++) {
            KeySection k = frameKeys.get(i);
            if (k.keyId == key) {
                frame = k;
                idx = i;
                break;
            }
        }
        // A copy of the layer list is iterated because deleteLayer removes entries from the live
        // list.
        for (Layer layer : new ArrayList<>(layerManager.getLayers(key))) {
            deleteLayer(key, 0, 0, null, false, false, layer, false, false);
        }

        if (frame != null) {
            if (currentKey == frame) {
                if (idx + 1 < frameKeys.size()) {
                    setCurrentKey(frameKeys.get(idx + 1));
                } else if (idx > 0) {
                    setCurrentKey(frameKeys.get(idx - 1));
                }
            }
            frameKeys.remove(idx);
            syncDrawInfoKeys();
            if (!isDestroyed()) {
                recordAction(actionHistory.recordDeleteKey(getDrawInfo(), frame.keyId, getCurrentKey().keyId), false, frame.keyId, 0);
            }
        }
        onKeysChanged();
        return true;
    }

    /**
     * Places one image per call and chains to the next index once the bitmap is imported. Index 0
     * reuses the first key, giving it a layer if it has none, or creates a key when the list is
     * empty. Each later index gets a new key with one layer. After the last image, availability is
     * reported. A load exception reports unavailable and stops the chain.
     */
    public final void placeMultiPhotoOnCreated(String[] files, int index) {
        boolean ok = false;
        int sectionId;
        if (index == 0) {
            setLoading(true);
            if (frameKeys.isEmpty()) {
                sectionId = obtainKey(-1).keyId;
                createLayer(sectionId, 0, 0, "", "", false, false);
            } else {
                KeySection frame = frameKeys.get(0);
                sectionId = frame.keyId;
                ArrayList<Layer> lys = getLayerManager().getLayers(frame.keyId);
                if (lys.isEmpty()) {
                    createLayer(frame.keyId, 0, 0, "", "", false, false);
                }
            }
        } else {
            KeySection frame = obtainKey(-1);
            sectionId = frame.keyId;
            createLayer(frame.keyId, 0, 0, "", "", false, false);
        }

        String file = files[index];
        try {
            ImageUtils.ImageInfo size = ImageUtils.decodeBounds(file);

            try {
                ExifInterface exif = new ExifInterface(file);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                // A 90 or 270 degree EXIF rotation swaps width and height, so the limits below
                // apply to the image as it is shown.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int t = size.height;
                    size.height = size.width;
                    size.width = t;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            int w;
            int h;
            // Unreadable bounds fall back to a 1080 by 1080 request.
            if (size.width <= 0 || size.height <= 0) {
                w = 1080;
                h = 1080;
            } else {
                // The first factor limits the area to 4096 squared pixels; the other two fit the
                // image inside the view. Example: a 6000x4000 photo gives sqrt(16777216 /
                // 24000000) ≈ 0.836. In a 1080x1920 view, factorX is 0.18 and factorY is 0.48, so
                // 0.18 wins and the request is 1080x720.
                float factor = (float) Math.sqrt(4096f * 4096 / (float) (size.width * size.height));
                float factorX = 1f * getmWidth() / size.width;
                float factorY = 1f * getmHeight() / size.height;
                factor = Math.min(factor, factorX);
                factor = Math.min(factor, factorY);
                // Never upscales: images already within all limits keep their size.
                factor = factor > 1 ? 1 : factor;
                w = (int) (size.width * factor);
                h = (int) (size.height * factor);
            }
            RequestOptions sep = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(w, h)
                    .E()
                    .M0(true)
                    .diskCacheStrategy(DiskCacheStrategy.b);
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(file)
                    .apply(sep)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            HsjPaintImpl.this.queueEvent(() -> {
                                // The import is told whether the source was a JPEG, based on the
                                // decoded mime type.
                                importBitmap(bitmap, 0, null, "image/jpeg".equals(size.mimeType), null, false);
                                finishImport(true, false, true, null, true, false);

                                if (index + 1 < files.length) {
                                    placeMultiPhotoOnCreated(files, index + 1);
                                } else {
                                    // Reached only after the final image, so keys are announced
                                    // and availability reported once for the whole list.
                                    onKeysChanged();
                                    if (internalListener != null) {
                                        internalListener.onPaintAvailable(true, false);
                                    }
                                    setLoading(false);
                                }
                            });
                        }
                    });
            ok = true;
        } catch (ImageLoader.LoadException e) {
            FileLogger.getInstance().log("placeMultiPhotoOnCreated GlideException " + e.toString());
            e.printStackTrace();
        }
        if (!ok) {
            onKeysChanged();
            if (internalListener != null) {
                internalListener.onPaintAvailable(false, false);
            }
            setLoading(false);
        }
    }

    /**
     * Returns {width, height} for sizing a new canvas. It works like the placement sizing, but is
     * capped by PaintEngine.maxTextureSize instead of the view, and each side is at least 16.
     * Example with a 4096 limit: 10x8000 gives a factor of 4096 / 8000 = 0.512, so 5x4096, then
     * raised to 16x4096.
     */
    public final int[] getImageSize(String file, boolean applyExif) {
        ImageUtils.ImageInfo size = ImageUtils.decodeBounds(file);
        if (applyExif) {
            try {
                ExifInterface exif = new ExifInterface(file);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int t = size.height;
                    size.height = size.width;
                    size.width = t;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int w;
        int h;
        if (size.width <= 0 || size.height <= 0) {
            w = 1080;
            h = 1080;
        } else {
            float factor = (float) Math.sqrt(4096f * 4096 / (float) (size.width * size.height));
            float limit = PaintEngine.maxTextureSize * 1f;
            factor = Math.min(factor, Math.min(limit / size.width, limit / size.height));
            factor = factor > 1 ? 1 : factor;
            w = Math.max((int) (size.width * factor), 16);
            h = Math.max((int) (size.height * factor), 16);
        }
        return new int[]{w, h};
    }

    /**
     * Single-image version of the chained placement. The bitmap is imported on the GL thread, the
     * import is committed, the keys are announced and availability is reported. A load exception
     * reports unavailable instead.
     */
    public final void placePhotoOnCreated(String file) {
        FileLogger.getInstance().log("placePhotoOnCreated " + file);
        boolean ok = false;
        try {
            ImageUtils.ImageInfo size = ImageUtils.decodeBounds(file);

            try {
                ExifInterface exif = new ExifInterface(file);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    int t = size.height;
                    size.height = size.width;
                    size.width = t;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            int w;
            int h;
            if (size.width <= 0 || size.height <= 0) {
                w = 1080;
                h = 1080;
            } else {
                float factor = (float) Math.sqrt(4096f * 4096 / (float) (size.width * size.height));
                float factorX = 1f * getmWidth() / size.width;
                float factorY = 1f * getmHeight() / size.height;
                factor = Math.min(factor, factorX);
                factor = Math.min(factor, factorY);
                factor = factor > 1 ? 1 : factor;
                w = (int) (size.width * factor);
                h = (int) (size.height * factor);
            }
            // Loading is flagged before the asynchronous request and cleared in the callback or in
            // the failure path below.
            setLoading(true);
            RequestOptions sep = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .override(w, h)
                    .E()
                    .M0(true)
                    .diskCacheStrategy(DiskCacheStrategy.b);
            ImageLoader.with(getContext())
                    .asBitmap()
                    .load(file)
                    .apply(sep)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            HsjPaintImpl.this.queueEvent(() -> {
                                importBitmap(bitmap, 0, null, "image/jpeg".equals(size.mimeType), null, false);
                                finishImport(true, false, true, null, true, false);
                                onKeysChanged();
                                if (internalListener != null) {
                                    internalListener.onPaintAvailable(true, false);
                                }
                                setLoading(false);
                            });
                        }
                    });

            ok = true;
        } catch (ImageLoader.LoadException e) {
            FileLogger.getInstance().log("placePhotoOnCreated GlideException " + e.toString());
            e.printStackTrace();
        }
        if (!ok) {
            setLoading(false);
            if (internalListener != null) {
                internalListener.onPaintAvailable(false, false);
            }
        }
    }

    /**
     * The begin notification is posted first. The current key is then synced, flushed and
     * detached, so pending strokes are in its data, and the key list is written into the draw info
     * before saveDraft reads it. A save error sends onSaveFail and then onSaveCompleted, so the
     * caller always gets a completion.
     */
    private void doSave() {
        post(HsjPaintImpl.this::notifyBeginSave);
        syncKey(currentKey.keyId, true);
        flushDrawing(true, false, true);
        detachKey(currentKey.keyId);
        syncDrawInfoKeys();
        saveDraft(new PaintView.BitmapTarget() {
            @Override
            public void onSaveIdle() {

            }

            @Override
            public void onSaveDone() {
                post(internalListener::onSaveCompleted);
            }

            private void notifySaveFailed() {
                internalListener.onSaveFail();
                internalListener.onSaveCompleted();
            }

            @Override
            public void onSaveError(int error) {
                post(() -> notifySaveFailed());
            }
        }, false);
    }

    /**
     * Sets the name in the key's SDK info entry and records the change for undo. An unknown key,
     * or a key with no info entry, changes nothing.
     */
    public void setSdkKeyName(int key, String name) {
        for (KeySection frame : frameKeys) {
            if (frame.keyId == key) {
                DrawModel.SDKKeyInfo.Builder info = frame.findKeyInfo();
                if (info != null) {
                    info.setName(name);
                    if (!isDestroyed()) {
                        recordAction(actionHistory.recordSetKeyName(getDrawInfo(), key, name), false, key, 0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Maps the select tool's area type onto the render module's select mode; a type outside the
     * five listed keeps the previous mode. Selecting is switched on in every case.
     */
    public void syncSelectArea() {
        HsjTool.SelectAreaType selectType = HsjTool.getSelectArea().getType();
        if (selectType == HsjTool.SelectAreaType.SalixLeaf) {
            layerStack.renderModule.setSelectMode(RenderModule.SelectMode.SALIX_LEAF);
        } else if (selectType == HsjTool.SelectAreaType.Rectangle) {
            layerStack.renderModule.setSelectMode(RenderModule.SelectMode.RECTANGLE);
        } else if (selectType == HsjTool.SelectAreaType.Ellipse) {
            layerStack.renderModule.setSelectMode(RenderModule.SelectMode.ELLIPSE);
        } else if (selectType == HsjTool.SelectAreaType.Brush) {
            layerStack.renderModule.setSelectMode(RenderModule.SelectMode.BRUSH);
        } else if (selectType == HsjTool.SelectAreaType.Magic) {
            layerStack.renderModule.setSelectMode(RenderModule.SelectMode.MAGIC);
        }
        layerStack.renderModule.setSelecting(true);
    }

    /**
     * Replaces all multi-key entries with one per key, in frameKeys order, so the saved order and
     * names match the list. Names are gathered before the entries are cleared and are then written
     * back by position.
     */
    public final void syncDrawInfoKeys() {
        DrawModel.SDKInfo.Builder sdkInfo = getDrawInfo().getAutoSaveDrawDataBuilder().getSdkInfoBuilder();
        ArrayList<String> names = new ArrayList<>();
        for (KeySection frame : frameKeys) {
            names.add(frame.getName());
        }
        sdkInfo.clearMultiKeys();
        for (int i = 0; i < frameKeys.size(); i++) {
            sdkInfo.addMultiKeysBuilder()
                    .setKey(frameKeys.get(i).keyId)
                    .setName(names.get(i));
        }
    }
}
