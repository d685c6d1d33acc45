/*
 * Supplies the painting engine's configuration by forwarding each call to one of a few sources.
 * Persisted flags and last-used ids go to PrefsStore, tool and input settings to the
 * PaintSettings2 singleton, file locations to DraftPaths, and the root directory, cache directory
 * and mode to the HsjImpl singleton. The class keeps no fields, so every getter reads its source
 * at call time and every setter writes through at once. A few methods return fixed values instead,
 * and the dialog factories build bare AlertDialogs that the caller still has to show.
 */
package app.draft;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;

import net.evretro.paintlib.model.LiquefySetting;
import net.evretro.paintlib.model.curves.ChannelData;
import net.evretro.sdk.impl.HsjImpl;

import storage.DimensionUtils;

public class PaintSettings implements paintconfig.PaintConfig {


    /**
     * Event arrays from the engine are accepted and dropped; nothing here reacts to them.
     */
    @Override
    public void onEventInts(int[] ints) {
    }

    @Override
    public void onReserved(boolean b) {

    }

    // 持久化数据类型
    @Override
    public boolean isFirstOpenHsj() {
        // Each getter and setter pair here uses the same store: first-open and the last brush id
        // go to PrefsStore, while the last brush type goes to PaintSettings2.
        return PrefsStore.isFirstOpenHsj();
    }

    @Override
    public boolean setFirstOpenHsj(boolean b) {
        // PrefsStore's boolean result is returned as is; no extra handling is added here.
        return PrefsStore.setFirstOpenHsj(b);
    }

    @Override
    public SharedPreferences getPrefs() {
        // This hands out the SharedPreferences object that PrefsStore returns, letting the engine
        // read and write preferences directly.
        return PrefsStore.getPrefs();
    }

    @Override
    public String getUserNick() {
        // This is a fixed literal rather than a value taken from any account or store.
        return "user nick";
    }

    @Override
    public String getRealName() {
        // This is also a fixed literal.
        return "real name";
    }

    @Override
    public String getBrushIconsPath() {
        return DraftPaths.getBrushIconsPath();
    }

    @Override
    public String getAppName() {
        // The app name is a constant here, not read from the package.
        return "LanvoNiaDemo";
    }

    @Override
    public String getRootDirPath() {
        // This is the path of the directory File held by the HsjImpl singleton, so HsjImpl must be
        // set up before this is called.
        return HsjImpl.getImpl().getRootDir().getPath();

    }

    @Override
    public String getSettingPath() {
        // File locations come from static DraftPaths methods; this class adds no directory checks
        // or creation.
        return DraftPaths.getSettingPath();
    }

    @Override
    public String getDraftInfoFilePath() {
        return DraftPaths.getDraftInfoFilePath();
    }

    @Override
    public String getTexturesPath() {
        return DraftPaths.getTexturesPath();
    }

    @Override
    public int getCursorStyle() {
        // Tool settings are fetched from PaintSettings2.getInstance() on every call; no reference
        // to the instance is kept here.
        return PaintSettings2.getInstance().getCursorStyle();
    }

    @Override
    public boolean getShowEraserCursor() {
        return PaintSettings2.getInstance().getShowEraserCursor();
    }

    @Override
    public void setShowEraserCursor(boolean b) {
        // Setters write through to PaintSettings2 at once; nothing is buffered here.
        PaintSettings2.getInstance().setShowEraserCursor(b);
    }

    @Override
    public int getShowEraserCursorType() {
        // The eraser and brush cursors each have an on/off flag and a separate int type.
        return PaintSettings2.getInstance().getShowEraserCursorType();
    }

    @Override
    public boolean getShowBrushCursor() {
        return PaintSettings2.getInstance().getShowBrushCursor();
    }

    @Override
    public void setShowBrushCursor(boolean b) {
        PaintSettings2.getInstance().setShowBrushCursor(b);
    }

    @Override
    public int getShowBrushCursorType() {
        return PaintSettings2.getInstance().getShowBrushCursorType();
    }

    @Override
    public boolean getPaintAssist() {
        return PaintSettings2.getInstance().getPaintAssist();
    }

    @Override
    public void setPaintAssist(boolean b) {
        PaintSettings2.getInstance().setPaintAssist(b);
    }

