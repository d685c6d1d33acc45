/*
 * Both ends of the Dart protocol share HsjMessageCodec, whose tags 128 to 132 carry the five data
 * classes as positional field lists. Each data class's toList and fromList must keep the same
 * field order, because the list index is the only thing tying a value to its field. Calls from
 * Dart are decoded and answered by the setup classes, while PaintApi sends calls the other way. A
 * successful reply is a one-entry list and a failure a three-entry list from wrapError, and
 * PaintApi.send applies that same size test to Dart's replies.
 */
package com.selbeza.flutter_hsj.native_binding;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The messages between the paint's Dart side and this plugin, pigeon-style: the data classes (each sent as its
 * fields' list under its own codec tag), the brush and eraser types, the host APIs Dart calls (HostApi for drafts,
 * HsjPainterApi for the open paint) and PaintApi, through which the plugin calls Dart.
 */
public final class ChannelResults {
  private ChannelResults() {
  }

  /** Dart's error reply: the exception's text, its class and its cause. */
  public static ArrayList<Object> wrapError(Throwable exception) {
    // Always exactly three entries, which is what lets a receiver tell it from a one-entry success
    // list.
    ArrayList<Object> errorList = new ArrayList<>(3);
    // Example: new IllegalStateException("no canvas") gives ["java.lang.IllegalStateException: no
    // canvas", "IllegalStateException", "Cause: null"]; a missing cause becomes the text "Cause:
    // null", never a null entry.
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add("Cause: " + exception.getCause());
    return errorList;
  }

  /** The brushes Dart picks by index. */
  public enum BrushType {
    /**
     * Because Dart picks by index, constant order matters: BALL is index 0 and BISTABLE index 6,
     * and adding or moving a constant shifts every index after it.
     */
    BALL,
    PIXEL,
    SOFT,
    CRAYON,
    HAIR,
    MARK,
    BISTABLE
  }

  /** The erasers Dart picks by index. */
  public enum EraserType {
    /**
     * The names overlap with BrushType but the indexes differ: BISTABLE is 3 here and 6 there, so
     * an index must be read against the right enum.
     */
    BALL,
    PIXEL,
    SOFT,
    BISTABLE
  }

  /**
   * Carries a draft's id, coverPath, type, name and borrow as one message under codec tag 128; any
   * field may be null, since nothing here checks them.
   */
  public static final class DraftInfo {
    private String id;
    private String coverPath;
    private Long type;
    private String name;
    private Boolean borrow;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getCoverPath() {
      return coverPath;
    }

    public void setCoverPath(String coverPath) {
      this.coverPath = coverPath;
    }

    public Long getType() {
      return type;
    }

    public void setType(Long type) {
      this.type = type;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Boolean getBorrow() {
      return borrow;
    }

    public void setBorrow(Boolean borrow) {
      this.borrow = borrow;
    }

    ArrayList<Object> toList() {
      // The index order here (0 id, 1 coverPath, 2 type, 3 name, 4 borrow) is the wire layout that
      // fromList reads back.
      return new ArrayList<>(Arrays.asList(id, coverPath, type, name, borrow));
    }

    /**
     * Rebuilds a draft by position. A list shorter than five entries throws
     * IndexOutOfBoundsException, and an entry of the wrong type throws ClassCastException.
     */
    static DraftInfo fromList(List<Object> list) {
      DraftInfo result = new DraftInfo();
      result.setId((String) list.get(0));
      result.setCoverPath((String) list.get(1));
      // The standard codec may decode a whole number as Integer or Long, so the value is read as
      // Number and widened: Integer 3 becomes 3L, and null stays null.
      Object type = list.get(2);
      result.setType(type == null ? null : ((Number) type).longValue());
      result.setName((String) list.get(3));
      result.setBorrow((Boolean) list.get(4));
      return result;
    }
  }

  /**
   * Carries a layer's id, name, active, visible and lockAlpha flags and thumbPath under codec tag
   * 129; copyLayer2, addLayer2 and listLayers return it.
   */
  public static final class LayerMessage {
    private String id;
    private String name;
    private Boolean active;
    private Boolean visible;
    private Boolean lockAlpha;
    private String thumbPath;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Boolean getActive() {
      return active;
    }

