/*
 * Records drawing and document edits as numbered ActionFragments that each carry a protobuf Any,
 * and files each one into a global history, a layer history, or a per-key KeyHistory held in
 * keyStates. The record methods build a message, take a number from nextNumber, may wrap it in a
 * PaintMsg through packAction, and then hand the fragment to pushFragment, addLayerFragment or
 * addGlobalFragment, which choose between an undo stack and an unsaved list. A new undoable entry
 * first passes its redo stack to flushActions, which empties the stack and saves its fragments on
 * TaskExecutor. The undo and redo methods move fragments between paired stacks and notify the
 * HistoryListener. The collect methods merge undo and unsaved lists back into number order so they
 * can be embedded in liquefy and filter actions.
 */
package app.brush;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.protobuf.Any;
import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import executor.TaskExecutor;
import canvas.Layer;
import net.evretro.paintlib.deformation.geometry.PointDef;
import net.evretro.paintlib.model.ActionFragment;
import net.evretro.paintlib.model.DrawInfo;
import net.evretro.paintlib.model.DrawModel.DrawData;
import net.evretro.paintlib.model.DrawModel.DrawLine;
import net.evretro.paintlib.model.DrawModel.LayerInfo;
import net.evretro.paintlib.model.DrawModel.LayerInfo.BlendMode;
import net.evretro.paintlib.model.DrawModel.VisLayerInfo;
import net.evretro.paintlib.model.LayerAction;
import net.evretro.paintlib.model.LayerAction.AddFrameAction;
import net.evretro.paintlib.model.LayerAction.AddLayerAction;
import net.evretro.paintlib.model.LayerAction.ChangeBgColorAction;
import net.evretro.paintlib.model.LayerAction.ChangeBgVisibleAction;
import net.evretro.paintlib.model.LayerAction.ChangeCanvasSize;
import net.evretro.paintlib.model.LayerAction.ChangeLayerBlendModelAction;
import net.evretro.paintlib.model.LayerAction.ChangeLayerOpacityAction;
import net.evretro.paintlib.model.LayerAction.ClearLayerAction;
import net.evretro.paintlib.model.LayerAction.ClearSelectionArea;
import net.evretro.paintlib.model.LayerAction.ClipMaskAction;
import net.evretro.paintlib.model.LayerAction.ClipMaskAction.ClipMaskLayerInfo;
import net.evretro.paintlib.model.LayerAction.CopyLayerAction;
import net.evretro.paintlib.model.LayerAction.DeformationAction;
import net.evretro.paintlib.model.LayerAction.DeformationParams;
import net.evretro.paintlib.model.LayerAction.DeleteFrameAction;
import net.evretro.paintlib.model.LayerAction.DeleteLayerAction;
import net.evretro.paintlib.model.LayerAction.FilterAction;
import net.evretro.paintlib.model.LayerAction.FlipAction;
import net.evretro.paintlib.model.LayerAction.GradientFill;
import net.evretro.paintlib.model.LayerAction.GradientFill.CtrlPtInfo;
import net.evretro.paintlib.model.LayerAction.HideShowAction;
import net.evretro.paintlib.model.LayerAction.LayerSelectionClear;
import net.evretro.paintlib.model.LayerAction.LayerSelectionDeformation;
import net.evretro.paintlib.model.LayerAction.LayerToFrameAction;
import net.evretro.paintlib.model.LayerAction.LayerVisibleInAllFramesAction;
import net.evretro.paintlib.model.LayerAction.LiquefyAction;
import net.evretro.paintlib.model.LayerAction.LiquefyRecreate;
import net.evretro.paintlib.model.LayerAction.LiquefyReset;
import net.evretro.paintlib.model.LayerAction.LockLayerAlphaAction;
import net.evretro.paintlib.model.LayerAction.MergeLayerDownAction;
import net.evretro.paintlib.model.LayerAction.ModifyLayerNameAct;
import net.evretro.paintlib.model.LayerAction.MsgPoint;
import net.evretro.paintlib.model.LayerAction.PaintPotAction;
import net.evretro.paintlib.model.LayerAction.ReorderFrameAction;
import net.evretro.paintlib.model.LayerAction.ReorderLayerAction;
import net.evretro.paintlib.model.LayerAction.ReverseSelectionArea;
import net.evretro.paintlib.model.LayerAction.SDKAddKeyAction;
import net.evretro.paintlib.model.LayerAction.SDKChangeKeysOrderAction;
import net.evretro.paintlib.model.LayerAction.SDKCopyKeyAction;
import net.evretro.paintlib.model.LayerAction.SDKDeleteKeyAction;
import net.evretro.paintlib.model.LayerAction.SDKSetKeyNameAction;
import net.evretro.paintlib.model.LayerAction.ScaleAction;
import net.evretro.paintlib.model.LayerAction.SwitchTouguangtaiAction;
import net.evretro.paintlib.module.gradient.GradientPoint;
import net.evretro.paintlib.module.gradient.GradientType;
import net.evretro.paintlib.views.PaintView;

public class ActionHistory {
    /**
     * Layer-level fragments recorded with ignoreSelection false. They never reach layerUndoStack,
     * so undo cannot reach them, but collectLayerActions still merges them in by number.
     */
    public final ArrayList<ActionFragment> unsavedLayerActions = new ArrayList<ActionFragment>();
    /**
     * Undoable layer fragments, newest last. undoLayer pops from the end onto layerRedoStack.
     * Adding a new entry through addLayerFragment first flushes and empties the redo stack.
     */
    public final ArrayList<ActionFragment> layerUndoStack = new ArrayList<ActionFragment>();
    public final ArrayList<ActionFragment> layerRedoStack = new ArrayList<ActionFragment>();
    /**
     * Global counterpart of unsavedLayerActions, filled by addGlobalFragment when ignoreSelection
     * is false and read by collectGlobalActions.
     */
    public final ArrayList<ActionFragment> unsavedGlobalActions = new ArrayList<ActionFragment>();
    public final ArrayList<ActionFragment> globalUndoStack = new ArrayList<ActionFragment>();
    public final ArrayList<ActionFragment> globalRedoStack = new ArrayList<ActionFragment>();
    /**
     * One KeyHistory per key. A key only records fragments after ensureKeyState has created its
     * entry, because pushFragment drops fragments for keys that have none.
     */
    public SparseArray<KeyHistory> keyStates = new SparseArray<KeyHistory>();
    public PaintView paintView;
    /**
     * Source of fragment numbers through nextNumber. The collect methods rely on these numbers
     * rising in recording order to interleave two lists.
     */
    public int actionCounter = 0;
    public AtomicInteger sequence = new AtomicInteger(0);
    public HistoryListener listener;
    /**
     * When true, pushFragment gives the current key's fragments a transfer mark if they were
     * pushed with ignoreSelection set.
     */
    public boolean transferEnabled;

    public ActionHistory(PaintView paintView) {
        this.paintView = paintView;
    }