    @Override
    public ChannelData getChannelData() {
        // The ChannelData object from PaintSettings2 is returned without a copy being made here.
        return PaintSettings2.getInstance().getChannelData();
    }

    @Override
    public LiquefySetting getLiquefySetting() {
        return PaintSettings2.getInstance().getLiquefySetting();
    }

    @Override
    public float getDoudongxiuzPercent() {
        // The three Doudongxiuz values are read separately: a float percent, plus an int type and
        // an int value.
        return PaintSettings2.getInstance().getDoudongxiuzPercent();
    }

    @Override
    public int getDoudongxiuzType() {
        return PaintSettings2.getInstance().getDoudongxiuzType();
    }

    @Override
    public int getDoudongxiuzValue() {
        return PaintSettings2.getInstance().getDoudongxiuzValue();
    }

    @Override
    public int getLastColor(int i) {
        // The index goes to PrefsStore unchanged; no range check is made here.
        return PrefsStore.getLastColor(i);
    }


    @Override
    public int getGradientFillExpandPixel() {
        // Fill, magic stick and pot settings each come in a normal and a Pixel variant with their
        // own getters, so the two modes keep independent values.
        return PaintSettings2.getInstance().getGradientFillExpandPixel();
    }

    @Override
    public int getPixelGradientFillExpandPixel() {
        return PaintSettings2.getInstance().getPixelGradientFillExpandPixel();
    }

    @Override
    public int getGradientFillTolerance() {
        return PaintSettings2.getInstance().getGradientFillTolerance();
    }

    @Override
    public int getPixelGradientFillTolerance() {
        return PaintSettings2.getInstance().getPixelGradientFillTolerance();
    }

    @Override
    public boolean getGradientFillSampleAll() {
        // These are the sample-all and anti-alias flags for gradient fill; of the two, only
        // anti-alias has a Pixel getter.
        return PaintSettings2.getInstance().getGradientFillSampleAll();
    }

    @Override
    public boolean getGradientFillAntiAlias() {
        return PaintSettings2.getInstance().getGradientFillAntiAlias();
    }

    @Override
    public boolean getPixelGradientFillAntiAlias() {
        return PaintSettings2.getInstance().getPixelGradientFillAntiAlias();
    }

    @Override
    public int getMagicStickExpandPixel() {
        return PaintSettings2.getInstance().getMagicStickExpandPixel();
    }

    @Override
    public int getPixelMagicStickExpandPixel() {
        return PaintSettings2.getInstance().getPixelMagicStickExpandPixel();
    }

    @Override
    public int getMagicStickTolerance() {
        return PaintSettings2.getInstance().getMagicStickTolerance();
    }

    @Override
    public int getPixelMagicStickTolerance() {
        return PaintSettings2.getInstance().getPixelMagicStickTolerance();
    }

    @Override
    public boolean getMagicStickSampleAll() {
        return PaintSettings2.getInstance().getMagicStickSampleAll();
    }

    @Override
    public boolean getMagicStickAntiAlias() {
        return PaintSettings2.getInstance().getMagicStickAntiAlias();
    }

    @Override
    public boolean getPixelMagicStickAntiAlias() {
        return PaintSettings2.getInstance().getPixelMagicStickAntiAlias();
    }

    @Override
    public boolean getLinearSample() {
        return PaintSettings2.getInstance().getLinearSample();
    }

    @Override
    public int getDefaultInt() {
        // This always returns 0.
        return 0;
    }

    @Override
    public int getPotExpandPixel() {
        return PaintSettings2.getInstance().getPotExpandPixel();
    }

    @Override
    public int getPixelPotExpandPixel() {
        return PaintSettings2.getInstance().getPixelPotExpandPixel();
    }

    @Override
    public int getPotTolerance() {
        return PaintSettings2.getInstance().getPotTolerance();
    }

    @Override
    public int getPixelPotTolerance() {
        return PaintSettings2.getInstance().getPixelPotTolerance();
    }

    @Override
    public boolean getPotAntiAlias() {
        return PaintSettings2.getInstance().getPotAntiAlias();
    }

    @Override
    public boolean getPixelPotAntiAlias() {
        return PaintSettings2.getInstance().getPixelPotAntiAlias();
    }

