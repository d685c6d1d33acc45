/*
 * Holds canvas, fill bucket, gradient fill, magic stick, brush, cursor and onion-layer preferences
 * as public fields on one process-wide object reached through getInstance. The constructor sets
 * in-memory starting values, and loadSettings then overwrites every field except pendingFlag from
 * PrefsStore, each with its own fallback for a missing key. A persisting setter updates its field
 * and then commits the same value under the key that loadSettings reads back, while getters only
 * return the field. PrefsStore.init must have run before loadSettings or any persisting setter,
 * because all of them go through PrefsStore.getPrefs.
 */
package app.draft;

import net.evretro.paintlib.model.LiquefySetting;
import net.evretro.paintlib.model.curves.ChannelData;

public class PaintSettings2 {
    /**
     * Set once by getInstance. Being volatile lets threads that read it outside the lock see the
     * fully constructed object. Creating it does not load anything, so fields keep their
     * constructor values until loadSettings is called.
     */
    public static volatile PaintSettings2 instance;

    // ── 画板相关
    public boolean takeColorAuto100;        // 吸色是否自动100%
    public boolean showRedoHint;
    public boolean longPressTakeColor;      // 长按吸色
    public boolean canvasRotate;            // 画布是否可旋转
    public boolean takeColorPositionOpt;
    public boolean autoSavePickColor;
    public boolean cacheZip;
    public boolean usePressure;             // 是否使用压感
    public boolean autoSave;
    public boolean onlyPencil;
    public boolean autoShowRateView;
    public int doudongxiuzValue;            // 画笔抖动修正值
    public float doudongxiuzPercent;        // 画笔抖动修正百分比
    /**
     * loadSettings restores this from key doudxiuz_type with fallback 3, while the constructor
     * gives 0.
     */
    public int doudongxiuzType;             // 抖动修正类型
    public boolean redoUndoLeft;
    public int colorWheelType;
    public int defColorPage;                // 调色面板首页
    public int defColorMode;                // 调色面板默认模式
    public int defLeftSeekbarMode;          // 左栏控件默认模式
    public int paintWordSize;               // 文字字号
    public float paintWordPadding;          // 文字边距
    /**
     * loadSettings does not restore this field and no setter here persists it, so each new
     * instance starts with the constructor's false unless the public field is assigned directly.
     */
    public boolean pendingFlag;
    public int paintWordGravity;            // 文字对齐
    public boolean autoCreateDraftDialog;
    public int takeColorRate;               // 画笔吸色百分比
    public boolean highGif;
    public boolean toolOnLeft;
    public int leftSettingViewMarginBottom;
    public boolean doubleFingers;
    public boolean thirdFingers;

    // ── 油漆桶
    public int potExpandPixel;
    /**
     * Each fill tool keeps separate values for its pixel variant and its normal variant under
     * separate keys, and their fallbacks differ. For example, with empty storage loadSettings
     * gives potAntiAlias true but pixelPotAntiAlias false.
     */
    public boolean potAntiAlias;
    public int pixelPotExpandPixel;
    public boolean pixelPotAntiAlias;
    public int pixelPotTolerance;
    public int potTolerance;

    // ── 渐变填充
    public int gradientFillExpandPixel;
    public boolean gradientFillAntiAlias;
    /**
     * loadSettings falls back to -1 here, where the other expand-pixel values fall back to 0 or 1.
     */
    public int pixelGradientFillExpandPixel;
    public boolean pixelGradientFillAntiAlias;
    /**
     * With empty storage both gradient fill tolerances load as 16, while both bucket tolerances
     * load as 0.
     */
    public int gradientFillTolerance;
    public int pixelGradientFillTolerance;
    public boolean gradientFillSampleAll;

    // ── 魔棒
    public int magicStickExpandPixel;
    public int pixelMagicStickExpandPixel;
    public int magicStickTolerance;
    public int pixelMagicStickTolerance;
    public boolean magicStickSampleAll;
    public boolean magicStickAntiAlias;
    public boolean pixelMagicStickAntiAlias;
    /**
     * loadSettings restores this from addwords_newlayer with fallback true. Unlike addPicNewLayer,
     * it has no persisting setter in this class.
     */
    public boolean addWordsNewLayer;
    public boolean addPicNewLayer;