    public void setActive(Boolean active) {
      this.active = active;
    }

    public Boolean getVisible() {
      return visible;
    }

    public void setVisible(Boolean visible) {
      this.visible = visible;
    }

    public Boolean getLockAlpha() {
      return lockAlpha;
    }

    public void setLockAlpha(Boolean lockAlpha) {
      this.lockAlpha = lockAlpha;
    }

    public String getThumbPath() {
      return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
      this.thumbPath = thumbPath;
    }

    ArrayList<Object> toList() {
      // Six entries in the fixed order that fromList reads back by index 0 to 5.
      return new ArrayList<>(Arrays.asList(id, name, active, visible, lockAlpha, thumbPath));
    }

    /**
     * The Boolean casts let a null pass through unchanged, since nothing is unboxed here.
     */
    static LayerMessage fromList(List<Object> list) {
      LayerMessage result = new LayerMessage();
      result.setId((String) list.get(0));
      result.setName((String) list.get(1));
      result.setActive((Boolean) list.get(2));
      result.setVisible((Boolean) list.get(3));
      result.setLockAlpha((Boolean) list.get(4));
      result.setThumbPath((String) list.get(5));
      return result;
    }
  }

  /**
   * Returned by the frame calls addFrame2, copyFrame2 and listFrames. Its four-entry list matches
   * SectionMessage's exactly, so only codec tag 130 versus 131 tells the two apart on the wire.
   */
  public static final class Entry {
    private String id;
    private String name;
    private Boolean active;
    private String thumbPath;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Boolean getActive() {
      return active;
    }

    public void setActive(Boolean active) {
      this.active = active;
    }

    public String getThumbPath() {
      return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
      this.thumbPath = thumbPath;
    }

    ArrayList<Object> toList() {
      // Same order as SectionMessage.toList: id, name, active, thumbPath.
      return new ArrayList<>(Arrays.asList(id, name, active, thumbPath));
    }

    static Entry fromList(List<Object> list) {
      Entry result = new Entry();
      result.setId((String) list.get(0));
      result.setName((String) list.get(1));
      result.setActive((Boolean) list.get(2));
      result.setThumbPath((String) list.get(3));
      return result;
    }
  }

  /**
   * Returned by listSections. Its layout matches Entry's, so changing one layout without the other
   * is possible only because the tags keep them apart.
   */
  public static final class SectionMessage {
    private String id;
    private String name;
    private Boolean active;
    private String thumbPath;

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public Boolean getActive() {
      return active;
    }

    public void setActive(Boolean active) {
      this.active = active;
    }

    public String getThumbPath() {
      return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
      this.thumbPath = thumbPath;
    }

    ArrayList<Object> toList() {
      return new ArrayList<>(Arrays.asList(id, name, active, thumbPath));
    }

    static SectionMessage fromList(List<Object> list) {
      SectionMessage result = new SectionMessage();
      result.setId((String) list.get(0));
      result.setName((String) list.get(1));
      result.setActive((Boolean) list.get(2));
      result.setThumbPath((String) list.get(3));
      return result;
    }
  }

  /**
   * The three values getPaintPot returns, the same ones set one by one by setPaintPotTolerance,
   * setPaintPotAntiAlias and setPaintPotExpand; sent under codec tag 132.
   */
  public static final class PaintPotMessage {
    private Long tolerance;
    private Boolean antiAlias;
    private Long expandPixel;

    public Long getTolerance() {
      return tolerance;
    }

    public void setTolerance(Long tolerance) {
      this.tolerance = tolerance;
    }

    public Boolean getAntiAlias() {
      return antiAlias;
    }

    public void setAntiAlias(Boolean antiAlias) {
      this.antiAlias = antiAlias;
    }

    public Long getExpandPixel() {
      return expandPixel;
    }

    public void setExpandPixel(Long expandPixel) {
      this.expandPixel = expandPixel;
    }

    ArrayList<Object> toList() {
      return new ArrayList<>(Arrays.asList(tolerance, antiAlias, expandPixel));
    }

