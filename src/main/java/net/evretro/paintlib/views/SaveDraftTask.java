/*
 * Saves the open drawing as a draft on the paint view's event thread, holding the shared render
 * lock for the whole save. A run first flags the view as saving; if the renderer is busy it
 * schedules itself again and leaves those flags set. Otherwise it commits the current frame, fills
 * the draft info and draw data builders, and writes the layer records. It then stores photos,
 * prunes unused brush textures, and may write the cover image and per-layer tile files. In
 * auto-save mode it also writes draft info and swaps data files. Every result reaches the owner's
 * target through the main handler, and the finally block restores the view's save state.
 */
package net.evretro.paintlib.views;

import app.brush.SyncLocks;
import app.brush.StorageDirs;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import com.vondear.rxtools.j_2;
import com.vondear.rxtools.m_2;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.filter.render.BrushTextureChecks;
import app.filter.render.LayerTileWriter;
import app.filter.render.MemoryUtils;

import net.evretro.paintlib.R;
import net.evretro.paintlib.model.BrushModel;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel;
import net.evretro.paintlib.model.ExportDraftInfoModel;
import net.evretro.paintlib.model.WebSocketDataEntity;

import storage.FileOps;
import app.util.BitmapFileUtils;
import canvas.Layer;
import app.lanvonia.OpenIdHelper;
import app.core.PaintEngine;
import cn.zenvano.painttools.utils.ResourceUtils;
import cn.zenvano.painttools.utils.ToastUtils;

/**
 * One-shot save job built by the bitmap result handler; the cover bitmap it receives is recycled
 * once the cover is written.
 */
public class SaveDraftTask implements Runnable {
    /**
     * Handler whose paint view, target callback and autoSave/exportCover flags drive every branch
     * of run().
     */
    public final PaintView.BitmapResultHandler owner;

    /**
     * Cover size recorded in the draft info; it is not checked against coverBitmap.
     */
    public final int coverWidth;

    public final int coverHeight;

    public final Bitmap coverBitmap;

    /**
     * Stores the arguments as given, with no null or size checks.
     */
    public SaveDraftTask(PaintView.BitmapResultHandler handler, int coverWidth, int coverHeight, Bitmap cover) {
        this.owner = handler;

        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        this.coverBitmap = cover;
    }
    /**
     * Hands the task to the paint view's event queue, which is the thread run() executes on when
     * re-queued.
     */
    private void queueOnGlThread(final Runnable task) {
        owner.paintView.queueEvent(task);
    }