    // ── 画笔设置相关
    public int lastBrushType;               // 上次选择的画笔类型
    public boolean linearSample;
    public boolean showGridLine;
    public boolean shapeStandard;
    /**
     * These six scroll and offset values are restored from the sel_*_scrolly and sel_*_offsety
     * keys with fallback 0. No setter here writes them back.
     */
    public int selBrushScrollY;
    public int selEraserScrollY;
    public int selSmearScrollY;
    public int selBrushOffsetY;
    public int selEraserOffsetY;
    public int selSmearOffsetY;
    public boolean showBrushCursor;
    public boolean showEraserCursor;
    /**
     * Restored from keys ending in type2 and style2. With empty storage the fallbacks are 0 for
     * the brush cursor type, 3 for the eraser cursor type and 1 for cursorStyle.
     */
    public int showBrushCursorType;
    public int showEraserCursorType;
    public int cursorStyle;
    public boolean paintAssist;
    public boolean hwPredict;
    public int dbclickPencilType;
    public boolean d3StretchWhenRot;
    public boolean sdkOnionOpen;
    /**
     * setSdkOnionMax and setSdkOnionMin store values as given, without clamping them or comparing
     * one with the other.
     */
    public float sdkOnionMax;
    public float sdkOnionMin;
    public int sdkOnionCount;
    public boolean sdkBgVisible;
    public int sdkBgColor;

    /**
     * Only sets starting values and reads nothing from PrefsStore. Several of them differ from
     * loadSettings' fallbacks: showRedoHint is false here but true there, onlyPencil true here but
     * false there, canvasRotate false here but true there, and paintWordSize 0 here but 40 there.
     * A fresh instance therefore disagrees with one loaded from empty storage. Fields not assigned
     * here, such as autoSave, lastBrushType and all fill and magic stick values, start at the Java
     * defaults false, 0 and 0.0f.
     */
    public PaintSettings2() {
        takeColorAuto100 = false;
        showRedoHint = false;
        longPressTakeColor = true;
        canvasRotate = false;
        takeColorPositionOpt = true;
        autoSavePickColor = true;
        cacheZip = false;
        usePressure = true;
        onlyPencil = true;
        autoShowRateView = true;
        doudongxiuzValue = 0;
        doudongxiuzPercent = 0.0f;
        doudongxiuzType = 0;
        redoUndoLeft = false;
        colorWheelType = 0;
        defColorPage = 0;
        defColorMode = 0;
        defLeftSeekbarMode = 0;
        paintWordSize = 0;
        paintWordPadding = 0.0f;
        pendingFlag = false;
        paintWordGravity = 0;
        autoCreateDraftDialog = false;
        takeColorRate = 0;
        highGif = false;
        toolOnLeft = true;
        leftSettingViewMarginBottom = 0;
        doubleFingers = false;
        thirdFingers = false;
        d3StretchWhenRot = false;
        sdkOnionOpen = false;
        sdkOnionMax = 1.0f;
        sdkOnionMin = 0.0f;
        sdkOnionCount = 0;
        sdkBgVisible = false;
        sdkBgColor = -1;
    }

    /**
     * The unsynchronized first check skips the class lock once instance is set. The second check
     * inside the lock stops two threads that both saw null from each creating an object. The
     * instance is returned without loadSettings being called.
     */
    public static PaintSettings2 getInstance() {
        if (instance == null) {
            synchronized(PaintSettings2.class) {
                if (instance == null) {
                    instance = new PaintSettings2();
                }
            }
        }
        return instance;
    }