    @Override
    public boolean getUsePressure() {
        // The input settings, from getUsePressure through getThirdFingers, all come from
        // PaintSettings2.
        return PaintSettings2.getInstance().getUsePressure();
    }

    @Override
    public boolean getOnlyPencil() {
        return PaintSettings2.getInstance().getOnlyPencil();
    }

    @Override
    public boolean getHwPredict() {
        return PaintSettings2.getInstance().getHwPredict();
    }

    @Override
    public boolean getDoubleFingers() {
        return PaintSettings2.getInstance().getDoubleFingers();
    }

    @Override
    public boolean getThirdFingers() {
        return PaintSettings2.getInstance().getThirdFingers();
    }

    @Override
    public boolean getTakeColorPositionOpt() {
        return PaintSettings2.getInstance().getTakeColorPositionOpt();
    }

    @Override
    public int getTakeColorRate() {
        // The color pick rate is an int from PaintSettings2, with no range check here.
        return PaintSettings2.getInstance().getTakeColorRate();
    }

    @Override
    public boolean getLongPressTakeColor() {
        return PaintSettings2.getInstance().getLongPressTakeColor();
    }

    @Override
    public boolean getShapeStandard() {
        return PaintSettings2.getInstance().getShapeStandard();
    }

    @Override
    public boolean getCanvasRotate() {
        return PaintSettings2.getInstance().getCanvasRotate();
    }

    @Override
    public boolean isEnabled() {
        // This always returns true; nothing here turns the configuration off.
        return true;
    }

    @Override
    public int getMode() {
        // This reads the public mode field on the HsjImpl singleton live, unlike getDefaultMode,
        // which is a constant 0.
        return HsjImpl.getImpl().mode;
    }

    @Override
    public boolean getShapeFill() {
        // Shape fill and the two Bubket flags persist through PrefsStore, not PaintSettings2.
        return PrefsStore.getShapeFill();
    }

    @Override
    public boolean getBubketForAll() {
        return PrefsStore.getBubketForAll();
    }

    @Override
    public boolean getBubketFill() {
        return PrefsStore.getBubketFill();
    }

    @Override
    public String getPaintCachePath() {
        // The cache, replay and brush diff locations also come from DraftPaths.
        return DraftPaths.getPaintCachePath();
    }

    @Override
    public String getReplayCachePath() {
        return DraftPaths.getReplayCachePath();
    }

    @Override
    public String getBrushDiffPath() {
        return DraftPaths.getBrushDiffPath();
    }

    @Override
    public float getSelBruWidth() {
        // The SelBru width is a float read from PrefsStore.
        return PrefsStore.getSelBruWidth();
    }

    @Override
    public String getCacheDirPath(boolean b) {
        // The boolean is ignored, so both values give the HsjImpl cache directory path.
        return HsjImpl.getImpl().getCacheDir().getPath();
    }

    @Override
    public String getSharePicPath() {
        return DraftPaths.getSharePicPath();
    }

    @Override
    public int getDefaultMode() {
        // This is a constant 0, independent of the live value from getMode.
        return 0;
    }

    @Override
    public float getDefaultScale() {
        // The starting scale is a constant 0.5.
        return 0.5f;
    }

    @Override
    public int getScreenHeight() {
        // A fixed 1600 by 2560 size is returned whatever the real display is; width is the larger
        // value, a landscape shape.
        return 1600;
    }

    @Override
    public int getScreenWidth() {
        return 2560;
    }

    @Override
    public DimensionUtils getStorageInfo() {
        // A new object is built on every call to describe the primary external storage; state and
        // path come from Environment at call time, and the other fields are constants.
        DimensionUtils result = new DimensionUtils();
        result.displayName = "内部存储空间";
        result.enabled = true;
        result.removable = false;
        result.id = "hsj_main_sdcard";
        result.extra = "";
        // The state is a string such as Environment.MEDIA_MOUNTED, so callers can check it before
        // using path.
        result.state = Environment.getExternalStorageState();
        result.path = Environment.getExternalStorageDirectory().getPath();
        return result;
    }

