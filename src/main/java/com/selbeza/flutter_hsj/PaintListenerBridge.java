/*
 * Relays each paint session callback from the SDK to Flutter through PaintApi, converting
 * arguments to channel types. Error reports and color picker show, hide and change events are
 * posted to the UI thread of HsjHostApiImpl.currentActivity, so they depend on an attached
 * activity. The remaining callbacks call PaintApi directly on whichever thread the SDK uses.
 * Replies from Flutter go to a callback that does nothing.
 */
package com.selbeza.flutter_hsj;

import android.util.Log;

import androidx.annotation.NonNull;

import com.selbeza.flutter_hsj.native_binding.ChannelResults;

import net.evretro.sdk.HsjPaint;

public class PaintListenerBridge implements HsjPaint.PaintListener {
    static String TAG = "hsj";
    private ChannelResults.PaintApi paintApi;

    PaintListenerBridge(ChannelResults.PaintApi paintApi) {
        this.paintApi = paintApi;
    }

    /**
     * Builds a fresh callback for each message whose success and error branches both do nothing,
     * so Flutter-side failures are ignored.
     */
    private ChannelResults.VoidCallback emptyResult() {
        return new ChannelResults.VoidCallback() {
            @Override
            public void onError(@NonNull Throwable error) {
            }

            @Override
            public void success() {
            }
        };
    }

    private void reportError(HsjPaint.ErrorCode code) {
        // The code is sent as its enum ordinal, so the receiving side has to map ordinals in the
        // same ErrorCode constant order.
        paintApi.reportError((long) code.ordinal(), emptyResult());
    }

    private void hideColorPickerOnUi() {
        paintApi.hideColorPicker(emptyResult());
    }

    private void pickerColorChangedOnUi(float r, float g, int b) {
        // The two floats are widened to double and the int to long to match the channel's number
        // types.
        paintApi.pickerColorChanged((double) r, (double) g, (long) b, emptyResult());
    }

    private void showColorPickerOnUi(float r, float g, int b) {
        paintApi.showColorPicker((double) r, (double) g, (long) b, emptyResult());
    }

    @Override
    public void onBeginSave() {
        paintApi.beginSave(emptyResult());
    }

    @Override
    public void onError(HsjPaint.ErrorCode code) {
        HsjHostApiImpl.currentActivity.runOnUiThread(() -> reportError(code));
    }

    @Override
    public void onHideColorPicker() {
        Log.d(TAG, "onHideColorPicker");
        HsjHostApiImpl.currentActivity.runOnUiThread(() -> hideColorPickerOnUi());
    }

    /**
     * Closing the import is reported as a failed import, sharing the imageImportResult message
     * with onImageImported.
     */
    @Override
    public void onImageImportClosed() {
        paintApi.imageImportResult(false, emptyResult());
    }

    @Override
    public void onImageImported(boolean result) {
        Log.d(TAG, "onImageImported");
        paintApi.imageImportResult(result, emptyResult());
    }

    @Override
    public void onPaintAvailable(boolean canRedo, boolean canUndo) {
        Log.d(TAG, "onPaintAvailable");
        paintApi.paintAvailable(canRedo, canUndo, emptyResult());
    }

    @Override
    public void onPickerColorChanged(float x, float y, int modelColor) {
        Log.d(TAG, "onPickerColorChanged");
        HsjHostApiImpl.currentActivity.runOnUiThread(() -> pickerColorChangedOnUi(x, y, modelColor));
    }

    @Override
    public void onRedoUndoChanged(boolean canRedo, boolean canUndo) {
        Log.d(TAG, "onRedoUndoChanged");
        paintApi.redoUndoChanged(canRedo, canUndo, emptyResult());
    }

    @Override
    public void onSaveCompleted() {
        // Save success and save failure share saveResult and are told apart by the boolean.
        paintApi.saveResult(true, emptyResult());
    }

    @Override
    public void onSaveFail() {
        paintApi.saveResult(false, emptyResult());
    }

    @Override
    public void onSelectArea() {
        Log.d(TAG, "onSelectArea");
        // Selecting an area and closing the selection share selectAreaResult, sending true and
        // false respectively.
        paintApi.selectAreaResult(true, emptyResult());
    }

    @Override
    public void onSelectAreaClosed() {
        Log.d(TAG, "onSelectAreaClosed");
        paintApi.selectAreaResult(false, emptyResult());
    }

    @Override
    public void onShowColorPicker(float x, float y, int modelColor) {
        Log.d(TAG, "onShowColorPicker");
        HsjHostApiImpl.currentActivity.runOnUiThread(() -> showColorPickerOnUi(x, y, modelColor));
    }
}