    /**
     * Typical persisting setter. It assigns the field first and then commits synchronously through
     * PrefsStore under the exact key loadSettings reads; a mismatched key would make the value
     * come back as the fallback after reload. If PrefsStore.init has not run, getPrefs returns
     * null and the commit throws NullPointerException after the field has already changed.
     */
    public void setMagicStickAntiAlias(boolean magicStickAntiAlias) {
        this.magicStickAntiAlias = magicStickAntiAlias;
        PrefsStore.putBoolean2("magic_stick_anti_alias", magicStickAntiAlias);
    }

    public boolean getMagicStickAntiAlias() {
        return this.magicStickAntiAlias;
    }

    public int getGradientFillExpandPixel() {
        return this.gradientFillExpandPixel;
    }

    public boolean getMagicStickSampleAll() {
        return this.magicStickSampleAll;
    }

    /**
     * All six tolerance keys carry a trailing 2, such as pixel_magic_stick_tolerance2 here, and
     * loadSettings reads the same suffixed names.
     */
    public void setPixelMagicStickTolerance(int pixelMagicStickTolerance) {
        this.pixelMagicStickTolerance = pixelMagicStickTolerance;
        PrefsStore.putInt2("pixel_magic_stick_tolerance2", pixelMagicStickTolerance);
    }

    public boolean getPixelPotAntiAlias() {
        return this.pixelPotAntiAlias;
    }

    public void setMagicStickSampleAll(boolean magicStickSampleAll) {
        this.magicStickSampleAll = magicStickSampleAll;
        PrefsStore.putBoolean2("magic_stick_sample_for_all", magicStickSampleAll);
    }

    public boolean getPixelGradientFillAntiAlias() {
        return this.pixelGradientFillAntiAlias;
    }

    public boolean getPaintAssist() {
        return this.paintAssist;
    }

    public void setPixelPotTolerance(int pixelPotTolerance) {
        this.pixelPotTolerance = pixelPotTolerance;
        PrefsStore.putInt2("pixel_pot_tolerance2", pixelPotTolerance);
    }

    public boolean getPixelMagicStickAntiAlias() {
        return this.pixelMagicStickAntiAlias;
    }

    public void setGradientFillAntiAlias(boolean gradientFillAntiAlias) {
        this.gradientFillAntiAlias = gradientFillAntiAlias;
        PrefsStore.putBoolean2("gradient_fill_anti_alias", gradientFillAntiAlias);
    }

    public void setPixelGradientFillAntiAlias(boolean pixelGradientFillAntiAlias) {
        this.pixelGradientFillAntiAlias = pixelGradientFillAntiAlias;
        PrefsStore.putBoolean2("pixel_gradient_fill_anti_alias", pixelGradientFillAntiAlias);
    }

    public boolean getPotAntiAlias() {
        return this.potAntiAlias;
    }

    public int getLastBrushType() {
        return this.lastBrushType;
    }

    public boolean getShapeStandard() {
        return this.shapeStandard;
    }

    public void setPotExpandPixel(int potExpandPixel) {
        this.potExpandPixel = potExpandPixel;
        PrefsStore.putInt2("pot_expand_pixel", potExpandPixel);
    }

    public boolean getShowRedoHint() {
        return this.showRedoHint;
    }

    public void setPixelMagicStickAntiAlias(boolean pixelMagicStickAntiAlias) {
        this.pixelMagicStickAntiAlias = pixelMagicStickAntiAlias;
        PrefsStore.putBoolean2("pixel_magic_stick_anti_alias", pixelMagicStickAntiAlias);
    }

    public boolean getShowBrushCursor() {
        return this.showBrushCursor;
    }

    public LiquefySetting getLiquefySetting() {
        return null;
    }

    public boolean getShowEraserCursor() {
        return this.showEraserCursor;
    }

    public void setPotTolerance(int potTolerance) {
        this.potTolerance = potTolerance;
        PrefsStore.putInt2("pot_tolerance2", potTolerance);
    }

    public boolean getShowGridLine() {
        return this.showGridLine;
    }

    public void setPixelPotAntiAlias(boolean pixelPotAntiAlias) {
        this.pixelPotAntiAlias = pixelPotAntiAlias;
        PrefsStore.putBoolean2("pixel_pot_anti_alias", pixelPotAntiAlias);
    }

