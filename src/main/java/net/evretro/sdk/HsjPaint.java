/*
 * Contract for a paint board bound to a draft. It supplies the GLSurfaceView and covers tool and
 * colour state, undo and redo, onion skin, masks, background, anti-aliasing, image import, layers,
 * frames, sections, saving and preview playback. Events come back through PaintListener, and image
 * exports through MakeImagesListener.
 */
package net.evretro.sdk;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.util.ArrayList;

/**
 * 画板
 */
public interface HsjPaint {
    /**
     * The surface is obtained for a specific draft, so the board is tied to the draft passed here.
     */
    GLSurfaceView getGLSurfaceView(HsjDraft draft);

    /**
     * Sets the canvas size and limits: maximum layers, maximum history and a request delay.
     */
    void initPaintParams(int width, int height, int maxLayers, int maxHistory, int requestDelay);

    boolean canRedo();

    boolean canUndo();

    void undo();

    void redo();

    void giveup();

    void useTool(HsjTool.ToolBase tool);

    HsjTool.ToolBase getCurrentTool();

    int getCurrentColor();

    void setCurrentColor(int color);

    float getShakeFix();

    void setShakeFix(float fix);

    int getOnionCount();

    float getMinOnionAlpha();

    float getMaxOnionAlpha();

    boolean isOnionOpen();

    void openOnion(boolean yes);

    void setOnionParams(float minAlpha, float maxAlpha, int count);

    void addMask(Bitmap mask, float alpha);

    void clearMask();

    void clearActiveLayer();

    boolean isBgVisible();

    /**
     * Background is switched with the on flag, and the colour is passed as a 24-bit RGB value.
     */
    void setBgColor(boolean on, int RGB24Color);

    int getBgColor();

    boolean isAntiAliasing();

    void setAntiAliasing(boolean enabled);

    /**
     * Results arrive asynchronously through the listener as a list of files. There is no failure
     * callback.
     */
    void makeCanvasImage(MakeImagesListener listener);

    void makeAllFrameImages(MakeImagesListener listener);

    void setPaintListener(PaintListener listener);

    void save();

    boolean needSave();

    void close();

    void showAssistLine(boolean visible);


    // Error Code
    enum ErrorCode {
        /**
         * These are the reasons passed to PaintListener.onError.
         */
        RemoveLastLayer,
        RemoveLastFrame,
        TooManagerLayers,
        DrawOnHiddenLayer,
        SelectAreaOnHiddenLayer
    }

    /**
     * Callbacks from the board. Saving is reported through onBeginSave, onSaveCompleted and
     * onSaveFail. Colour picking and image import each have show or start and close callbacks.
     */
    interface PaintListener {
        void onError(ErrorCode errorCode);

        void onPaintAvailable(boolean undoRedoEnabled, boolean drawableHistory);

        void onRedoUndoChanged(boolean canRedo, boolean canUndo);

        void onBeginSave();

        void onSaveCompleted();

        void onSaveFail();

        void onSelectArea();

        void onSelectAreaClosed();

        void onShowColorPicker(float x, float y, int color);

        void onHideColorPicker();

        void onPickerColorChanged(float pickerX, float pickerY, int RGB24Color);

        void onImageImported(boolean stretchMode);

        void onImageImportClosed();
    }

    boolean isCanvasCanRotate();

    void setCanvasCanRotate(boolean canRotate);

    /**
     * Import works in three steps: importImage starts the edit, then cancelImportImage or
     * submitImportImage ends it.
     */
    void importImage(Bitmap image, boolean stretchMode); // 开始编辑导入图片

    void cancelImportImage(); // 取消导入图片

    void submitImportImage(); // 确认导入图片

    HsjLayer addLayer();

    HsjLayer copyLayer(HsjLayer layer);

    boolean removeLayer(HsjLayer layer);

    ArrayList<HsjLayer> getAllLayers();

    void mergeLayerDown(HsjLayer layer); // 图层向下合并

    /**
     * fromIndex is the layer's index within the list that getAllLayers returns.
     */
    void moveLayer(HsjLayer layer, int fromIndex);

    // multi section draft
    ArrayList<HsjLayer> getAllSectionLayers(HsjSection section);
    /**
     * These frame calls mirror the layer calls. Frames are added, copied, removed and moved, and
     * each frame has its own layer list.
     */
    HsjFrame addFrame();
    HsjFrame copyFrame(HsjFrame frame);
    boolean removeFrame(HsjFrame frame);
    ArrayList<HsjFrame> getAllFrames();
    ArrayList<HsjLayer> getAllFrameLayers(HsjFrame frame);
    void moveFrame(HsjFrame frame, int fromIndex);
    void makeAllSectionImages(MakeImagesListener listener);
    ArrayList<HsjSection> getAllSections();

    /**
     * Preview playback starts at startTime and advances by interval until previewStop is called.
     */
    void previewPlay(int startTime, int interval);
    void previewStop();


    /**
     * Single-method callback that receives the produced image files.
     */
    interface MakeImagesListener {
        void onSuccess(ArrayList<File> result);
    }

}