    @Override
    public String getDraftPath(boolean b, String folder, int i) {
        // Only i reaches DraftPaths; b and folder are ignored, so different folders with the same
        // i give the same path.
        return DraftPaths.getDraftPath(i);
    }

    @Override
    public String getDraftSubPath(String folder, boolean b, String name, int i) {
        // folder and i are used, while b and name are ignored.
        return DraftPaths.getDraftSubPath(folder, i) ;
    }

    @Override
    public String getDraftFolder(String folder, boolean b, boolean b1, String name, int i) {
        // Both booleans and name are ignored; the folder path depends only on folder and i.
        return DraftPaths.getDraftFolder(folder, i);
    }

    @Override
    public String newMediaFile(int type, int which) {
        // type is ignored; the new path depends only on which.
        return DraftPaths.newMediaFilePath(which);
    }

    @Override
    public String getLastBrushId() {
        // The last brush, package, eraser and Tumo ids are strings kept in PrefsStore.
        return PrefsStore.getLastBrushId();
    }

    @Override
    public void setLastBrushId(String value) {
        PrefsStore.setLastBrushId(value);
    }

    @Override
    public String getLastPkgId() {
        return PrefsStore.getLastPkgId();
    }

    @Override
    public String getLastEraserId() {
        return PrefsStore.getLastEraserId();
    }

    @Override
    public int getLastBrushType() {
        // The last brush type, unlike the last brush id, lives in PaintSettings2.
        return PaintSettings2.getInstance().getLastBrushType();

    }

    @Override
    public void setLastBrushType(int type) {
        PaintSettings2.getInstance().setLastBrushType(type);
    }

    @Override
    public String getLastTumoId() {
        return PrefsStore.getLastTumoId();
    }

    @Override
    public ProgressDialog createProgressDialog(Context context, String reason, boolean cancelable, boolean indeterminate) {
        // Only context is used; reason, cancelable and indeterminate are not applied, so the
        // dialog keeps ProgressDialog defaults.
        return new ProgressDialog(context);
    }