    public boolean getTakeColorPositionOpt() {
        return this.takeColorPositionOpt;
    }

    public int getMagicStickTolerance() {
        return this.magicStickTolerance;
    }

    public boolean getThirdFingers() {
        return this.thirdFingers;
    }

    public void setSdkOnionCount(int sdkOnionCount) {
        this.sdkOnionCount = sdkOnionCount;
        PrefsStore.putInt2("sdk_onion_count", sdkOnionCount);
    }

    public boolean getUsePressure() {
        return this.usePressure;
    }

    public void setSdkBgVisible(boolean sdkBgVisible) {
        this.sdkBgVisible = sdkBgVisible;
        PrefsStore.putBoolean2("sdk_bg_visible", sdkBgVisible);
    }

    public boolean isFeatureDisabled() {
        return false;
    }

    public int getMagicStickExpandPixel() {
        return this.magicStickExpandPixel;
    }

    public void setSdkBgColor(int sdkBgColor) {
        this.sdkBgColor = sdkBgColor;
        PrefsStore.putInt2("sdk_bg_color", sdkBgColor);
    }

    public void setPotAntiAlias(boolean potAntiAlias) {
        this.potAntiAlias = potAntiAlias;
        PrefsStore.putBoolean2("pot_anti_alias", potAntiAlias);
    }

    public int getPixelGradientFillExpandPixel() {
        return this.pixelGradientFillExpandPixel;
    }

    public void setSdkOnionOpen(boolean sdkOnionOpen) {
        this.sdkOnionOpen = sdkOnionOpen;
        PrefsStore.putBoolean2("sdk_onion_open", sdkOnionOpen);
    }

    public int getPixelGradientFillTolerance() {
        return this.pixelGradientFillTolerance;
    }

    public void setReserved(boolean reserved) {
    }

    public int getPixelMagicStickTolerance() {
        return this.pixelMagicStickTolerance;
    }

    public void setShowBrushCursor(boolean showBrushCursor) {
        this.showBrushCursor = showBrushCursor;
        PrefsStore.putBoolean2("show_brush_cursor", showBrushCursor);
    }

    public int getPixelMagicStickExpandPixel() {
        return this.pixelMagicStickExpandPixel;
    }

    public int getGradientFillTolerance() {
        return this.gradientFillTolerance;
    }

    public void setShapeStandard(boolean shapeStandard) {
        this.shapeStandard = shapeStandard;
        PrefsStore.putBoolean2("shape_standard", shapeStandard);
    }

    public void setPixelPotExpandPixel(int pixelPotExpandPixel) {
        this.pixelPotExpandPixel = pixelPotExpandPixel;
        PrefsStore.putInt2("pixel_pot_expand_pixel", pixelPotExpandPixel);
    }

    public int getPixelPotExpandPixel() {
        return this.pixelPotExpandPixel;
    }

    public void setPaintAssist(boolean paintAssist) {
        this.paintAssist = paintAssist;
        PrefsStore.putBoolean2("paint_assist", paintAssist);
    }

    public void setShowEraserCursor(boolean showEraserCursor) {
        this.showEraserCursor = showEraserCursor;
        PrefsStore.putBoolean2("show_eraser_cursor", showEraserCursor);
    }

    public int getCursorStyle() {
        return this.cursorStyle;
    }

    public boolean getSdkBgVisible() {
        return this.sdkBgVisible;
    }

    public void setDoudongxiuzPercent(float doudongxiuzPercent) {
        this.doudongxiuzPercent = doudongxiuzPercent;
        PrefsStore.putFloat2("doudongxiuz_percent_value", doudongxiuzPercent);
    }

    public int getPotExpandPixel() {
        return this.potExpandPixel;
    }

    public void setGradientFillTolerance(int gradientFillTolerance) {
        this.gradientFillTolerance = gradientFillTolerance;
        PrefsStore.putInt2("gradient_fill_tolerance2", gradientFillTolerance);
    }