    static PaintPotMessage fromList(List<Object> list) {
      PaintPotMessage result = new PaintPotMessage();
      // Both whole-number fields go through Number for the same Integer-or-Long reason as
      // DraftInfo.type; a null in either position stays null.
      Object tolerance = list.get(0);
      result.setTolerance(tolerance == null ? null : ((Number) tolerance).longValue());
      result.setAntiAlias((Boolean) list.get(1));
      Object expandPixel = list.get(2);
      result.setExpandPixel(expandPixel == null ? null : ((Number) expandPixel).longValue());
      return result;
    }
  }

  /**
   * A reply that carries a value. A channel reply can be sent only once, so an implementation
   * should call exactly one of these, one time.
   */
  public interface ResultCallback<T> {
    void success(T result);

    void error(Throwable error);
  }

  /** A reply with no value; implementers handle a failure under either name. */
  public interface VoidCallback {
    void success();

    /**
     * error only forwards to onError, whose default body is empty, so an implementation that
     * overrides neither drops the failure without a trace.
     */
    default void error(Throwable error) {
      onError(error);
    }

    default void onError(Throwable error) {
    }
  }

  /**
   * Extends the standard codec with the five data classes. Its private constructor leaves the
   * single INSTANCE, which both the incoming channels and PaintApi use.
   */
  public static final class HsjMessageCodec extends StandardMessageCodec {
    public static final HsjMessageCodec INSTANCE = new HsjMessageCodec();