    /**
     * Packed as a bare Any with no PaintMsg wrapper, so no key, user or frame travels with it.
     * Pushed as undoable under the given key.
     */
    public ActionFragment recordLayerVisibleInAllFrames(int key, DrawInfo drawInfo, String layerId, List<Integer> frameIds, boolean layerVisible) {
        LayerVisibleInAllFramesAction visibleInAllFramesAction = LayerVisibleInAllFramesAction.newBuilder().setLayerId(layerId).addAllFrameIds(frameIds).setVisible(layerVisible).build();
        ActionFragment groupFragment = new ActionFragment(null, nextNumber(), Any.pack(visibleInAllFramesAction));
        pushFragment(key, drawInfo, groupFragment, true, false);
        return groupFragment;
    }

    /**
     * Bundles the given frame actions with the source frame index into one undoable entry on the
     * key's undo stack.
     */
    public ActionFragment recordLayerToFrame(int key, DrawInfo drawInfo, List<LayerAction.AddFrameAction> frames, int currentFrameIndex) {
        LayerToFrameAction layerToFrameAction = LayerToFrameAction.newBuilder().addAllFrames(frames).setSrcFrameId(currentFrameIndex).build();
        ActionFragment groupFragment = new ActionFragment(null, nextNumber(), Any.pack(layerToFrameAction));
        pushFragment(key, drawInfo, groupFragment, true, false);
        return groupFragment;
    }

    /**
     * Stores the visible-layer map of the removed frame together with its id and background
     * visibility, so all of it travels in one undoable fragment.
     */
    public ActionFragment recordDeleteFrame(int key, DrawInfo drawInfo, Map<String, VisLayerInfo> deletedLayers, int currentFrameIndex, int frameId, boolean bgVisible) {
        DeleteFrameAction deleteFrameAction = DeleteFrameAction.newBuilder().putAllVisLayersInfo(deletedLayers).setSrcFrameId(currentFrameIndex).setFrameId(frameId).setBgVisible(bgVisible).build();
        ActionFragment groupFragment = new ActionFragment(null, nextNumber(), Any.pack(deleteFrameAction));
        pushFragment(key, drawInfo, groupFragment, true, false);
        return groupFragment;
    }

    /**
     * Pushed with doAdd false, so it goes to the key's unsaved list instead of its undo stack, and
     * only when the fragment's redoUndoType is 0.
     */
    public ActionFragment recordSwitchTransparency(int key, DrawInfo drawInfo, boolean on) {
        SwitchTouguangtaiAction switchTouguangtaiAction = SwitchTouguangtaiAction.newBuilder().setOn(on).build();
        ActionFragment groupFragment = new ActionFragment(null, nextNumber(), Any.pack(switchTouguangtaiAction));
        pushFragment(key, drawInfo, groupFragment, false, false);
        return groupFragment;
    }