    public void setThirdFingers(boolean thirdFingers) {
        this.thirdFingers = thirdFingers;
        PrefsStore.putBoolean2("third_fingers", thirdFingers);
    }

    public void setAddPicNewLayer(boolean addPicNewLayer) {
        this.addPicNewLayer = addPicNewLayer;
        PrefsStore.putBoolean2("addpic_newlayer", addPicNewLayer);
    }

    public int getPixelPotTolerance() {
        return this.pixelPotTolerance;
    }

    public ChannelData getChannelData() {
        return null;
    }

    public void setShowGridLine(boolean showGridLine) {
        this.showGridLine = showGridLine;
        PrefsStore.putBoolean2("show_grid_line", showGridLine);
    }

    public void setSdkOnionMax(float sdkOnionMax) {
        this.sdkOnionMax = sdkOnionMax;
        PrefsStore.putFloat2("sdk_onion_max", sdkOnionMax);
    }

    public int getPotTolerance() {
        return this.potTolerance;
    }

    public void setLastBrushType(int lastBrushType) {
        this.lastBrushType = lastBrushType;
        PrefsStore.putInt2("last_brush_type", lastBrushType);
    }

    public int getSdkBgColor() {
        return this.sdkBgColor;
    }

    /**
     * Writes the usePressure field under use_pressure, which getUsePressure and loadSettings read
     * back.
     */
    public void setPressureEnabled(boolean usePressure) {
        this.usePressure = usePressure;
        PrefsStore.putBoolean2("use_pressure", usePressure);
    }

    /**
     * Turning finger drawing off leaves drawing to the pencil only.
     */
    public void setFingerDrawing(boolean fingerDrawing) {
        // Stores the inverse of the argument. setFingerDrawing(true) sets onlyPencil to false and
        // commits false under only_pencil, so getOnlyPencil reports the negation of the last
        // argument passed.
        this.onlyPencil = !fingerDrawing;
        PrefsStore.putBoolean2("only_pencil", onlyPencil);
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        PrefsStore.putBoolean2("auto_save", autoSave);
    }

    public void setCanvasRotate(boolean canvasRotate) {
        this.canvasRotate = canvasRotate;
        // The key canvan_rotate must stay spelled exactly as loadSettings reads it, or a saved
        // choice is lost on reload.
        PrefsStore.putBoolean2("canvan_rotate", canvasRotate);
    }

    public float getSdkOnionMax() {
        return this.sdkOnionMax;
    }

    public int getTakeColorRate() {
        return this.takeColorRate;
    }

    public int getSdkOnionCount() {
        return this.sdkOnionCount;
    }

    public void setSdkOnionMin(float sdkOnionMin) {
        this.sdkOnionMin = sdkOnionMin;
        PrefsStore.putFloat2("sdk_onion_min", sdkOnionMin);
    }

    public float getSdkOnionMin() {
        return this.sdkOnionMin;
    }

    public void setMagicStickExpandPixel(int magicStickExpandPixel) {
        this.magicStickExpandPixel = magicStickExpandPixel;
        PrefsStore.putInt2("magic_stick_expand_pixel", magicStickExpandPixel);
    }

    public int getShowBrushCursorType() {
        return this.showBrushCursorType;
    }

    public void setDoubleFingers(boolean doubleFingers) {
        this.doubleFingers = doubleFingers;
        PrefsStore.putBoolean2("double_fingers", doubleFingers);
    }

    public boolean getSdkOnionOpen() {
        return this.sdkOnionOpen;
    }

    public float getDoudongxiuzPercent() {
        return this.doudongxiuzPercent;
    }

    public int getShowEraserCursorType() {
        return this.showEraserCursorType;
    }

    public void setMagicStickTolerance(int magicStickTolerance) {
        this.magicStickTolerance = magicStickTolerance;
        PrefsStore.putInt2("magic_stick_tolerance2", magicStickTolerance);
    }