    private HsjMessageCodec() {
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object readValueOfType(byte type, ByteBuffer buffer) {
      // (byte) 128 is -128, the same bit pattern that stream.write(128) puts on the wire, so each
      // case matches the tag writeValue emits. readValue then decodes the field list that follows,
      // and fromList maps it by position.
      switch (type) {
        case (byte) 128:
          return DraftInfo.fromList((List<Object>) readValue(buffer));
        case (byte) 129:
          return LayerMessage.fromList((List<Object>) readValue(buffer));
        case (byte) 130:
          return Entry.fromList((List<Object>) readValue(buffer));
        case (byte) 131:
          return SectionMessage.fromList((List<Object>) readValue(buffer));
        case (byte) 132:
          return PaintPotMessage.fromList((List<Object>) readValue(buffer));
        default:
          // Any other tag falls to the standard decoding of built-in types such as lists, strings
          // and numbers.
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(ByteArrayOutputStream stream, Object value) {
      // Each data class writes its tag byte, then hands its toList back to writeValue, so its
      // fields go out as an ordinary list. For example, an Entry becomes byte 130 followed by a
      // four-item list.
      if (value instanceof DraftInfo) {
        stream.write(128);
        writeValue(stream, ((DraftInfo) value).toList());
      } else if (value instanceof LayerMessage) {
        stream.write(129);
        writeValue(stream, ((LayerMessage) value).toList());
      } else if (value instanceof Entry) {
        stream.write(130);
        writeValue(stream, ((Entry) value).toList());
      } else if (value instanceof SectionMessage) {
        stream.write(131);
        writeValue(stream, ((SectionMessage) value).toList());
      } else if (value instanceof PaintPotMessage) {
        stream.write(132);
        writeValue(stream, ((PaintPotMessage) value).toList());
      } else {
        // Everything else takes the standard encoding, including the lists and values inside a
        // data class.
        super.writeValue(stream, value);
      }
    }
  }

  /** The drafts API Dart calls (channels "dev.flutter.pigeon.flutter_hsj.HsjService.<method>"). */
  public interface HostApi {
    /**
     * Every method answers through its callback rather than a return value, so an implementation
     * may reply after the method has returned.
     */
    void getDraftsSize(ResultCallback<Long> result);
    void setDraftName(String draftId, String name, ResultCallback<Boolean> result);
    void initHsj(String drafts, Long cacheSize, ResultCallback<Boolean> result);
    void createDraft(Long type, Long canvasWidth, Long canvasHeight, Long layerCount, ResultCallback<DraftInfo> result);
    void deleteDraft(String draftId, ResultCallback<Boolean> result);
    void getDraft(String draftId, ResultCallback<DraftInfo> result);
    void getAllDrafts(ResultCallback<List<DraftInfo>> result);
    void createImageDraft(Long type, List<String> originImages, Boolean isBorrow, ResultCallback<DraftInfo> result);
    void getDraftFolderPath(String draftId, ResultCallback<String> result);
    void getFolderPath(String path, Long type, ResultCallback<String> result);
    void getLogPath(ResultCallback<String> result);
    void clearDrafts(ResultCallback<Boolean> result);
  }

  /** The open paint's API Dart calls (channels "dev.flutter.pigeon.flutter_hsj.HsjPainter.<method>"). */
  public interface HsjPainterApi {
    /**
     * Each method is bound by HsjPainterSetup.setUp to a channel of the same name, so renaming one
     * means changing the matching channel string there and on the Dart side too.
     */
    void importImage(String path, Boolean borrow, VoidCallback result);
    void cancelImportImage(VoidCallback result);
    void submitImportImage(VoidCallback result);
    void setCurrentColor(Long a, Long r, Long g, Long b, VoidCallback result);
    void exportFrameImages(ResultCallback<List<String>> result);
    void exportCanvasImages(ResultCallback<List<String>> result);
    void clearCache(VoidCallback result);
    void ignoreEvent(Long xuid, VoidCallback result);
    void setAntiAliasing(Boolean open, VoidCallback result);
    void getShakeFix(ResultCallback<Double> result);
    void setShakeFix(Double level, VoidCallback result);
    void useColorPicker(VoidCallback result);
    void setPaintPotTolerance(Long level, VoidCallback result);
    void setPaintPotAntiAlias(Boolean open, VoidCallback result);
    void setPaintPotExpand(Long pixel, VoidCallback result);
    void getPaintPot(ResultCallback<PaintPotMessage> result);
    void setSelectTolerance(Long level, VoidCallback result);
    void setSelectBrushThickness(Long thickness, VoidCallback result);
    void clearSelectArea(VoidCallback result);
    void flipSelection(Long direction, VoidCallback result);
    void addMask(String ref, Double alpha, VoidCallback result);
    void clearMask(VoidCallback result);
    void exportFrameImagesList(ResultCallback<List<String>> result);
    void exportSectionImages(ResultCallback<List<String>> result);
    void setCanvasRotatable(Boolean b, VoidCallback result);
    void isCanvasRotatable(ResultCallback<Boolean> result);
    void useLeafBrush(VoidCallback result);
    void setThickness(Double level, VoidCallback result);
    void setBrushOpacity(Double level, VoidCallback result);
    void redo(VoidCallback result);
    void undo(VoidCallback result);
    void canRedo(ResultCallback<Boolean> result);
    void canUndo(ResultCallback<Boolean> result);
    void submitSelection(VoidCallback result);
    void useSelectArea(Long eraserTypeIndex, VoidCallback result);
    void pasteSelection(VoidCallback result);
    void setBrushType(Long eraserTypeIndex, VoidCallback result);
    void setEraserType(Long eraserTypeIndex, VoidCallback result);
    void setTool(Long tool, VoidCallback result);
    void setBackgroundColorEnabled(Boolean enable, VoidCallback result);
    void isBgVisible(ResultCallback<Boolean> result);
    void setOnionSkin(Long count, VoidCallback result);
    void getOnionCount(ResultCallback<Long> result);
    void setLayerLockAlpha(String layerId, Boolean locked, VoidCallback result);
    void isLayerAlphaLocked(String layerId, ResultCallback<Boolean> result);
    void setLayerAlpha(String layerId, Double alpha, Boolean inter, VoidCallback result);
    void getLayerAlpha(String layerId, ResultCallback<Double> result);
    void setLayerVisible(String layerId, Boolean visible, VoidCallback result);
    void activateLayer(String layerId, VoidCallback result);
    void mergeLayerDown2(String layerId, VoidCallback result);
    void moveLayer2(String layerId, Long targetIndex, VoidCallback result);
    void copyLayer2(String layerId, ResultCallback<LayerMessage> result);
    void renameLayer(String layerId, String name, VoidCallback result);
    void removeLayer2(String layerId, ResultCallback<Boolean> result);
    void addLayer2(String name, ResultCallback<LayerMessage> result);
    void listLayers(ResultCallback<List<LayerMessage>> result);
    void listSections(ResultCallback<List<SectionMessage>> result);
    void activateSection(String id, VoidCallback result);
    void moveFrame2(String frameId, Long targetIndex, VoidCallback result);
    void copyFrame2(String frameId, ResultCallback<Entry> result);
    void removeFrame2(String frameId, ResultCallback<Boolean> result);
    void addFrame2(ResultCallback<Entry> result);
    void listFrames(ResultCallback<List<Entry>> result);
    void activateFrame(String frameId, VoidCallback result);
    void saveFrameThumb(String frameId, VoidCallback result);
    void isAntiAliasing(ResultCallback<Boolean> result);
    void setAssistLineVisible(Boolean visible, VoidCallback result);
    void discardChanges(String resultId, ResultCallback<Boolean> result);
    void needsSave(ResultCallback<Boolean> result);
    void saveCanvas(ResultCallback<Boolean> result);
    void playPreview(Long fpms, VoidCallback result);
    void stopPreview(VoidCallback result);
  }

  /** Calls from the plugin to Dart (channels "dev.flutter.pigeon.flutter_hsj.PaintApi.<method>"). */
  public static final class PaintApi {
    /**
     * Each call builds a fresh channel on this messenger, so the object keeps no per-call state
     * and one instance serves every method.
     */
    private final BinaryMessenger binaryMessenger;

    public PaintApi(BinaryMessenger binaryMessenger) {
      this.binaryMessenger = binaryMessenger;
    }

    public void reportError(Long code, VoidCallback callback) {
      // Arguments travel as a positional list in the order the Dart handler reads them, here
      // [code].
      send("reportError", Arrays.<Object>asList(code), callback);
    }

    public void hideColorPicker(VoidCallback callback) {
      // A call with no arguments still sends an empty list rather than null.
      send("hideColorPicker", Arrays.<Object>asList(), callback);
    }

    public void showColorPicker(Double x, Double y, Long color, VoidCallback callback) {
      // Sent as [x, y, color]; pickerColorChanged below uses the same three-entry layout.
      send("showColorPicker", Arrays.<Object>asList(x, y, color), callback);
    }

    public void pickerColorChanged(Double x, Double y, Long color, VoidCallback callback) {
      send("pickerColorChanged", Arrays.<Object>asList(x, y, color), callback);
    }

    public void beginSave(VoidCallback callback) {
      send("beginSave", Arrays.<Object>asList(), callback);
    }

    public void saveResult(Boolean success, VoidCallback callback) {
      send("saveResult", Arrays.<Object>asList(success), callback);
    }

    public void imageImportResult(Boolean success, VoidCallback callback) {
      send("imageImportResult", Arrays.<Object>asList(success), callback);
    }

    public void paintAvailable(Boolean canRedo, Boolean canUndo, VoidCallback callback) {
      // Sent as [canRedo, canUndo], the same order redoUndoChanged uses.
      send("paintAvailable", Arrays.<Object>asList(canRedo, canUndo), callback);
    }

    public void redoUndoChanged(Boolean canRedo, Boolean canUndo, VoidCallback callback) {
      send("redoUndoChanged", Arrays.<Object>asList(canRedo, canUndo), callback);
    }

    public void selectAreaResult(Boolean success, VoidCallback callback) {
      send("selectAreaResult", Arrays.<Object>asList(success), callback);
    }

    @SuppressWarnings("unchecked")
    private void send(String method, List<Object> args, VoidCallback callback) {
      // Using the same codec as the incoming channels means any data class in args is encoded
      // under its tag.
      MessageCodec<Object> codec = HsjMessageCodec.INSTANCE;
      new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.flutter_hsj.PaintApi." + method, codec)
          .send(new ArrayList<>(args), reply -> {
            // A reply list with more than one entry is read as an error, matching wrapError's
            // three-entry form, and its first two entries make the message: ["E1", "bad args",
            // null] gives "E1: bad args". A one-entry or empty list, a non-list or a null reply
            // all end in success.
            if (reply instanceof List && ((List<Object>) reply).size() > 1) {
              List<Object> error = (List<Object>) reply;
              callback.error(new IllegalStateException(error.get(0) + ": " + error.get(1)));
            } else {
              callback.success();
            }
          });
    }
  }
}