    @Override
    public void run() {
        // Marks the view as saving before any check, so input arriving meanwhile can be held as
        // pending items, which the finally block replays.
        PaintView.setSaveRunning(owner.paintView, false);
        PaintView.setDraftSaving(owner.paintView, true);

        // Both calls are null-guarded because the renderer and overlay may not exist yet.
        if (PaintView.getRenderer(owner.paintView) != null) PaintView.getRenderer(owner.paintView).setSaving(true);
        if (PaintView.getOverlay(owner.paintView) != null) PaintView.getOverlay(owner.paintView).dismiss();

        synchronized (SyncLocks.renderLock) {
            //渲染器未就绪时，500毫秒后重新排队
            if (PaintView.getRenderer(owner.paintView) != null && !PaintView.getRenderer(owner.paintView).isIdle()) {
                // The retry returns before the try block, so the finally cleanup does not run and
                // the saving flags set above stay on until the retried run.
                owner.paintView.mainHandler.postDelayed(() -> {
                    queueOnGlThread(SaveDraftTask.this);
                }, 500);
                return;
            }

            try {
                // When the draft cannot be saved, control skips to the info toast and a result of
                // 0 below.
                if (owner.paintView.isDraftSavable()) {

                    //保存画布到历史
                    if (!owner.paintView.layerHistory.frames.get(owner.paintView.currentIndex).actions.isEmpty()) {
                        // Only a frame with uncommitted actions is committed, so an untouched
                        // frame is not rewritten into history.
                        owner.paintView.commitFrame(owner.paintView.currentIndex, PaintView.getCurrentFragments(owner.paintView), false, true, false);
                    }

                    //更新信息文件
                    ExportDraftInfoModel.ExportDraftInfo.Builder exportDraftInfoBuilder = owner.paintView.drawInfo.getExportDraftInfo();
                    // Marked as a manual save here; the autoSave branch below sets the flag back
                    // to true before writing the draft info.
                    exportDraftInfoBuilder.setIsAutoSave(false);
                    exportDraftInfoBuilder.setModifyTime(System.currentTimeMillis());
                    exportDraftInfoBuilder.setPaintVer(36);

                    // Layer compression is requested only for manual saves that also export a
                    // cover.
                    if (!owner.autoSave && owner.exportCover) {
                        exportDraftInfoBuilder.setCompressLayerData(true);
                        exportDraftInfoBuilder.setCompressLayerType(2);
                    }

                    exportDraftInfoBuilder.setCanvasWidth(PaintView.getCanvasWidth(owner.paintView));
                    exportDraftInfoBuilder.setCanvasHeight(PaintView.getCanvasHeight(owner.paintView));
                    exportDraftInfoBuilder.setCoverWidth(coverWidth);
                    exportDraftInfoBuilder.setCoverHeight(coverHeight);

                    //获取绘画信息
                    DrawModel.DrawData.Builder drawDataBuilder = owner.paintView.drawInfo.getAutoSaveDrawDataBuilder();
                    final int layerCount = owner.paintView.layerManager.getLayerCount();
                    long finalMem = drawDataBuilder.getFinalMem();
                    long maxMem = drawDataBuilder.getMaxMem();
                    int maxCanvasSize = drawDataBuilder.getMaxCanvasSize();


                    //动态更新画布大小
                    drawDataBuilder.setCanvasWidth(PaintView.getCanvasWidth(owner.paintView));
                    drawDataBuilder.setCanvasHeight(PaintView.getCanvasHeight(owner.paintView));
                    // The max layer count is copied unchanged from the draw data, so the draft
                    // info mirrors the stored value rather than the live layerCount.
                    int oldMaxLayerCount = drawDataBuilder.getMaxLayerCount();
                    int maxLayerCount = oldMaxLayerCount;
                    exportDraftInfoBuilder.setLayerCount(layerCount);
                    exportDraftInfoBuilder.setMaxLayerCount(maxLayerCount);
                    exportDraftInfoBuilder.setFinalMem(finalMem);
                    exportDraftInfoBuilder.setMaxMem(maxMem);
                    exportDraftInfoBuilder.setMaxCanvasSize(maxCanvasSize);

                    // The current sync position becomes the last-saved one, letting later saves
                    // compare against this point.
                    int syncPos = exportDraftInfoBuilder.getSyncPos();
                    exportDraftInfoBuilder.setLastSaveSynPos(syncPos);
                    //保存图层记录信息
                    DrawInfo.SaveStorageData layerStorage = owner.paintView.drawInfo.saveData(owner.paintView.currentIndex,
                            owner.paintView.getFragmentsAt(owner.paintView.currentIndex, false), owner.paintView.getLastActionFragments(), owner.paintView.getTransferActionFragments(),
                            owner.paintView.gifFrameHolder.getGifAllFrameData(), owner.paintView.layerHistory.recorder.getRecords(),
                            owner.paintView.layerManager, false);

                    // Any nonzero code aborts the save after reporting it; codes of 4 or more also
                    // reset the renderer frame state.
                    final int r = owner.paintView.drawInfo.save(layerStorage);

                    if (r != 0) {
                        //失败了回调
                        owner.paintView.mainHandler.post(() -> {
                            if (owner.target != null) {
                                owner.target.onResult(r);
                            }
                        });
                        if (r >= 4 && PaintView.getRenderer(owner.paintView) != null) {
                            PaintView.getRenderer(owner.paintView).setFrameState(0);
                        }
                        return;
                    }

                    //后期处理，保存预览图
                    if (PaintView.getRenderer(owner.paintView) != null)
                        PaintView.getRenderer(owner.paintView).setFrameState(0);
                    // Photos are flushed before cleanup so the photo folder is complete before
                    // textures are pruned.
                    owner.paintView.photoSaver.savePhotos(StorageDirs.getBaseDir(), owner.paintView.drawInfo.getPhotoFolderPath(), false);
                    owner.paintView.photoSaver.flush();


                    //整理工作目录，移除不必要的图片
                    try {
                        //先获取所有图片路径
                        String texBasePath = owner.paintView.drawInfo.getTexturesFolderPath();
                        // File.list returns null when the folder is missing or unreadable, which
                        // skips the pruning entirely.
                        String[] allTexs = new File(texBasePath).list();
                        if (allTexs != null) {
                            //还在使用的
                            ArrayList<String> liveTexs = new ArrayList<>();

                            // A texture stays only if some brush both enables it (shape or
                            // texture) and passes the matching texture check; every other folder
                            // entry is deleted.
                            for (BrushModel.BrushInfo info : owner.paintView.drawInfo.getBrushDataBuilder().getBrushInfosMap().values()) {
                                String maskPath = info.getBrush().getMaskTexPath();
                                if (info.getBrush().getUseShape() && BrushTextureChecks.hasMaskTex(info.getBrush())) {
                                    liveTexs.add(maskPath);
                                }

                                String stampPath = info.getBrush().getTexPath();
                                if (info.getBrush().getUseTex() && BrushTextureChecks.hasTex(info.getBrush())) {
                                    liveTexs.add(stampPath);
                                }
                            }

                            // Entries are compared by the names File.list returns, so the stored
                            // brush paths must use the same form to survive.
                            for (String tex : allTexs) {
                                if (!liveTexs.contains(tex)) {
                                    File f = new File(texBasePath + File.separator + tex);
                                    FileOps.delete(PaintEngine.appContext, f);
                                }
                            }
                        }
                    } catch (Exception ignore) {
                    }


                    // Any exception during pruning is swallowed above, so a cleanup failure never
                    // stops the cover and layer export that follows.
                    PaintView.resetCanvasState(owner.paintView);

                    //保存封面图
                    String toast = null;
                    // Cover and layer tile files are written only when the owner exports a cover.
                    if (owner.exportCover) {

                        if (coverBitmap != null) {
                            // A failed cover write stores a decoded error message that is shown at
                            // the end and suppresses the save-as step.
                            boolean ret = BitmapFileUtils.saveBitmap(owner.paintView.drawInfo.getCoverPath(true), coverBitmap, true, 72, 95);
                            if (!ret) {
                                toast = OpenIdHelper.decode("jMz3ld/3hMDxge7IlenRhNTBgMfPn87jid/HjtDqlu3KhN3ojfHCl9vViOfEjuvFleLJicbDjdf1n87u");
                            }
                            coverBitmap.recycle();
                        }

                        // The read buffer is the smaller of a full RGBA canvas (width x height x
                        // 4) and 40% of the max heap; the double math keeps the product from
                        // overflowing int.
                        int m = (int) Math.min(PaintView.getCanvasWidth(owner.paintView) * PaintView.getCanvasHeight(owner.paintView) * 4.0,
                                MemoryUtils.getMaxMemory() * 0.4);

                        // The buffer must hold at least width x (height/15 + 1) rows of RGBA; for
                        // a 2000x1500 canvas that is 2000 x 101 x 4 = 808000 bytes, else layers
                        // are not exported and an error toast is set.
                        if (m < PaintView.getCanvasWidth(owner.paintView) * (PaintView.getCanvasHeight(owner.paintView) / 15 + 1) * 4) {
                            toast = OpenIdHelper.decode("jejUlcPth+XAjv7ElM3yhN3ojdfbmMbKjsz8jejKlMrVic/ggNLmlfTqhN3ojMvnmMTcgvDyjfzFlMnKhtj9jePkmfXih+bAjcP3mN36gvDy");
                        } else {
                            // One buffer of m bytes is reused for every tile read across all
                            // layers.
                            ByteBuffer layerDirectBuffer = ByteBuffer.allocate(m);

                            SparseArray<ArrayList<Layer>> renderLayersSparseArray = owner.paintView.layerManager.getLayerGroups();
                            String layerBasePath = owner.paintView.drawInfo.getLayerFolderPath();
                            for (int i = 0; i < renderLayersSparseArray.size(); i++) {
                                ArrayList<Layer> layers = renderLayersSparseArray.valueAt(i);
                                for (Layer layer : layers) {
                                    Rect bounds = layer.getBounds();
                                    String filePath = layerBasePath + File.separator + layer.getFileName();
                                    // A layer with empty bounds has its old file deleted instead
                                    // of writing a blank one.
                                    if (!bounds.isEmpty()) {
                                        LayerTileWriter tileWriter = new LayerTileWriter();
                                        LayerTileWriter.TileWriteOptions writeOptions = new LayerTileWriter.TileWriteOptions();
                                        writeOptions.format = 1;
                                        writeOptions.width = layer.getWidth() * 1;
                                        writeOptions.height = layer.getHeight() * 1;
                                        writeOptions.flipY = true;
                                        tileWriter.open(filePath, writeOptions);

                                        // 按列分块读取，每块不超过缓冲区大小
                                        int startReadX = bounds.left;
                                        // The read origin counts rows from the bottom edge: height
                                        // 1000 with bounds.bottom 900 gives startReadY 100, and
                                        // the writer flips rows back via flipY.
                                        int startReadY = layer.getHeight() - bounds.bottom;
                                        int readWidth = bounds.width();
                                        int readHeight = bounds.height();
                                        int readByteCount = readWidth * readHeight * 4;
                                        // Tiles split the bounds into vertical strips: 1000x800
                                        // bounds give 3200000 bytes; with m = 1000000 that is 3
                                        // plus 1 for the remainder, so 4 strips of width 250.
                                        int tileNumber = readByteCount / m;
                                        if (readByteCount % m != 0) tileNumber++;
                                        int tileWidth = Math.max(readWidth / tileNumber, 1);
                                        int startX = startReadX;
                                        for (int t = 0; t < tileNumber; t++) {
                                            // The last strip takes whatever width is left, so
                                            // width 1001 split four ways yields strips of 250,
                                            // 250, 250 and 251.
                                            if (t == tileNumber - 1) tileWidth = startReadX + readWidth - startX;
                                            ByteBuffer readBuf = layer.getTexture().readPixels(startX, startReadY, tileWidth, readHeight, layerDirectBuffer);
                                            tileWriter.writeTile(readBuf, startX, startReadY, tileWidth, readHeight);
                                            startX += tileWidth;
                                            // Stops early once the strips reach the right edge,
                                            // which can happen when tileWidth was clamped up to 1.
                                            if (startX >= startReadX + readWidth) break;
                                        }
                                        tileWriter.close();
                                        // Memory is trimmed after each layer file is closed,
                                        // before the next layer's reads.
                                        PaintEngine.trimMemory();
                                    } else {
                                        BitmapFileUtils.deleteFile(filePath);
                                    }
                                }
                            }
                        }
                    }

                    //删除上次临时保存文件
                    BitmapFileUtils.deleteFile(owner.paintView.drawInfo.getAutoSaveBrushDataPath());
                    BitmapFileUtils.deleteFile(owner.paintView.drawInfo.getAutoSavePaintDataPath());

                    //如果失败，返还自动保存标志
                    if (owner.autoSave) {
                        boolean xOriginalAutoSave = owner.paintView.drawInfo.getExportDraftInfo().getIsAutoSave();
                        owner.paintView.drawInfo.getExportDraftInfo().setIsAutoSave(true);

                        int ret;
                        // If writing the draft info fails, the flag is restored and the code is
                        // 21; otherwise both j_2.k1 calls must succeed for the result to be 0.
                        if (PaintEngine.getInstance().getDraftManager().writeDraftInfo(owner.paintView.drawInfo)) {
                            boolean isBrushOK = j_2.k1(owner.paintView.drawInfo.getBrushDataPath(),
                                    owner.paintView.drawInfo.getAutoSaveBrushDataPath());
                            boolean isPaintOK = j_2.k1(owner.paintView.drawInfo.getPaintDataPath(),
                                    owner.paintView.drawInfo.getAutoSavePaintDataPath());

                            if (isBrushOK && isPaintOK) {//如果成功，移除过时的图层数据，节省空间
                                // Only when both succeed are the layer folder and the non-final
                                // cover path passed on for removal.
                                j_2.G(owner.paintView.drawInfo.getLayerFolderPath());
                                j_2.I(owner.paintView.drawInfo.getCoverPath(false));
                                ret = 0;
                            } else {
                                // On a partial result each call that did succeed is repeated with
                                // its paths swapped, and the code becomes 20.
                                if (isBrushOK) {
                                    j_2.k1(owner.paintView.drawInfo.getAutoSaveBrushDataPath(),
                                            owner.paintView.drawInfo.getBrushDataPath());
                                }
                                if (isPaintOK) {
                                    j_2.k1(owner.paintView.drawInfo.getAutoSavePaintDataPath(),
                                            owner.paintView.drawInfo.getPaintDataPath());
                                }
                                ret = 20;
                            }
                        } else {
                            owner.paintView.drawInfo.getExportDraftInfo().setIsAutoSave(xOriginalAutoSave);
                            ret = 21;
                        }
                        // A nonzero code is reported and run ends here; the finally block still
                        // runs.
                        if (ret != 0) {
                            final int x = ret;
                            owner.paintView.mainHandler.post(() -> {
                                if (owner.target != null) {
                                    owner.target.onResult(x);
                                }
                            });
                            return;
                        }
                    }

                    // A cover or memory error toast takes priority, and in save-as mode it is
                    // prefixed with the failure string, so saveAs is skipped.
                    if (!TextUtils.isEmpty(toast)) {//图片保存失败提示
                        String msg = toast;
                        if (PaintView.isSaveAsMode(owner.paintView)) {
                            msg = ResourceUtils.getString(R.string.P) +
                                    OpenIdHelper.decode("UlM=") + toast;
                        }
                        ToastUtils.show(msg, ToastUtils.ToastType.TOAST_TYPE_ERROR);
                    } else if (PaintView.isSaveAsMode(owner.paintView)) {
                        String tip;
                        ToastUtils.ToastType type;

                        // Save-as copies the draft into a freshly named folder under the chosen
                        // path and reports success or failure with a toast.
                        if (owner.paintView.drawInfo.saveAs(DrawInfo.newFolderName(), PaintView.getSaveAsPath(owner.paintView))) {
                            tip = ResourceUtils.getString(R.string.Q);
                            type = ToastUtils.ToastType.TOAST_TYPE_SUCCESS;
                        } else {
                            tip = ResourceUtils.getString(R.string.P);
                            type = ToastUtils.ToastType.TOAST_TYPE_ERROR;
                        }
                        ToastUtils.show(tip, type);
                    }
                    //导出成功回调
                    owner.paintView.mainHandler.post(() -> {
                        if (owner.target != null) {
                            owner.target.onComplete();
                        }
                    });

                    // The pending-action flag is consumed here, though the finally block then sets
                    // draft saving to false on every path through the try.
                    PaintView.setDraftSaving(owner.paintView, PaintView.takePendingAction(owner.paintView));
                    return;
                }
                // The draft could not be saved, yet the target still receives 0, not an error
                // code.
                ToastUtils.showRes(R.string.m0, ToastUtils.ToastType.TOAST_TYPE_INFO);
                owner.paintView.mainHandler.post(() -> {
                    if (owner.target != null) {
                        owner.target.onResult(0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                m_2.o(e, PaintEngine.getInstance().getSettings().getLogInfo());
                owner.paintView.mainHandler.post(() -> {
                    if (owner.target != null) {
                        owner.target.onResult(199);
                    }
                });
            } finally {
                // The finally block runs after success, every failure return and exceptions, and
                // each time posts onError to the target.
                owner.paintView.mainHandler.post(() -> {
                    if (owner.target != null) {
                        owner.target.onError();
                    }
                });
                //这里有可能异常，也需要恢复保存前的数据
                PaintView.setDraftSaving(owner.paintView, false);
                // Only manual saves replay the held items and re-enable saving; other item types
                // are dropped by the clear() below.
                if (!owner.autoSave) {//回放保存期间暂存的操作
                    if (!PaintView.getPendingItems(owner.paintView).isEmpty()) {
                        for (Object item : PaintView.getPendingItems(owner.paintView)) {
                            if (item instanceof PaintView.PaintHistoryItem) {
                                owner.paintView.restoreHistoryItem((PaintView.PaintHistoryItem) item);
                            } else if (item instanceof WebSocketDataEntity.HistoryPaintItem) {
                                owner.paintView.restoreHistoryEntity((WebSocketDataEntity.HistoryPaintItem) item);
                            }
                        }
                    }
                    PaintView.getPendingItems(owner.paintView).clear();

                    PaintView.setSaveRunning(owner.paintView, true);
                    owner.paintView.setCanvasDirty(true);
                }

                // Renderer, pause and status state are restored for both save modes, leaving the
                // view ready for drawing.
                if (PaintView.getRenderer(owner.paintView) != null) PaintView.getRenderer(owner.paintView).setSaving(false);
                PaintView.setPausedForSave(owner.paintView, false);
                PaintView.setStatusMessage(owner.paintView, null);
            }
        }
    }
}