    /**
     * Overwrites the fields from PrefsStore one key at a time. A missing key yields the literal
     * fallback beside it, which may differ from the constructor's value. It writes nothing back,
     * so it can be called again to reread storage. It needs PrefsStore.init to have run.
     */
    public void loadSettings() {
        this.takeColorAuto100 = PrefsStore.getBoolean2("take_color_auto_100", false);
        this.showRedoHint = PrefsStore.getBoolean2("show_redo_hint", true);
        this.longPressTakeColor = PrefsStore.getBoolean2("long_press_take_color", true);
        this.canvasRotate = PrefsStore.getBoolean2("canvan_rotate", true);
        this.takeColorPositionOpt = PrefsStore.getBoolean2("take_color_position_opt", true);
        this.autoSavePickColor = PrefsStore.getBoolean2("auto_save_pick_color", true);
        this.cacheZip = PrefsStore.getBoolean2("cache_zip", false);
        this.usePressure = PrefsStore.getBoolean2("use_pressure", true);
        // Fallback false means that with empty storage finger drawing counts as enabled, the same
        // as a prior setFingerDrawing(true).
        this.onlyPencil = PrefsStore.getBoolean2("only_pencil", false);
        this.autoSave = PrefsStore.getBoolean2("auto_save", true);
        this.autoShowRateView = PrefsStore.getBoolean2("auto_show_rate_view", true);
        this.doudongxiuzValue = PrefsStore.getInt2("doudongxiuz_value", 0);
        this.doudongxiuzPercent = PrefsStore.getFloat2("doudongxiuz_percent_value", 0.0f);
        this.doudongxiuzType = PrefsStore.getInt2("doudxiuz_type", 3);
        this.redoUndoLeft = PrefsStore.getBoolean2("redo_undo_left", false);
        this.colorWheelType = PrefsStore.getInt2("color_wheel_type", 1);
        this.defColorPage = PrefsStore.getInt2("def_color_page", 0);
        this.defColorMode = PrefsStore.getInt2("def_color_mode", 0);
        this.defLeftSeekbarMode = PrefsStore.getInt2("def_left_seekbar_mode", 0);
        this.paintWordSize = PrefsStore.getInt2("paint_word_size", 40);
        this.paintWordPadding = PrefsStore.getFloat2("paint_word_padding", 0.0f);
        this.paintWordGravity = PrefsStore.getInt2("paint_word_gravity", 3);
        this.takeColorRate = PrefsStore.getInt2("take_color_rate", 0);
        // Declared at the end of the class; the constructor leaves it at 0.0f, and with key
        // tgt_opa absent it loads as 0.5.
        this.targetOpacity = PrefsStore.getFloat2("tgt_opa", 0.5f);
        this.highGif = PrefsStore.getBoolean2("high_gif", false);
        this.toolOnLeft = PrefsStore.getBoolean2("toolOnLeft", true);
        this.leftSettingViewMarginBottom = PrefsStore.getInt2("leftSettingViewMarginBottom", 0);
        this.doubleFingers = PrefsStore.getBoolean2("double_fingers", true);
        this.thirdFingers = PrefsStore.getBoolean2("third_fingers", true);
        this.autoCreateDraftDialog = PrefsStore.getBoolean2("auto_dialog_create_new_draft", false);
        this.gifPlayCount = PrefsStore.getInt2("gif_play_count", 1000);
        this.potExpandPixel = PrefsStore.getInt2("pot_expand_pixel", 1);
        this.potAntiAlias = PrefsStore.getBoolean2("pot_anti_alias", true);
        this.pixelPotExpandPixel = PrefsStore.getInt2("pixel_pot_expand_pixel", 1);
        this.pixelPotAntiAlias = PrefsStore.getBoolean2("pixel_pot_anti_alias", false);
        this.pixelPotTolerance = PrefsStore.getInt2("pixel_pot_tolerance2", 0);
        this.potTolerance = PrefsStore.getInt2("pot_tolerance2", 0);
        this.gradientFillExpandPixel = PrefsStore.getInt2("gradient_fill_expand_pixel", 1);
        this.gradientFillAntiAlias = PrefsStore.getBoolean2("gradient_fill_anti_alias", true);
        this.pixelGradientFillExpandPixel = PrefsStore.getInt2("pixel_gradient_fill_expand_pixel", -1);
        this.pixelGradientFillAntiAlias = PrefsStore.getBoolean2("pixel_gradient_fill_anti_alias", false);
        this.pixelGradientFillTolerance = PrefsStore.getInt2("pixel_gradient_fill_tolerance2", 16);
        this.gradientFillTolerance = PrefsStore.getInt2("gradient_fill_tolerance2", 16);
        this.gradientFillSampleAll = PrefsStore.getBoolean2("gradient_fill_sampler_all", false);
        this.lastBrushType = PrefsStore.getInt2("last_brush_type", 1);
        this.linearSample = PrefsStore.getBoolean2("linear_sample", true);
        this.showGridLine = PrefsStore.getBoolean2("show_grid_line", false);
        this.shapeStandard = PrefsStore.getBoolean2("shape_standard", false);
        this.magicStickExpandPixel = PrefsStore.getInt2("magic_stick_expand_pixel", 1);
        this.pixelMagicStickExpandPixel = PrefsStore.getInt2("pixel_magic_stick_expand_pixel", 0);
        this.pixelMagicStickTolerance = PrefsStore.getInt2("pixel_magic_stick_tolerance2", 16);
        this.magicStickTolerance = PrefsStore.getInt2("magic_stick_tolerance2", 16);
        this.magicStickSampleAll = PrefsStore.getBoolean2("magic_stick_sample_for_all", false);
        this.magicStickAntiAlias = PrefsStore.getBoolean2("magic_stick_anti_alias", true);
        this.pixelMagicStickAntiAlias = PrefsStore.getBoolean2("pixel_magic_stick_anti_alias", false);
        this.addPicNewLayer = PrefsStore.getBoolean2("addpic_newlayer", true);
        this.addWordsNewLayer = PrefsStore.getBoolean2("addwords_newlayer", true);
        this.selBrushScrollY = PrefsStore.getInt2("sel_brush_scrolly", 0);
        this.selEraserScrollY = PrefsStore.getInt2("sel_eraser_scrolly", 0);
        this.selSmearScrollY = PrefsStore.getInt2("sel_smear_scrolly", 0);
        this.selBrushOffsetY = PrefsStore.getInt2("sel_brush_offsety", 0);
        this.selEraserOffsetY = PrefsStore.getInt2("sel_eraser_offsety", 0);
        this.selSmearOffsetY = PrefsStore.getInt2("sel_smear_offsety", 0);
        this.showBrushCursor = PrefsStore.getBoolean2("show_brush_cursor", false);
        this.showEraserCursor = PrefsStore.getBoolean2("show_eraser_cursor", true);
        this.showBrushCursorType = PrefsStore.getInt2("show_brush_cursor_type2", 0);
        // The eraser cursor type falls back to 3, while the brush cursor type falls back to 0.
        this.showEraserCursorType = PrefsStore.getInt2("show_eraser_cursor_type2", 3);
        this.cursorStyle = PrefsStore.getInt2("cursor_style2", 1);
        this.paintAssist = PrefsStore.getBoolean2("paint_assist", true);
        this.hwPredict = PrefsStore.getBoolean2("hw_predict", false);
        // The old key is read first so its value, or 1 when it is absent, is ready as the default.
        // The new key's fallback of -100 serves as the marker. Example: with the old key holding 2
        // and the new key absent, dbclickPencilType becomes 2; with both absent, it becomes 1. A
        // -100 actually stored under the new key is also replaced.
        int defaultPencilType = PrefsStore.getInt2("dbclick_pencil_type", 1);
        this.dbclickPencilType = PrefsStore.getInt2("dbclick_pencil_type2", -100);
        // 新键未保存过时沿用旧键的值
        if (this.dbclickPencilType == -100) {
            this.dbclickPencilType = defaultPencilType;
        }

        this.d3StretchWhenRot = PrefsStore.getBoolean2("d3_stretch_when_rot", false);
        // For each sdk_* field the fallbacks here equal the constructor's values, so these fields
        // read the same with empty storage whether or not loadSettings has run.
        this.sdkOnionOpen = PrefsStore.getBoolean2("sdk_onion_open", false);
        this.sdkOnionMax = PrefsStore.getFloat2("sdk_onion_max", 1.0f);
        this.sdkOnionMin = PrefsStore.getFloat2("sdk_onion_min", 0.0f);
        this.sdkOnionCount = PrefsStore.getInt2("sdk_onion_count", 0);
        this.sdkBgVisible = PrefsStore.getBoolean2("sdk_bg_visible", false);
        this.sdkBgColor = PrefsStore.getInt2("sdk_bg_color", -1);
    }