    @Override
    public AlertDialog createTitleDialog(Context context, int titleId, int messageId, boolean cancelable,
            boolean autoDismiss, int buttonTextId, View.OnClickListener listener) {
        // Title, message and cancelable are set; autoDismiss, the button text and the listener are
        // not attached, so the dialog has no buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleId).setMessage(messageId).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createTitleConfirmDialog(Context context, int titleId, int messageId, boolean cancelable,
            boolean autoDismiss, int buttonTextId, View.OnClickListener listener,
            int cancelTextId, View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 标题为 0 时不设置标题
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        // Message and cancelable are always set; no button or listener is attached.
        builder.setMessage(messageId).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createMessageDialog(Context context, int messageId, boolean cancelable, boolean autoDismiss,
            int buttonTextId, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This is a message-only dialog; create() does not show it, so the caller must call
        // show().
        builder.setMessage(messageId).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createConfirmDialog(Context context, int messageId, boolean cancelable, boolean autoDismiss,
            int buttonTextId, View.OnClickListener listener, int cancelTextId,
            View.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This has the same shape as createMessageDialog; both button ids and both listeners go
        // unused.
        builder.setMessage(messageId).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createTextMessageDialog(Context context, String message, int titleId, boolean cancelable,
            boolean autoDismiss, int buttonTextId, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // titleId is not used; only the message string and cancelable are set.
        builder.setMessage(message).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createTextDialog(Context context, String message, boolean cancelable, boolean autoDismiss,
            int buttonTextId, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // This is built the same way as createTextMessageDialog, with no title id in its
        // parameters.
        builder.setMessage(message).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public AlertDialog createNoticeDialog(Context context, int messageId, int extraId, boolean cancelable,
            boolean autoDismiss, int buttonTextId, View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // extraId is not used; only the message id and cancelable reach the builder.
        builder.setMessage(messageId).setCancelable(cancelable);
        return builder.create();
    }

    @Override
    public boolean isFeatureDisabled() {
        // The feature switch is read from PaintSettings2.
        return PaintSettings2.getInstance().isFeatureDisabled();
    }

    @Override
    public boolean getAddPicNewLayer() {
        return PaintSettings2.getInstance().getAddPicNewLayer();
    }

    @Override
    public void setShowGridLine(boolean isShowGridline) {
        // The grid line flag and the add-picture-new-layer flag both persist through
        // PaintSettings2.
        PaintSettings2.getInstance().setShowGridLine(isShowGridline);
    }

    @Override
    public boolean getShowGridLine() {
        return PaintSettings2.getInstance().getShowGridLine();
    }

    @Override
    public void setAddPicNewLayer(boolean value) {
        PaintSettings2.getInstance().setAddPicNewLayer(value);
    }

    @Override
    public void setShapeStandard(boolean checked) {
        PaintSettings2.getInstance().setShapeStandard(checked);
    }

    @Override
    public void setReserved(boolean isReserved) {
        // The reserved flag is written only here; onReserved does nothing with it.
        PaintSettings2.getInstance().setReserved(isReserved);
    }

    /**
     * Normal and Pixel magic stick values are set independently; setting one does not change the
     * other here.
     */
    @Override
    public void setMagicStickExpandPixel(int value) {
        PaintSettings2.getInstance().setMagicStickExpandPixel(value);
    }

    @Override
    public void setPixelMagicStickExpandPixel(int value) {
        PaintSettings2.getInstance().setPixelMagicStickExpandPixel(value);
    }

    @Override
    public void setMagicStickTolerance(int value) {
        PaintSettings2.getInstance().setMagicStickTolerance(value);
    }

    @Override
    public void setPixelMagicStickTolerance(int value) {
        PaintSettings2.getInstance().setPixelMagicStickTolerance(value);
    }

    @Override
    public void setMagicStickSampleAll(boolean value) {
        PaintSettings2.getInstance().setMagicStickSampleAll(value);
    }

    @Override
    public void setMagicStickAntiAlias(boolean antiAlias) {
        PaintSettings2.getInstance().setMagicStickAntiAlias(antiAlias);
    }

    @Override
    public void setPixelMagicStickAntiAlias(boolean antiAlias) {
        PaintSettings2.getInstance().setPixelMagicStickAntiAlias(antiAlias);
    }

    @Override
    public void setLinearSample(boolean checked) {
        PaintSettings2.getInstance().setLinearSample(checked);
    }

    /**
     * The pot expand pixel setters also cover both variants separately.
     */
    @Override
    public void setPotExpandPixel(int value) {
        PaintSettings2.getInstance().setPotExpandPixel(value);
    }

    @Override
    public void setPixelPotExpandPixel(int value) {
        PaintSettings2.getInstance().setPixelPotExpandPixel(value);
    }

    @Override
    public void setPixelPotTolerance(int value) {
        PaintSettings2.getInstance().setPixelPotTolerance(value);
    }

    @Override
    public void setPixelPotAntiAlias(boolean antiAlias) {
        PaintSettings2.getInstance().setPixelPotAntiAlias(antiAlias);
    }

    /**
     * The gradient fill setters follow the same per-variant pattern.
     */
    @Override
    public void setGradientFillTolerance(int value) {
        PaintSettings2.getInstance().setGradientFillTolerance(value);
    }

    @Override
    public void setGradientFillSampleAll(boolean isAll) {
        PaintSettings2.getInstance().setGradientFillSampleAll(isAll);
    }

    @Override
    public void setGradientFillAntiAlias(boolean antiAlias) {
        PaintSettings2.getInstance().setGradientFillAntiAlias(antiAlias);
    }

    @Override
    public void setPixelGradientFillExpandPixel(int value) {
        PaintSettings2.getInstance().setPixelGradientFillExpandPixel(value);
    }

    @Override
    public void setPixelGradientFillTolerance(int value) {
        PaintSettings2.getInstance().setPixelGradientFillTolerance(value);
    }

    @Override
    public void setPixelGradientFillAntiAlias(boolean antiAlias) {
        PaintSettings2.getInstance().setPixelGradientFillAntiAlias(antiAlias);
    }

    @Override
    public boolean getShowRedoHint() {
        // The redo hint flag and the GIF play count are read from PaintSettings2 like the other
        // tool settings.
        return PaintSettings2.getInstance().getShowRedoHint();
    }

    @Override
    public int getGifPlayCount() {
        return PaintSettings2.getInstance().getGifPlayCount();
    }
}