    /**
     * Stores both the old and the new selection rectangle edge by edge. The fragment's region
     * covers the whole layer, from 0,0 to its width and height. The doubleUndo argument is passed
     * to pushFragment as ignoreSelection.
     */
    public ActionFragment recordReverseSelection(int key, DrawInfo drawInfo, boolean doubleUndo, Rect oldRect, Rect newRect, Layer layer) {
        ReverseSelectionArea reverseSelectionArea = ReverseSelectionArea.newBuilder().setOldLeft(oldRect.left).setOldTop(oldRect.top).setOldRight(oldRect.right)
                .setOldBottom(oldRect.bottom).setNewLeft(newRect.left).setNewTop(newRect.top).setNewRight(newRect.right).setNewBottom(newRect.bottom).build();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getWidth(), layer.getHeight()), nextNumber(), Any.pack(reverseSelectionArea));
        pushFragment(key, drawInfo, fragment, true, doubleUndo);
        return fragment;
    }

    /**
     * The doubleUndo flag goes into the message, while ignoreSelection goes separately to
     * pushFragment. The fragment's region is a copy of oldRect, so later changes to the caller's
     * rect do not affect it. Not pushed onto the undo stack.
     */
    public ActionFragment recordClearSelection(int key, DrawInfo drawInfo, boolean doubleUndo, boolean ignoreSelection, Layer layer, Rect oldRect) {
        ClearSelectionArea clearSelectionArea = ClearSelectionArea.newBuilder().setOldLeft(oldRect.left).setOldTop(oldRect.top).setOldRight(oldRect.right)
                .setOldBottom(oldRect.bottom).setDoubleUndo(doubleUndo).build();
        ActionFragment fragment = new ActionFragment(new Rect(oldRect), nextNumber(), Any.pack(clearSelectionArea));
        pushFragment(key, drawInfo, fragment, false, ignoreSelection);
        return fragment;
    }

    /**
     * Reserves a number and a region before the action is known. recordSelectionClear and
     * recordSelectionDeformation set the action on such a fragment later.
     */
    public ActionFragment createEmptyFragment(Rect selectRect) {
        ActionFragment fragment = new ActionFragment(selectRect, nextNumber());
        return fragment;
    }

    /**
     * Fills in a fragment made earlier, usually by createEmptyFragment, so the fragment keeps the
     * number it got when it was created rather than a new one. The fragment must not be null
     * because setAction is called on it directly. doubleRedo is always set true here.
     */
    public ActionFragment recordSelectionClear(ActionFragment fragment, int key, int userId, int frameId, DrawInfo drawInfo, String layerId,
                                               Rect selectRect, boolean ignoreSelection) {
        LayerSelectionClear.Builder clearBuilder = LayerSelectionClear.newBuilder();
        clearBuilder.setLayerId(layerId);
        clearBuilder.setDoubleRedo(true);
        fragment.setAction(packAction(clearBuilder.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * The version argument is passed into buildDeformationAction's type slot, and width ends up in
     * the action's version field. An existing fragment keeps its number and gets the action set on
     * it. When fragment is null, a new one is made with selectRect and a fresh number.
     */
    public ActionFragment recordSelectionDeformation(ActionFragment fragment, int key, int userId, int frameId, DrawInfo drawInfo, boolean copy, Layer layer, int version, ArrayList<PointDef> points, DeformationParams deforParams,
                                                     boolean waterMask, String holeLayerId, int width, boolean noPixel, Rect selectRect, int type, boolean ignoreSelection, boolean doubleRedo) {
        LayerSelectionDeformation.Builder deforBuilder = LayerSelectionDeformation.newBuilder();
        deforBuilder.setCopy(copy);
        deforBuilder.setDoubleRedo(doubleRedo);
        deforBuilder.setType(type);
        DeformationAction.Builder deforAction = buildDeformationAction(layer, version, points, deforParams, waterMask, holeLayerId, width, noPixel);
        deforBuilder.setMoveParams(deforAction);
        if (fragment != null) {
            fragment.setAction(packAction(deforBuilder.build(), true, key, userId, frameId));
        } else {
            fragment = new ActionFragment(selectRect, nextNumber(), packAction(deforBuilder.build(), true, key, userId, frameId));
        }
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Goes through addLayerFragment with ignoreSelection false, so it only joins
     * unsavedLayerActions and is not undoable. recordScaleCommit is the version that reaches the
     * key history.
     */
    public ActionFragment recordScale(DrawInfo drawInfo, float scaleX, float scaleY, float transX, float transY, float skewX, float skewY) {
        ScaleAction scaleAction = ScaleAction.newBuilder().setScalex(scaleX).setScaley(scaleY).setTransx(transX).setTransy(transY).setSkewX(skewX).setSkewY(skewY).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), Any.pack(scaleAction));
        addLayerFragment(drawInfo, fragment, false);
        return fragment;
    }

    /**
     * Always recorded under paintView.currentKey, not a key passed in. doAdd is false, so it lands
     * in that key's unsaved and keyActions lists.
     */
    public ActionFragment recordScaleCommit(DrawInfo drawInfo, float scaleX, float scaleY, float transX, float transY, float skewX, float skewY, boolean ignoreSelection) {
        ScaleAction scaleAction = ScaleAction.newBuilder().setScalex(scaleX).setScaley(scaleY).setTransx(transX).setTransy(transY).setSkewX(skewX).setSkewY(skewY).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), Any.pack(scaleAction));
        pushFragment(paintView.currentKey, drawInfo, fragment, false, ignoreSelection);
        return fragment;
    }

    /**
     * Filed under the key being deleted, so that key's KeyHistory must still exist in keyStates
     * when this runs. The PaintMsg carries key and newActiveKey, with user and frame both 0.
     */
    public ActionFragment recordDeleteKey(DrawInfo drawInfo, int key, int activeKey) {
        SDKDeleteKeyAction deleteKeyAction = SDKDeleteKeyAction.newBuilder().setKey(key).setNewActiveKey(activeKey).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(deleteKeyAction, true, key, 0, 0));
        pushFragment(key, drawInfo, fragment, false, false);
        return fragment;
    }

    /**
     * Captures old and new size, the source and destination offsets, the image size and the rate
     * types, all in one message. Recorded as undoable under paintView.currentKey.
     */
    public ActionFragment recordChangeCanvasSize(DrawInfo drawInfo, int oldWidth, int oldHeight, int newWidth, int newHeight, int srcStartX, int srcStartY,
                                                 int imgWidth, int imgHeight, int dstStartX, int dstStartY, DrawData.CanvasRateType oldRateType, DrawData.CanvasRateType newRateType,
                                                 boolean isImage, boolean ignoreSelection) {
        ChangeCanvasSize changeCanvasSize = ChangeCanvasSize.newBuilder()
                .setOldWidth(oldWidth).setOldHeight(oldHeight).setNewWidth(newWidth).setNewHeight(newHeight)
                .setSrcStartX(srcStartX).setSrcStartY(srcStartY).setImgWidth(imgWidth).setImgHeight(imgHeight)
                .setDstStartX(dstStartX).setDstStartY(dstStartY).setOldRateType(oldRateType).setNewRateType(newRateType)
                .setImage(isImage).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), Any.pack(changeCanvasSize));
        pushFragment(paintView.currentKey, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Filed under newKey rather than currentKey, so ensureKeyState(newKey) must have run first or
     * pushFragment drops the fragment.
     */
    public ActionFragment recordCopyKey(DrawInfo drawInfo, int newKey, int currentKey, ArrayList<String> hideVisibleLayer) {
        SDKCopyKeyAction copyKeyAction = SDKCopyKeyAction.newBuilder().setKey(newKey).setSrcKey(currentKey).addAllLayerIds(hideVisibleLayer).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(copyKeyAction, true, newKey, 0, 0));
        pushFragment(newKey, drawInfo, fragment, false, false);
        return fragment;
    }

    public ActionFragment recordSetKeyName(DrawInfo drawInfo, int key, String keyName) {
        SDKSetKeyNameAction setKeyNameAction = SDKSetKeyNameAction.newBuilder().setKey(key).setName(keyName).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(setKeyNameAction, true, key, 0, 0));
        pushFragment(key, drawInfo, fragment, false, false);
        return fragment;
    }

    /**
     * The dirty region is copied into the fragment. The fragment goes to the global undo stack
     * because ignoreSelection is passed as true, which also flushes the global redo stack.
     */
    public ActionFragment recordDrawLine(DrawInfo drawInfo, DrawLine line, Rect dirtyRegion) {
        ActionFragment fragment = new ActionFragment(new Rect(dirtyRegion), nextNumber(), packAction(line, false, 0, 0, 0));
        addGlobalFragment(drawInfo, fragment, true);
        return fragment;
    }

    /**
     * Records the key together with its index and the id of the given layer.
     */
    public ActionFragment recordAddKey(DrawInfo drawInfo, Layer layer, int key, int keyNumber) {
        SDKAddKeyAction addKeyAction = SDKAddKeyAction.newBuilder().setKey(key).setIndex(keyNumber).setLayerId(layer.getLayerId()).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(addKeyAction, true, key, 0, 0));
        pushFragment(key, drawInfo, fragment, false, false);
        return fragment;
    }

    /**
     * Undoable only when srcLayerId is non-empty. A plain new layer with a null or empty source
     * goes to the unsaved list instead. A null source is stored as an empty string, because
     * protobuf setters do not accept null.
     */
    public ActionFragment recordAddLayer(DrawInfo drawInfo, Layer layer, String srcLayerId, int key, int userId, int frameId, boolean ignoreSelection) {
        AddLayerAction.Builder addLayerBuilder = AddLayerAction.newBuilder();
        addLayerBuilder.setLayerId(layer.getLayerId());
        addLayerBuilder.setSrcLayerId(srcLayerId != null ? srcLayerId : "");
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(addLayerBuilder.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, !TextUtils.isEmpty(srcLayerId), ignoreSelection);
        return fragment;
    }

    /**
     * Each key array is copied element by element into repeated fields. The fragment is filed and
     * packed under oldActiveKey, so that key needs a KeyHistory.
     */
    public ActionFragment recordChangeKeysOrder(DrawInfo drawInfo, int[] oldKeys, int oldActiveKey, int[] newKeys, int newActiveKey) {
        SDKChangeKeysOrderAction.Builder changeKeysOrderActionBuilder = SDKChangeKeysOrderAction.newBuilder();
        changeKeysOrderActionBuilder.setOldActiveKey(oldActiveKey).setNewActiveKey(newActiveKey);
        for (int key : oldKeys) {
            changeKeysOrderActionBuilder.addOldKeys(key);
        }
        for (int key : newKeys) {
            changeKeysOrderActionBuilder.addNewKeys(key);
        }
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(changeKeysOrderActionBuilder.build(), true, oldActiveKey, 0, 0));
        pushFragment(oldActiveKey, drawInfo, fragment, false, false);
        return fragment;
    }

    /**
     * Converts each PointDef to a MsgPoint in list order. The parameter named type fills the
     * action's type field, width fills version, waterMask fills newLayer, and noPixel fills
     * nearestSampler. Opacity is read from the layer at call time. Returns the builder, not a
     * built message, so callers can still add fields such as isBorrow or imagePath.
     */
    public final DeformationAction.Builder buildDeformationAction(Layer layer, int type, ArrayList<PointDef> points, DeformationParams deforParams, boolean waterMask, String holeLayerId, int width, boolean noPixel) {
        ArrayList<MsgPoint> pointList = new ArrayList<>();
        for (PointDef p : points) {
            MsgPoint point = MsgPoint.newBuilder().setX(p.x).setY(p.y).build();
            pointList.add(point);
        }
        DeformationAction.Builder deforBuilder = DeformationAction.newBuilder();
        deforBuilder.setLayerId(layer.getLayerId());
        deforBuilder.setType(type);
        deforBuilder.setLayerOpacity(layer.getOpacity());
        deforBuilder.setNewLayer(waterMask);
        deforBuilder.setNewLayerId(holeLayerId);
        deforBuilder.setVersion(width);
        deforBuilder.setNearestSampler(noPixel);
        deforBuilder.addAllPoints(pointList);
        deforBuilder.setDeforParams(deforParams);
        return deforBuilder;
    }

    /**
     * Creates the key's history only if none exists, so calling it again keeps the recorded
     * entries. Must run before any record call for that key, or pushFragment ignores the fragment.
     */
    public void ensureKeyState(int key) {
        KeyHistory keyState = keyStates.get(key);
        if (keyState == null) {
            keyState = new KeyHistory();
            keyStates.put(key, keyState);
        }
    }

    /**
     * Routes a fragment into the KeyHistory for the key. With doAdd set, the key's redo stack is
     * flushed and emptied before the fragment joins the undo stack. Otherwise the fragment joins
     * unsavedKeyActions only when its redoUndoType is 0. In both cases it is appended to
     * keyActions. If the key has no KeyHistory, nothing at all is recorded, although the
     * replay-action step below still runs.
     */
    public void pushFragment(int key, DrawInfo drawInfo, ActionFragment fragment, boolean doAdd, boolean ignoreSelection) {
        // One-shot flag: drop the first pending other-replay action, if there is one, and reset
        // the flag so the next push leaves the list alone.
        if (drawInfo.removeOtherReplayAction) {
            if (drawInfo.getAutoSaveDrawDataBuilder().getOtherReplayActionsList().size() > 0) {
                drawInfo.getAutoSaveDrawDataBuilder().removeOtherReplayActions(0);
            }
            drawInfo.removeOtherReplayAction = false;
        }
        KeyHistory keyState = keyStates.get(key);
        if (keyState != null) {
            if (doAdd) {
                // Flushing before adding means a new undoable step makes every redo step for this
                // key unreachable from memory. Those fragments are written out and the stack is
                // emptied.
                flushActions(StorageDirs.getActionsDir(), drawInfo.getPhotoFolderPath(), keyState.keyRedoStack, true);
                keyState.keyUndoStack.add(fragment);
                // The listener only hears about pushes to the current key. Fragments filed under
                // other keys change their stacks without a callback.
                if (key == paintView.currentKey && listener != null) {
                    listener.onKeyHistoryChanged();
                }
            } else if (fragment.redoUndoType == 0) {
                keyState.unsavedKeyActions.add(fragment);
            }
            keyState.keyActions.add(fragment);
            // Transfer marks go only to fragments on the current key with ignoreSelection set, and
            // only while transferEnabled is true.
            if (ignoreSelection && key == paintView.currentKey && this.transferEnabled) {
                // The running counter lives in the autosave builder, so it persists with the saved
                // draw data. For example, if the stored mark is 4, this fragment gets 5 and the
                // builder now holds 5.
                int transferMarkNumber = drawInfo.getAutoSaveDrawDataBuilder().getTransferMarkNumber();
                int transferMark = transferMarkNumber + 1;
                fragment.transferNumber = transferMark;
                drawInfo.getAutoSaveDrawDataBuilder().setTransferMarkNumber(transferMark);
                keyState.transferFragments.add(fragment);
            }
        }
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Redo fragments are saved before undo fragments. Because flushActions always empties the list
     * it is given, both global stacks are empty afterwards, and the unsaved list is dropped
     * without being saved.
     */
    public void flushGlobalActions(String folderPath, String paintPrefix) {
        flushActions(folderPath, paintPrefix, globalRedoStack, true);
        flushActions(folderPath, paintPrefix, globalUndoStack, false);
        this.unsavedGlobalActions.clear();
    }

    /**
     * The copy is taken and the list cleared on the caller's thread, so the background loop works
     * on a private snapshot while new fragments can be added to the original list at once. Each
     * fragment is saved with folderPath only, in list order. Fragments are removed from memory
     * even if saving later fails.
     */
    public final void flushActions(final String folderPath, final String paintPrefix, ArrayList<ActionFragment> actions, boolean clear) {
        final ArrayList<ActionFragment> copy = new ArrayList<>(actions);
        actions.clear();
        TaskExecutor.INSTANCE.submit(this, new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < copy.size(); i++) {
                    ActionFragment action = (ActionFragment) copy.get(i);
                    StorageDirs.saveFragment(folderPath, action);
                }
            }
        });
    }

    /**
     * For each key, redo and then undo fragments are saved and removed, and unsaved key fragments
     * are discarded. keyActions and transferFragments are left as they are. The layer and global
     * histories are flushed afterwards.
     */
    public void flushAllActions(String path, String paintPrefix, boolean clear) {
        for (int i = 0; i < keyStates.size(); i++) {
            KeyHistory keyState = keyStates.valueAt(i);
            flushActions(path, paintPrefix, keyState.keyRedoStack, true);
            flushActions(path, paintPrefix, keyState.keyUndoStack, clear);
            keyState.unsavedKeyActions.clear();
        }
        flushLayerActions(path, paintPrefix);
        flushGlobalActions(path, paintPrefix);
    }

    /**
     * Precondition: the global redo stack is non-empty. On an empty stack, remove(-1) throws, so
     * callers check canRedoGlobal first. The fragment moves to the top of the undo stack.
     */
    public ActionFragment redoGlobal() {
        ActionFragment redo = this.globalRedoStack.remove(this.globalRedoStack.size() - 1);
        this.globalUndoStack.add(redo);
        if (this.listener != null) {
            this.listener.onGlobalHistoryChanged();
        }
        return redo;
    }

    /**
     * Merges globalUndoStack and unsavedGlobalActions, each already in number order, into one list
     * ordered by fragment number, like the merge step of a merge sort. For example, undo numbers 1
     * and 4 with unsaved numbers 2 and 3 give 1, 2, 3, 4. The redo stack is not included.
     */
    public final void collectGlobalActions(ArrayList<Any> all) {
        int undoNumber = this.globalUndoStack.size();
        int redoNumber = this.unsavedGlobalActions.size();
        int undoIndex = 0;
        int redoIndex = 0;
        while (undoIndex < undoNumber || redoIndex < redoNumber) {
            ActionFragment fragment;
            // Once one list is used up, the rest of the other list is copied over without
            // comparing.
            if (undoIndex >= undoNumber || redoIndex >= redoNumber) {
                if (undoIndex < undoNumber) {
                    fragment = this.globalUndoStack.get(undoIndex);
                    all.add(fragment.getAction());
                    undoIndex++;
                } else {
                    fragment = this.unsavedGlobalActions.get(redoIndex);
                    all.add(fragment.getAction());
                    redoIndex++;
                }
            } else {
                ActionFragment undoFragment = this.globalUndoStack.get(undoIndex);
                ActionFragment redoFragment = this.unsavedGlobalActions.get(redoIndex);
                // On equal numbers the unsaved fragment goes first, because only a strictly
                // smaller undo number wins.
                if (undoFragment.getNumber() < redoFragment.getNumber()) {
                    all.add(undoFragment.getAction());
                    undoIndex++;
                } else {
                    all.add(redoFragment.getAction());
                    redoIndex++;
                }
            }
        }
    }

    /**
     * With withExtra set, the message is packed inside a PaintMsg that carries userId, key and
     * frameId, and that PaintMsg is packed again. Readers must therefore unpack a PaintMsg first.
     * Without withExtra the message is packed directly, so it carries no key, user or frame.
     */
    public Any packAction(GeneratedMessageV3 message, boolean withExtra, int key, int userId, int frameId) {
        if (withExtra) {
            Any any = Any.pack(LayerAction.PaintMsg.newBuilder().setMsg(Any.pack(message)).setUserId(userId).setKey(key).setFrameId(frameId).build());
            return any;
        }
        return Any.pack(message);
    }

    /**
     * With ignoreSelection set, the global redo stack is flushed and the fragment becomes undoable
     * with a listener callback. Otherwise the fragment only joins the unsaved list, with no
     * callback.
     */
    public final void addGlobalFragment(DrawInfo drawInfo, ActionFragment fragment, boolean ignoreSelection) {
        if (ignoreSelection) {
            flushActions(StorageDirs.getActionsDir(), drawInfo.getPhotoFolderPath(), this.globalRedoStack, true);
            this.globalUndoStack.add(fragment);
            if (this.listener != null) {
                this.listener.onGlobalHistoryChanged();
            }
        } else {
            this.unsavedGlobalActions.add(fragment);
        }
    }

    /**
     * Goes to the layer undo stack regardless of the ignoreSelection argument, because true is
     * passed to addLayerFragment. The percent is stored with the layer id.
     */
    public ActionFragment recordLiquefyRecreate(float percent, int key, int userId, int frameId, DrawInfo drawInfo, String layerId, Rect selection, boolean ignoreSelection) {
        LiquefyRecreate.Builder liquefyRecreate = LiquefyRecreate.newBuilder().setLayerId(layerId).setPercent(percent);
        ActionFragment fragment = new ActionFragment(selection, nextNumber(), packAction(liquefyRecreate.build(), true, key, userId, frameId));
        addLayerFragment(drawInfo, fragment, true);
        return fragment;
    }

    public void setTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    /**
     * Embeds a snapshot of every layer-level action, undo and unsaved merged by number, in the
     * liquefy message at the time of recording. Layer actions recorded later are not included. The
     * fragment itself goes to the key history as undoable.
     */
    public ActionFragment recordLiquefy(int key, int ver, int userId, int frameId, DrawInfo drawInfo, String layerId, Rect selection, boolean ignoreSelection) {
        LiquefyAction.Builder liquefy = LiquefyAction.newBuilder().setVer(ver).setLayerId(layerId);
        ArrayList<Any> all = new ArrayList<>();
        collectLayerActions(all);
        liquefy.addAllAllActions(all);
        ActionFragment fragment = new ActionFragment(selection, nextNumber(), packAction(liquefy.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    public boolean canRedoGlobal() {
        return this.globalRedoStack.size() > 0;
    }

    /**
     * The source and destination indices are stored together with the clip-mask infos affected by
     * the move, all in one undoable fragment.
     */
    public ActionFragment recordReorderLayer(int key, int userId, int frameId, DrawInfo drawInfo, int srcLayerIndex, int dstLayerIndex,
                                              ArrayList<ClipMaskLayerInfo> clipMaskLayerInfos, boolean ignoreSelection) {
        ReorderLayerAction reorderLayerAction = ReorderLayerAction.newBuilder()
                .setSrcLayerIndex(srcLayerIndex).setDstLayerIndex(dstLayerIndex)
                .addAllClipMasklayerInfos(clipMaskLayerInfos).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(reorderLayerAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * isHide is stored as the negation of the layer's visibility at the time of the call. Not
     * undoable: pushed with doAdd false.
     */
    public ActionFragment recordHideShow(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, boolean ignoreSelection) {
        HideShowAction hideShowAction = HideShowAction.newBuilder()
                .setLayerId(layer.getLayerId()).setIsHide(!layer.isVisible()).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(hideShowAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, false, ignoreSelection);
        return fragment;
    }

    /**
     * Stores both colours so one fragment can restore either state. Pushed as undoable.
     */
    public ActionFragment recordChangeBgColor(int key, int userId, int frameId, DrawInfo drawInfo, int srcColor, int dstColor, boolean ignoreSelction) {
        ChangeBgColorAction changeBgColorAction = ChangeBgColorAction.newBuilder()
                .setOldColor(srcColor).setNewColor(dstColor).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(changeBgColorAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelction);
        return fragment;
    }

    /**
     * The layer-history counterpart of recordDrawLine. The region is copied, and the fragment goes
     * onto layerUndoStack, which flushes the layer redo stack.
     */
    public ActionFragment recordLayerDrawLine(DrawInfo drawInfo, DrawLine line, Rect drawInvalidRect) {
        ActionFragment fragment = new ActionFragment(new Rect(drawInvalidRect), nextNumber(), packAction(line, false, 0, 0, 0));
        addLayerFragment(drawInfo, fragment, true);
        return fragment;
    }

    /**
     * Any fill type other than LINEAR is stored as Radial. Control points are added in list order
     * with colour, end-point flag, percent and position. The optional paint-pot builder is built
     * and attached only when it is given.
     */
    public ActionFragment recordGradientFill(int key, int userId, int frameId, DrawInfo drawInfo, String layerId, Rect selectRect,
                                             GradientType fillType, int colorChannel, float strength,
                                             List<GradientPoint> points, PaintPotAction.Builder potAction) {
        GradientFill.Builder gradientFillBuilder
                = GradientFill.newBuilder().setLayerId(layerId)
                .setAlpha(strength).setMaskType(colorChannel).setFillType(fillType == GradientType.LINEAR ? GradientFill.FillType.Linear : GradientFill.FillType.Radial);
        if (potAction != null) {
            gradientFillBuilder.setPot(potAction.build());
        }
        for (GradientPoint ctrlPt : points) {
            CtrlPtInfo.Builder ctrlBuilder = CtrlPtInfo.newBuilder()
                    .setColor(ctrlPt.color).setIsEndPt(ctrlPt.isEndPoint)
                    .setPercent(ctrlPt.percent).setPosX(ctrlPt.position.x).setPosY(ctrlPt.position.y);
            gradientFillBuilder.addCtrlPts(ctrlBuilder.build());
        }
        ActionFragment fragment = new ActionFragment(selectRect, nextNumber(), packAction(gradientFillBuilder.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Saves the redo fragments and then the undo fragments. Both lists end up empty, and the
     * unsaved layer fragments are dropped without being saved.
     */
    public void flushLayerActions(String path, String paintPrefix) {
        flushActions(path, paintPrefix, this.layerRedoStack, true);
        flushActions(path, paintPrefix, this.layerUndoStack, false);
        this.unsavedLayerActions.clear();
    }

    /**
     * Like recordLiquefyRecreate, always made undoable on the layer history, whatever the
     * ignoreSelection argument says.
     */
    public ActionFragment recordLiquefyReset(int key, int userId, int frameId, DrawInfo drawInfo, String layerId, Rect selection, boolean ignoreSelection) {
        LiquefyReset.Builder liquefyReset = LiquefyReset.newBuilder().setLayerId(layerId);
        ActionFragment fragment = new ActionFragment(selection, nextNumber(), packAction(liquefyReset.build(), true, key, userId, frameId));
        addLayerFragment(drawInfo, fragment, true);
        return fragment;
    }

    /**
     * Same merge by fragment number as collectGlobalActions, but over layerUndoStack and
     * unsavedLayerActions. Equal numbers put the unsaved fragment first.
     */
    public final void collectLayerActions(ArrayList<Any> all) {
        int undoNumber = this.layerUndoStack.size();
        int redoNumber = this.unsavedLayerActions.size();
        int undoIndex = 0;
        int redoIndex = 0;
        while (undoIndex < undoNumber || redoIndex < redoNumber) {
            ActionFragment fragment;
            if (undoIndex >= undoNumber || redoIndex >= redoNumber) {
                if (undoIndex < undoNumber) {
                    fragment = this.layerUndoStack.get(undoIndex);
                    all.add(fragment.getAction());
                    undoIndex++;
                } else {
                    fragment = this.unsavedLayerActions.get(redoIndex);
                    all.add(fragment.getAction());
                    redoIndex++;
                }
            } else {
                ActionFragment undoFragment = this.layerUndoStack.get(undoIndex);
                ActionFragment redoFragment = this.unsavedLayerActions.get(redoIndex);
                if (undoFragment.getNumber() < redoFragment.getNumber()) {
                    all.add(undoFragment.getAction());
                    undoIndex++;
                } else {
                    all.add(redoFragment.getAction());
                    redoIndex++;
                }
            }
        }
    }

    /**
     * Not undoable: pushed with doAdd false and ignoreSelection false, so it never gets a transfer
     * mark.
     */
    public ActionFragment recordRenameLayer(int key, int userId, int frameId, DrawInfo drawInfo, String layerId, String newLayerName) {
        ModifyLayerNameAct act = ModifyLayerNameAct.newBuilder().setLayerId(layerId).setName(newLayerName).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(act, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, false, false);
        return fragment;
    }

    /**
     * With ignoreSelection true, the layer redo stack is flushed and the fragment becomes
     * undoable, followed by onLayerHistoryChanged. With false it only joins unsavedLayerActions.
     */
    public final void addLayerFragment(DrawInfo drawInfo, ActionFragment fragment, boolean ignoreSelection) {
        if (ignoreSelection) {
            flushActions(StorageDirs.getActionsDir(), drawInfo.getPhotoFolderPath(), this.layerRedoStack, true);
            this.layerUndoStack.add(fragment);
            if (this.listener != null) {
                this.listener.onLayerHistoryChanged();
            }
        } else {
            this.unsavedLayerActions.add(fragment);
        }
    }

    /**
     * The merge argument is passed to pushFragment as ignoreSelection. The flip type is stored as
     * a plain int.
     */
    public ActionFragment recordFlip(int key, int userId, int frameId, DrawInfo drawInfo, String layerId, boolean merge, int type) {
        FlipAction action = FlipAction.newBuilder().setLayerId(layerId).setType(type).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(action, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, merge);
        return fragment;
    }

    /**
     * Returns false on an empty stack and also when the top fragment is flagged hasDelete. That
     * one flag blocks undo even if older entries lie below it.
     */
    public boolean canUndoGlobal() {
        boolean z = false;
        if (this.globalUndoStack.isEmpty()) {
            return false;
        }
        ActionFragment lastFragment = this.globalUndoStack.get(this.globalUndoStack.size() - 1);
        if (!lastFragment.hasDelete) {
            z = true;
        }
        return z;
    }

    /**
     * Stores only the clip-mask infos, as one undoable fragment on the key.
     */
    public ActionFragment recordClipMask(int key, int userId, int frameId, DrawInfo drawInfo, ArrayList<ClipMaskLayerInfo> clipMaskLayerInfos,
                                         boolean ignoreSelection) {
        ClipMaskAction.Builder builder = ClipMaskAction.newBuilder();
        builder.addAllClipMasklayerInfos(clipMaskLayerInfos);
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(builder.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * False when the key has no history or an empty redo stack. Unlike canUndoKey, it does not
     * check hasDelete.
     */
    public boolean canRedoKey(int key) {
        KeyHistory keyHistory = keyStates.get(key);
        if (keyHistory == null || keyHistory.keyRedoStack.size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The undo argument decides whether the line joins the key's undo stack or only its unsaved
     * list. The dirty region is copied.
     */
    public ActionFragment recordLineAction(int key, int userId, int frameId, DrawInfo drawInfo, DrawLine line, Rect dirtyRegion,
                                           boolean ignoreSelection, boolean undo) {
        ActionFragment fragment = new ActionFragment(new Rect(dirtyRegion), nextNumber(), packAction(line, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, undo, ignoreSelection);
        return fragment;
    }

    public boolean canRedoLayer() {
        return this.layerRedoStack.size() > 0;
    }

    /**
     * The new opacity is read from the layer while the old one comes from the caller, so the layer
     * must already hold the new value when this runs.
     */
    public ActionFragment recordLayerOpacity(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, float srcOpacity, boolean ignoreSelection) {
        ChangeLayerOpacityAction action = ChangeLayerOpacityAction.newBuilder().setLayerId(layer.getLayerId())
                .setSrcOpacity(srcOpacity).setOpacity(layer.getOpacity()).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(action, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Checks the top of the key's undo stack: an empty or missing history returns false, and so
     * does a top fragment with hasDelete set.
     */
    public boolean canUndoKey(int key) {
        KeyHistory keyHistory = keyStates.get(key);
        if (keyHistory == null || keyHistory.keyUndoStack == null || keyHistory.keyUndoStack.isEmpty()) {
            return false;
        }
        ActionFragment fragment = keyHistory.keyUndoStack.get(keyHistory.keyUndoStack.size() - 1);
        if (!fragment.hasDelete) {
            return true;
        }
        return false;
    }

    /**
     * Type 0 or 1 stores the fragment's photo data name as the image path. Type 2 stores an empty
     * path. For any other type no action is set before the fragment is pushed. antiAlmost is
     * passed to pushFragment as doAdd, and the two borrow flags are set on the builder before it
     * is built.
     */
    public ActionFragment recordDeformation(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, int type, ArrayList<PointDef> points, DeformationParams deforParams,
                                            boolean waterMask, String holeLayerId, int width, boolean noPixel, Rect frozenRegion, boolean ignoreSelection, boolean antiAlmost,
                                            boolean borrowLayerId, boolean isBorrow) {
        DeformationAction.Builder deforAction = buildDeformationAction(layer, type, points, deforParams, waterMask, holeLayerId, width, noPixel);
        deforAction.setIsBorrowRaw(borrowLayerId).setIsBorrow(isBorrow);
        ActionFragment fragment = new ActionFragment(frozenRegion, nextNumber());
        String photoDataName = "";
        if (type == 1 || type == 0) {
            photoDataName = fragment.getPhotoDataName();
            fragment.setAction(packAction(deforAction.setImagePath(photoDataName).build(), true, key, userId, frameId));
        } else if (type == 2) {
            fragment.setAction(packAction(deforAction.setImagePath(photoDataName).build(), true, key, userId, frameId));
        }
        pushFragment(key, drawInfo, fragment, antiAlmost, ignoreSelection);
        return fragment;
    }

    /**
     * Returns null only when the key has no history. If the history exists but its redo stack is
     * empty, remove(-1) throws, so callers check canRedoKey first.
     */
    public ActionFragment redoKey(int key) {
        KeyHistory keyHistory = keyStates.get(key);
        if (keyHistory == null) {
            return null;
        }
        ActionFragment redo = keyHistory.keyRedoStack.remove(keyHistory.keyRedoStack.size() - 1);
        keyHistory.keyUndoStack.add(redo);
        if (this.listener != null) {
            this.listener.onKeyHistoryChanged();
        }
        return redo;
    }

    /**
     * Parameters map to fields by position, not by name: tolerance sets ver, newRegion sets
     * tolerance, oldRegion sets expandPixelCount, escape sets isEraser, sameColor sets
     * sampleForAll, and smooth sets antiAlias. The dirty region is copied.
     */
    public ActionFragment recordPaintPot(int key, int userId, int frameId, DrawInfo drawInfo, Layer prevLayer, Rect dirtyRegion, float x, float y, int minX, int minY, int maxX, int maxY,
                                         int newColor, boolean sameColor, int tolerance, boolean ignoreSelection, boolean escape, int oldRegion, boolean smooth, int newRegion) {
        ActionFragment fragment;
        PaintPotAction build = PaintPotAction.newBuilder().setLayerId(prevLayer.getLayerId()).setX(x).setY(y).setMinX(minX).setMinY(minY).setMaxX(maxX).setMaxY(maxY).setNewColor(newColor).
                setSampleForAll(sameColor).setVer(tolerance).setIsEraser(escape).setExpandPixelCount(oldRegion).setAntiAlias(smooth).setTolerance(newRegion).build();
        fragment = new ActionFragment(new Rect(dirtyRegion), nextNumber(), packAction(build, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Same rule as canUndoGlobal, applied to layerUndoStack: undo is allowed only when the top
     * fragment is not flagged hasDelete.
     */
    public boolean canUndoLayer() {
        boolean z = false;
        if (this.layerUndoStack.isEmpty()) {
            return false;
        }
        ActionFragment lastFragment = this.layerUndoStack.get(this.layerUndoStack.size() - 1);
        if (!lastFragment.hasDelete) {
            z = true;
        }
        return z;
    }

    /**
     * relateLayer is stored in the ver field, next to the new and source layer ids and the
     * clip-mask infos.
     */
    public ActionFragment recordCopyLayer(int key, int userId, int frameId, DrawInfo drawInfo, Layer newLayer, String srcLayerId,
                                          ArrayList<ClipMaskLayerInfo> clipMaskLayerInfos, int relateLayer, boolean ignoreSelection) {
        CopyLayerAction copyLayerAction = CopyLayerAction.newBuilder()
                .setLayerId(newLayer.getLayerId()).setSrcLayerId(srcLayerId)
                .addAllClipMasklayerInfos(clipMaskLayerInfos).setVer(relateLayer).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(copyLayerAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Returns the live SparseArray, so changes made by callers go straight into this history.
     */
    public SparseArray<KeyHistory> getKeyStates() {
        return this.keyStates;
    }

    public ActionFragment recordDeleteLayer(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, String destLayerId, ArrayList<ClipMaskLayerInfo> clipMaskLayerInfos,
                                            boolean ignoreSelection) {
        // Copies the layer's info through a new builder, so the message holds the layer's settings
        // as they were at deletion. The fragment's region spans the whole layer.
        LayerInfo layerInfo = LayerInfo.newBuilder(layer.getLayerInfo()).build();
        DeleteLayerAction build = DeleteLayerAction.newBuilder().setLayerId(layer.getLayerId()).setSrcLayerId(destLayerId).setLayerInfo(layerInfo)
                .addAllClipMasklayerInfos(clipMaskLayerInfos).build();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getWidth(), layer.getHeight()), nextNumber(), packAction(build, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Returns null when the key has no history or nothing to undo, instead of throwing. Otherwise
     * the top fragment moves to the redo stack and the listener is notified, whichever key it is.
     */
    public ActionFragment undoKey(int key) {
        KeyHistory keyHistory = keyStates.get(key);
        if (keyHistory == null) {
            return null;
        }
        int index = keyHistory.keyUndoStack.size() - 1;
        if (index < 0) {
            return null;
        }
        ActionFragment undo = keyHistory.keyUndoStack.remove(index);
        keyHistory.keyRedoStack.add(undo);
        if (this.listener != null) {
            this.listener.onKeyHistoryChanged();
        }
        return undo;
    }

    /**
     * The old blend mode is read from the layer and the new one comes from the argument, so this
     * must run before the layer's mode is changed. Both are stored as enum numbers.
     */
    public ActionFragment recordBlendMode(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, BlendMode newBlendMode, boolean ignoreSelection) {
        int value = newBlendMode.getNumber();
        int srcValue = layer.getBlendMode().getNumber();
        ChangeLayerBlendModelAction changeLayerBlendModel = ChangeLayerBlendModelAction.newBuilder()
                .setLayerId(layer.getLayerId()).setSrcBlendMode(srcValue)
                .setDstBlendMode(value).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(changeLayerBlendModel, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Empties every stack and list without saving anything to storage. keyStates keeps its entries
     * and transferFragments is left as it is. actionCounter keeps counting, so later fragments
     * still get higher numbers.
     */
    public void clearAll() {
        for (int i = 0; i < keyStates.size(); i++) {
            KeyHistory keyHistory = keyStates.valueAt(i);
            keyHistory.unsavedKeyActions.clear();
            keyHistory.keyUndoStack.clear();
            keyHistory.keyRedoStack.clear();
            keyHistory.keyActions.clear();
        }
        this.unsavedLayerActions.clear();
        this.layerUndoStack.clear();
        this.layerRedoStack.clear();
        this.unsavedGlobalActions.clear();
        this.globalUndoStack.clear();
        this.globalRedoStack.clear();
        this.sequence.set(0);
    }

    /**
     * In pen mode, a merged snapshot of all global actions, undo and unsaved in number order, is
     * embedded in the filter message. Otherwise none is embedded. The fragment's region is
     * selectRect.
     */
    public ActionFragment recordFilter(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, LayerAction.FilterAction.FilterType type,
                                       Any params, boolean forPen, Rect selectRect, boolean ignoreSelection) {
        FilterAction.Builder filterAction = FilterAction.newBuilder().setLayerId(layer.getLayerId()).setType(type).setParams(params).setPenMode(forPen);
        ArrayList<Any> all = null;
        if (forPen) {
            all = new ArrayList<>();
            collectGlobalActions(all);
            filterAction.addAllAllActions(all);
        }
        ActionFragment fragment = new ActionFragment(selectRect, nextNumber(), packAction(filterAction.build(), true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Pre-increments, so the first number is 1 and each later call returns one more. It is a plain
     * field, not atomic.
     */
    public int nextNumber() {
        int i = this.actionCounter + 1;
        this.actionCounter = i;
        return i;
    }

    /**
     * Stores the source layer's info, the destination's current opacity, and the rotation argument
     * in the version field.
     */
    public ActionFragment recordMergeLayerDown(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, Layer dstLayer, int rotation, boolean ignoreSelection) {
        LayerInfo layerInfo = LayerInfo.newBuilder(layer.getLayerInfo()).build();
        MergeLayerDownAction mergeLayerDownAction = MergeLayerDownAction.newBuilder().setSrcLayerId(layer.getLayerId())
                .setDstLayerId(dstLayer.getLayerId()).setLayerInfo(layerInfo).setDstLayerAlpha(dstLayer.getOpacity()).setVersion(rotation).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(mergeLayerDownAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    public ArrayList<ActionFragment> getLayerUndoStack() {
        return layerUndoStack;
    }

    /**
     * The fragment's region spans the whole layer, from 0,0 to its width and height.
     */
    public ActionFragment recordClearLayer(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, boolean ignoreSelection) {
        ClearLayerAction clearLayerAction = ClearLayerAction.newBuilder().setLayerId(layer.getLayerId()).build();
        ActionFragment fragment = new ActionFragment(new Rect(0, 0, layer.getWidth(), layer.getHeight()), nextNumber(), packAction(clearLayerAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Precondition: layerRedoStack is non-empty, which canRedoLayer checks. On an empty stack
     * remove(-1) throws.
     */
    public ActionFragment redoLayer() {
        ActionFragment redo = this.layerRedoStack.remove(this.layerRedoStack.size() - 1);
        this.layerUndoStack.add(redo);
        if (this.listener != null) {
            this.listener.onLayerHistoryChanged();
        }
        return redo;
    }

    /**
     * Not undoable: pushed with doAdd false, so it reaches the key's unsaved list only when
     * redoUndoType is 0.
     */
    public ActionFragment recordLockLayerAlpha(int key, int userId, int frameId, DrawInfo drawInfo, Layer layer, boolean locked, boolean ignoreSelection) {
        LockLayerAlphaAction alphaLockAction = LockLayerAlphaAction.newBuilder().setLayerId(layer.getLayerId()).setIsLock(locked).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(alphaLockAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, false, ignoreSelection);
        return fragment;
    }

    /**
     * Returns null on an empty stack. Otherwise the top fragment moves onto globalRedoStack and
     * the listener is notified.
     */
    public ActionFragment undoGlobal() {
        int index = this.globalUndoStack.size() - 1;
        if (index < 0) {
            return null;
        }
        ActionFragment undo = this.globalUndoStack.remove(index);
        this.globalRedoStack.add(undo);
        if (this.listener != null) {
            this.listener.onGlobalHistoryChanged();
        }
        return undo;
    }

    /**
     * Not undoable: pushed with doAdd false, storing only the new visibility.
     */
    public ActionFragment recordBgVisible(int key, int userId, int frameId, DrawInfo drawInfo, boolean visible, boolean ignoreSelection) {
        ChangeBgVisibleAction changeBgVisibleAction = ChangeBgVisibleAction.newBuilder().setIsVisible(visible).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), packAction(changeBgVisibleAction, true, key, userId, frameId));
        pushFragment(key, drawInfo, fragment, false, ignoreSelection);
        return fragment;
    }

    /**
     * Returns null when nothing is left to undo. Otherwise it mirrors undoGlobal on the layer
     * stacks, with onLayerHistoryChanged.
     */
    public ActionFragment undoLayer() {
        int index = this.layerUndoStack.size() - 1;
        if (index < 0) {
            return null;
        }
        ActionFragment undo = this.layerUndoStack.remove(index);
        this.layerRedoStack.add(undo);
        if (this.listener != null) {
            this.listener.onLayerHistoryChanged();
        }
        return undo;
    }

    /**
     * Packed bare, without a PaintMsg, and pushed as undoable under the given key.
     */
    public ActionFragment recordReorderFrame(int key, DrawInfo drawInfo, int srcIndex, int dstIndex) {
        ReorderFrameAction reorderFrameAction = ReorderFrameAction.newBuilder().setSrcIndex(srcIndex).setDstIndex(dstIndex).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), Any.pack(reorderFrameAction));
        pushFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * Stores the new frame id, the frame it was made from, and the background visibility, packed
     * bare.
     */
    public ActionFragment recordAddFrame(int key, DrawInfo drawInfo, int frameId, int srcFrameId, boolean bgVisible) {
        AddFrameAction addFrameAction = AddFrameAction.newBuilder().setFrameId(frameId).setSrcFrameId(srcFrameId).setBgVisible(bgVisible).build();
        ActionFragment fragment = new ActionFragment(null, nextNumber(), Any.pack(addFrameAction));
        pushFragment(key, drawInfo, fragment, true, false);
        return fragment;
    }

    /**
     * For callers that have already packed their own Any. The fragment is always pushed as
     * undoable, and the dirty region is used as given, without a copy.
     */
    public ActionFragment recordAction(int key, DrawInfo drawInfo, Any action, Rect dirtyRegion, boolean ignoreSelection) {
        ActionFragment fragment = new ActionFragment(dirtyRegion, nextNumber());
        fragment.setAction(action);
        pushFragment(key, drawInfo, fragment, true, ignoreSelection);
        return fragment;
    }

    /**
     * Callbacks fired after the stacks change. onKeyHistoryChanged comes from pushFragment only
     * for the current key, but from undoKey and redoKey for any key.
     */
    public interface HistoryListener {

        void onGlobalHistoryChanged();

        void onKeyHistoryChanged();

        void onLayerHistoryChanged();
    }

    /**
     * All history for one key: undoable fragments, redo fragments, fragments not on the undo
     * stack, and every fragment pushed for the key in order.
     */
    public static class KeyHistory {

        // fragments that were given a transfer mark number while transfer was enabled
        public ArrayDeque<ActionFragment> transferFragments = new ArrayDeque<>();
        /**
         * Undoable fragments with the newest last. canUndoKey looks only at the final element.
         */
        public ArrayList<ActionFragment> keyUndoStack = new ArrayList<>();
        public ArrayList<ActionFragment> keyRedoStack = new ArrayList<>();
        /**
         * Non-undoable fragments whose redoUndoType was 0 when pushed. flushAllActions discards
         * them without saving.
         */
        public ArrayList<ActionFragment> unsavedKeyActions = new ArrayList<>();
        /**
         * Every fragment pushed for this key, undoable or not, in push order. Only clearAll
         * empties it.
         */
        public ArrayList<ActionFragment> keyActions = new ArrayList<>();
    }
}