    /**
     * Its key is gradient_fill_sampler_all, while the magic stick counterpart uses
     * magic_stick_sample_for_all. Each must match its read in loadSettings.
     */
    public void setGradientFillSampleAll(boolean gradientFillSampleAll) {
        this.gradientFillSampleAll = gradientFillSampleAll;
        PrefsStore.putBoolean2("gradient_fill_sampler_all", gradientFillSampleAll);
    }

    public boolean getOnlyPencil() {
        return this.onlyPencil;
    }

    public int getDoudongxiuzValue() {
        return this.doudongxiuzValue;
    }

    public boolean getGradientFillAntiAlias() {
        return this.gradientFillAntiAlias;
    }

    public void setPixelGradientFillTolerance(int pixelGradientFillTolerance) {
        this.pixelGradientFillTolerance = pixelGradientFillTolerance;
        PrefsStore.putInt2("pixel_gradient_fill_tolerance2", pixelGradientFillTolerance);
    }

    public boolean getAddPicNewLayer() {
        return this.addPicNewLayer;
    }

    public void setLinearSample(boolean linearSample) {
        this.linearSample = linearSample;
        PrefsStore.putBoolean2("linear_sample", linearSample);
    }

    public boolean getCanvasRotate() {
        return this.canvasRotate;
    }

    public int getDoudongxiuzType() {
        return this.doudongxiuzType;
    }

    public boolean getDoubleFingers() {
        return this.doubleFingers;
    }

    public void setPixelGradientFillExpandPixel(int pixelGradientFillExpandPixel) {
        this.pixelGradientFillExpandPixel = pixelGradientFillExpandPixel;
        PrefsStore.putInt2("pixel_gradient_fill_expand_pixel", pixelGradientFillExpandPixel);
    }

    public boolean getGradientFillSampleAll() {
        return this.gradientFillSampleAll;
    }

    public void setHwPredict(boolean hwPredict) {
        this.hwPredict = hwPredict;
        PrefsStore.putBoolean2("hw_predict", hwPredict);
    }

    public boolean getHwPredict() {
        return this.hwPredict;
    }

    /**
     * Returns 0 until loadSettings runs, because the constructor does not set gifPlayCount. With
     * its key absent, the loaded value is 1000.
     */
    public int getGifPlayCount() {
        return this.gifPlayCount;
    }

    public boolean getLongPressTakeColor() {
        return this.longPressTakeColor;
    }

    public void setPixelMagicStickExpandPixel(int pixelMagicStickExpandPixel) {
        this.pixelMagicStickExpandPixel = pixelMagicStickExpandPixel;
        PrefsStore.putInt2("pixel_magic_stick_expand_pixel", pixelMagicStickExpandPixel);
    }

    public boolean getLinearSample() {
        return this.linearSample;
    }

    /**
     * Part of the loaded state even though it is declared after the methods. It is set only by
     * loadSettings, from key tgt_opa.
     */
    public float targetOpacity;
    /**
     * Starts at 0 and takes its value, with fallback 1000, from gif_play_count in loadSettings.
     */
    public int gifPlayCount;

}
