/*
 * Carries messages both ways between the Android host and Flutter over named channels. Eleven data
 * classes each flatten into a positional list with toList and rebuild from one with fromList. Two
 * codecs put a one-byte type tag in front of those lists so the other side knows which class to
 * rebuild. CrossBackHostApi declares the calls Flutter can make into the host. CrossBackApi sends
 * calls from the host to Flutter and turns each reply into a success or error on a Result
 * callback. Errors travel as three-element lists of code, message and details, built by wrapError
 * and read back in the reply handlers.
 */
package com.selbeza.creator;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Generated class from Pigeon. */
public class ChannelMessages {

  /**
   * Builds the error that CrossBackApi reply handlers pass to the callback when the reply is not a
   * list, for example a null reply. The channel name goes into the message so the log shows which
   * call failed.
   */
  @NonNull
  protected static FlutterError createConnectionError(@NonNull String channelName) {
    // Uses the fixed code "channel-error" and an empty string as details, so this error never
    // carries a payload.
    return new FlutterError(
        "channel-error", "Unable to establish connection on channel: " + channelName + ".", "");
  }

  /**
   * Error class for passing custom error details to Flutter via a thrown PlatformException.
   *
   * @see <a
   *     href="https://api.flutter.dev/flutter/services/PlatformException-class.html">PlatformException</a>
   */
  public static class FlutterError extends RuntimeException {

    /** The error code. */
    public final String code;

    /** The error details. Must be a datatype supported by the api codec. */
    public final Object details;

    /**
     * Keeps code and details in public final fields and hands message to RuntimeException, so all
     * three are fixed once the error is built.
     */
    public FlutterError(@NonNull String code, @Nullable String message, @Nullable Object details) {
      // Passing message to the superclass lets wrapError read it back through getMessage instead
      // of through a separate field.
      super(message);
      this.code = code;
      this.details = details;
    }
  }

  /**
   * Flattens any Throwable into the three-slot list [code, message, details], the same layout the
   * CrossBackApi reply handlers read at indices 0, 1 and 2.
   */
  @NonNull
  protected static ArrayList<Object> wrapError(@NonNull Throwable exception) {
    // Capacity 3 matches the three slots filled on either branch below.
    ArrayList<Object> errorList = new ArrayList<>(3);
    // A FlutterError already carries a chosen code and details, so those fields are copied as they
    // are and nothing is derived from the exception.
    if (exception instanceof ChannelMessages.FlutterError) {
      ChannelMessages.FlutterError error = (ChannelMessages.FlutterError) exception;
      errorList.add(error.code);
      errorList.add(error.getMessage());
      errorList.add(error.details);
    } else {
      // Any other exception has no code of its own, so the slots are filled from the exception
      // itself. For new IllegalStateException("bad") the list becomes
      // ["java.lang.IllegalStateException: bad", "IllegalStateException", "Cause: null,
      // Stacktrace: ..."], with the full stack text after the cause.
      errorList.add(exception.toString());
      // getSimpleName drops the package, so two exception classes with the same simple name in
      // different packages produce the same string in this slot.
      errorList.add(exception.getClass().getSimpleName());
      // The cause is joined with the string operator, so a missing cause prints as the word null
      // and not as an empty value.
      errorList.add(
          "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    }
    // The caller owns the returned list. No copy is kept here.
    return errorList;
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface CrossBackHostApi {

    /**
     * Calls that take a Result finish by calling success or error on it, and may do so later.
     * Calls that return a value directly or return void finish when the method returns.
     */
    void loadPreferences(@NonNull String provider, @NonNull Result<Preferences> result);

    @NonNull
    String getAppName(@NonNull String appId);

    @NonNull
    String getAppPath(@NonNull String appId);

    /**
     * Takes a ShareParams, one of the classes HostApiCodec knows, so the argument arrives already
     * rebuilt from its tagged list.
     */
    void share(@NonNull ShareParams sp, @NonNull Result<Boolean> result);

    void fetchLabel(@NonNull String reg, @NonNull Result<TimedLabel> result);

    void fetchLabelFor(
        @NonNull String label, @NonNull String value, @NonNull Result<TimedLabel> result);

    /**
     * With Result<Void> the only success value possible is null. The call is complete once success
     * or error is invoked.
     */
    void setEnabled(@NonNull Boolean enabled, @NonNull Result<Void> result);

    void fetchLabelByKey(@NonNull String key, @NonNull Result<TimedLabel> result);

    void log(@NonNull String message);

    /**
     * The values in the map must be types the codec can write, meaning the standard codec types
     * plus the data classes HostApiCodec tags.
     */
    void reportEvent(@NonNull String type, @NonNull Map<String, Object> values);

    void getCurrentLabel(@NonNull Result<TimedLabel> result);

    /**
     * The timestamp is a boxed Long. A small number sent from Flutter may decode as Integer, which
     * the data classes widen in their fromList methods.
     */
    void fetchLabelAt(
        @NonNull String key, @NonNull Long timestamp, @NonNull Result<TimedLabel> result);

    void getToken(@NonNull Result<String> result);

    @NonNull
    String getVersion();

    void reset();

    void isReady(@NonNull Result<Boolean> result);

    void fetchLabelBetween(
        @NonNull String start, @NonNull String end, @NonNull Result<TimedLabel> result);

    void fetchRange(@NonNull Result<Range> result);

    void clearCache();

    void sendMessage(@NonNull ShareMessage msg, @NonNull Result<Boolean> result);

    void getLabelList(@NonNull Result<TimedLabel> result);

    @NonNull
    String hashValue(@NonNull String input);

    /**
     * Takes three plain values and no Result, so it completes when it returns and reports nothing
     * back.
     */
    void updateRecord(@NonNull Long label, @NonNull Boolean allow, @NonNull String hash);

    /**
     * FeatureFlags reaches this method as an object, with its three nullable Booleans restored by
     * FeatureFlags.fromList.
     */
    void applyFlags(@NonNull FeatureFlags flags);

    void fetchLabelByName(@NonNull String name, @NonNull Result<TimedLabel> result);

    void setTracking(@NonNull Boolean track);

    void loadDefaultLabel(@NonNull Result<TimedLabel> result);

    void setPair(@NonNull String key, @NonNull String value);

    void putString(@NonNull String key, @NonNull String value);

    void loadLabel(@NonNull Result<TimedLabel> result);

    void getLatestLabel(@NonNull Result<TimedLabel> result);

    void fetchLabelById(@NonNull String key, @NonNull Result<TimedLabel> result);

    void getDeviceId(@NonNull Result<String> result);

    void scheduleNotification(
        @NonNull String message,
        @NonNull String action,
        @NonNull Long delay,
        @NonNull Result<Void> result);

    void recordCrash(
        @NonNull String path,
        @NonNull String label,
        @NonNull Long timestamp,
        @NonNull String device,
        @NonNull String model,
        @NonNull Result<Void> result);

    void checkPermission(@NonNull String key, @NonNull Result<Boolean> result);

    void loadStatus(@NonNull Result<TimedLabel> result);

    /**
     * Sends a map and receives a TimedLabel, which HostApiCodec writes under its own type tag.
     */
    void uploadMetadata(@NonNull Map<String, Object> rc, @NonNull Result<TimedLabel> result);

    void setPreference(@NonNull String provider, @NonNull String data);

    void refreshLabel(@NonNull Result<TimedLabel> result);

    void deleteKey(@NonNull String key);

    void setMetadata(@NonNull Map<String, Object> rc);

    void queryLabel(
        @NonNull String label, @NonNull String reg, @NonNull Result<TimedLabel> result);

    void isSupported(@NonNull Result<Boolean> result);

    void isPermitted(@NonNull String perm, @NonNull Result<Boolean> result);

    void removeKey(@NonNull String key);

    @NonNull
    String readString(@NonNull String key);

    void queryRange(
        @NonNull String label, @NonNull String reg, @NonNull Result<TimedLabel> result);

    /**
     * Payload holds a nested KeyValue. The codec does not tag that nested value; Payload rebuilds
     * it from a plain list.
     */
    void sendPayload(@NonNull Payload payload);

    void fetchLabelAtTime(
        @NonNull String key, @NonNull Long timestamp, @NonNull Result<TimedLabel> result);

    /**
     * ShareRequest carries a Platform, which crosses the channel as its integer code.
     */
    void shareRequest(@NonNull ShareRequest request, @NonNull Result<Boolean> result);

    void saveString(@NonNull String key, @NonNull String value);

    void fetchLabelFromTime(
        @NonNull String name, @NonNull Long start, @NonNull Result<TimedLabel> result);

    void clearAll();

    void isLoggedIn(@NonNull Result<Boolean> result);

    /**
     * Four inputs, three strings and the callback. Whatever the strings may contain is left to the
     * implementer.
     */
    void queryLabelWith(
        @NonNull String label,
        @NonNull String reg,
        @NonNull String values,
        @NonNull Result<TimedLabel> result);

    /**
     * The id is a Long, and the returned GameInfo goes back through HostApiCodec under its own
     * tag.
     */
    void getGameInfo(@NonNull Long id, @NonNull Result<GameInfo> result);
  }

  /**
   * Each constant's code equals its position in the declaration (0 to 3). Any decoder that turns a
   * code back into a constant by indexing values() depends on that match.
   */
  public enum LoginProvider {
    GOOGLE(0),
    FACEBOOK(1),
    TIKTOK(2),
    APPLE(3);

    /**
     * This is the number written to the wire in place of the constant.
     */
    final int code;

    LoginProvider(int code) {
      this.code = code;
    }
  }

  /**
   * The twenty-one constants carry codes 0 to 20 in declaration order. FireEvent.fromList decodes
   * by indexing values() with the code, so inserting or reordering constants without renumbering
   * would map received codes to the wrong event.
   */
  public enum EventType {
    FIRE_IMAGE(0),
    FIRE_REFRESH(1),
    FIRE_SCREENSHOT(2),
    FIRE_PLAY_HISTORY(3),
    FIRE_ERROR(4),
    FIRE_EDIT_GAME_HISTORY(5),
    FIRE_ERROR_PARTICULAR(6),
    FIRE_COCOS_READY(7),
    FIRE_PUBLISH_GAME(8),
    FIRE_SHARE_ROOM(9),
    FIRE_SHARE_GAME(10),
    FIRE_OPEN_PHOTO_ALBUM(11),
    FIRE_SCREEN_VIDEO(12),
    FIRE_EDIT_BGM(13),
    FIRE_BUG_REPORT(14),
    FIRE_CRASH(15),
    FIRE_AVATAR(16),
    FIRE_ANIMATION(17),
    FIRE_RESTORE_IMAGE(18),
    FIRE_RESTORE_AVATAR(19),
    FIRE_RESTORE_ANIMATION(20);

    /**
     * FireEvent.toList writes this value, and FireEvent.fromList uses it as an index into
     * values().
     */
    final int code;

    EventType(int code) {
      this.code = code;
    }
  }

  /**
   * The twelve constants carry codes 0 to 11 in order. ShareRequest, ShareParams and ShareMessage
   * decode a received code with values()[code], so the code and the position must stay equal.
   */
  public enum Platform {
    WECHAT(0),
    WECHAT_MOMENT(1),
    QQ(2),
    Q_ZONE(3),
    DISCORD(4),
    TWITTER(5),
    DOUYIN(6),
    BILIBILI(7),
    TIKTOK(8),
    YOUTUBE(9),
    INBOX(10),
    WEIBO(11);

    /**
     * A code outside 0 to 11 arriving from the other side makes the values() lookup throw
     * ArrayIndexOutOfBoundsException during decoding.
     */
    final int code;

    Platform(int code) {
      this.code = code;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class Preferences {
    /**
     * Every field is nullable, so a Preferences built with no setters called encodes as [null,
     * null, null].
     */
    @Nullable
    private Boolean enabled;

    public @Nullable Boolean getEnabled() {
      return enabled;
    }

    public void setEnabled(@Nullable Boolean setterArg) {
      this.enabled = setterArg;
    }

    @Nullable
    private String label;

    public @Nullable String getLabel() {
      return label;
    }

    public void setLabel(@Nullable String setterArg) {
      this.label = setterArg;
    }

    @Nullable
    private Long timestamp;

    public @Nullable Long getTimestamp() {
      return timestamp;
    }

    public void setTimestamp(@Nullable Long setterArg) {
      this.timestamp = setterArg;
    }

    /**
     * Holds its own copies of the three fields until build. The builder can be reused, and each
     * build makes a new Preferences.
     */
    public static final class PreferencesBuilder {
      @Nullable
      private Boolean enabled;

      public @NonNull PreferencesBuilder withEnabled(@Nullable Boolean setterArg) {
        this.enabled = setterArg;
        return this;
      }

      @Nullable
      private String label;

      public @NonNull PreferencesBuilder withLabel(@Nullable String setterArg) {
        this.label = setterArg;
        return this;
      }

      @Nullable
      private Long timestamp;

      public @NonNull PreferencesBuilder withTimestamp(@Nullable Long setterArg) {
        this.timestamp = setterArg;
        return this;
      }

      /**
       * Copies the builder's current values, so later builder calls do not change a Preferences
       * already built.
       */
      public @NonNull Preferences build() {
        Preferences pigeonReturn = new Preferences();
        pigeonReturn.setEnabled(enabled);
        pigeonReturn.setLabel(label);
        pigeonReturn.setTimestamp(timestamp);
        return pigeonReturn;
      }
    }

    /**
     * The slot order (enabled, label, timestamp) is the wire layout. fromList reads the same
     * indices, so reordering either method alone breaks decoding.
     */
    @NonNull
    ArrayList<Object> toList() {
      // Capacity 3 matches the three fields.
      ArrayList<Object> toListResult = new ArrayList<>(3);
      toListResult.add(enabled);
      toListResult.add(label);
      toListResult.add(timestamp);
      return toListResult;
    }

    /**
     * Expects at least three elements. A shorter list throws IndexOutOfBoundsException, and a
     * value of the wrong type throws ClassCastException at its cast.
     */
    static @NonNull Preferences fromList(@NonNull ArrayList<Object> list) {
      Preferences pigeonResult = new Preferences();
      Object enabled = list.get(0);
      pigeonResult.setEnabled((Boolean) enabled);
      Object label = list.get(1);
      pigeonResult.setLabel((String) label);
      Object timestamp = list.get(2);
      // The standard codec can decode a small integer as Integer, so both boxed types are
      // accepted. Under Java's conditional rules both sides unbox to long, so an Integer 42 is
      // stored as Long 42. A null skips the cast entirely.
      pigeonResult.setTimestamp(
          (timestamp == null)
              ? null
              : ((timestamp instanceof Integer) ? (Integer) timestamp : (Long) timestamp));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class Range {
    /**
     * Both bounds are nullable Longs, and nothing here checks that start comes before end.
     */
    @Nullable private Long start;

    public @Nullable Long getStart() {
      return start;
    }

    public void setStart(@Nullable Long setterArg) {
      this.start = setterArg;
    }

    @Nullable private Long end;

    public @Nullable Long getEnd() {
      return end;
    }

    public void setEnd(@Nullable Long setterArg) {
      this.end = setterArg;
    }

    /**
     * Same builder pattern as the other data classes: fields are held until build copies them into
     * a new Range.
     */
    public static final class RangeBuilder {
      private @Nullable Long start;

      @NonNull
      public RangeBuilder withStart(@Nullable Long setterArg) {
        this.start = setterArg;
        return this;
      }

      private @Nullable Long end;

      @NonNull
      public RangeBuilder withEnd(@Nullable Long setterArg) {
        this.end = setterArg;
        return this;
      }

      @NonNull
      public Range build() {
        Range pigeonReturn = new Range();
        pigeonReturn.setStart(start);
        pigeonReturn.setEnd(end);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Two slots, start at index 0 and end at index 1.
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(start);
      toListResult.add(end);
      return toListResult;
    }

    /**
     * Reads index 0 as start and index 1 as end, each allowed to be null, Integer or Long.
     */
    static @NonNull Range fromList(@NonNull ArrayList<Object> list) {
      Range pigeonResult = new Range();
      Object start = list.get(0);
      // An Integer 7 becomes Long 7 by numeric promotion in the conditional. A null stays null.
      pigeonResult.setStart(
          (start == null)
              ? null
              : ((start instanceof Integer) ? (Integer) start : (Long) start));
      Object end = list.get(1);
      // Same widening as for start. A Long value passes through unchanged.
      pigeonResult.setEnd((end == null) ? null : ((end instanceof Integer) ? (Integer) end : (Long) end));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ShareRequest {
    /**
     * The four string fields cross the channel as they are. The platform field crosses as its
     * integer code.
     */
    @Nullable
    private String title;

    public @Nullable String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable
    private String text;

    public @Nullable String getText() {
      return text;
    }

    public void setText(@Nullable String setterArg) {
      this.text = setterArg;
    }

    @Nullable
    private String imageUrl;

    public @Nullable String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(@Nullable String setterArg) {
      this.imageUrl = setterArg;
    }

    @Nullable
    private String link;

    public @Nullable String getLink() {
      return link;
    }

    public void setLink(@Nullable String setterArg) {
      this.link = setterArg;
    }

    @Nullable
    private Platform platform;

    public @Nullable Platform getPlatform() {
      return platform;
    }

    public void setPlatform(@Nullable Platform setterArg) {
      this.platform = setterArg;
    }

    /**
     * Collects the five fields and copies them into a new ShareRequest on each build.
     */
    public static final class ShareRequestBuilder {
      private @Nullable String title;

      public @NonNull ShareRequestBuilder withTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }

      private @Nullable String text;

      public @NonNull ShareRequestBuilder withText(@Nullable String setterArg) {
        this.text = setterArg;
        return this;
      }

      private @Nullable String imageUrl;

      public @NonNull ShareRequestBuilder withImageUrl(@Nullable String setterArg) {
        this.imageUrl = setterArg;
        return this;
      }

      private @Nullable String link;

      public @NonNull ShareRequestBuilder withLink(@Nullable String setterArg) {
        this.link = setterArg;
        return this;
      }

      private @Nullable Platform platform;

      public @NonNull ShareRequestBuilder withPlatform(@Nullable Platform setterArg) {
        this.platform = setterArg;
        return this;
      }

      public @NonNull ShareRequest build() {
        ShareRequest pigeonReturn = new ShareRequest();
        pigeonReturn.setTitle(title);
        pigeonReturn.setText(text);
        pigeonReturn.setImageUrl(imageUrl);
        pigeonReturn.setLink(link);
        pigeonReturn.setPlatform(platform);
        return pigeonReturn;
      }
    }

    /**
     * Builds five slots in order: title, text, imageUrl, link, platform code.
     */
    @NonNull
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(5);
      toListResult.add(title);
      toListResult.add(text);
      toListResult.add(imageUrl);
      toListResult.add(link);
      // The enum is sent as code, not as a name. For example, Platform.YOUTUBE goes out as 9.
      toListResult.add((platform == null) ? null : platform.code);
      return toListResult;
    }

    /**
     * Reads the same five indices that toList writes. Slot 4 must hold an integer code or null.
     */
    static @NonNull ShareRequest fromList(@NonNull ArrayList<Object> list) {
      ShareRequest pigeonResult = new ShareRequest();
      Object title = list.get(0);
      pigeonResult.setTitle((String) title);
      Object text = list.get(1);
      pigeonResult.setText((String) text);
      Object imageUrl = list.get(2);
      pigeonResult.setImageUrl((String) imageUrl);
      Object link = list.get(3);
      pigeonResult.setLink((String) link);
      Object platform = list.get(4);
      pigeonResult.setPlatform(
          (platform == null) ? null : Platform.values()[(int) platform]);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class TimedLabel {
    /**
     * Pairs a nullable Long time with a nullable label. Many CrossBackHostApi callbacks return
     * this type.
     */
    @Nullable
    private Long time;

    public @Nullable Long getTime() {
      return time;
    }

    public void setTime(@Nullable Long setterArg) {
      this.time = setterArg;
    }

    @Nullable private String label;

    public @Nullable String getLabel() {
      return label;
    }

    public void setLabel(@Nullable String setterArg) {
      this.label = setterArg;
    }

    /**
     * Holds time and label until build copies them into a new TimedLabel.
     */
    public static final class TimedLabelBuilder {
      private @Nullable Long time;

      @NonNull
      public TimedLabelBuilder withTime(@Nullable Long setterArg) {
        this.time = setterArg;
        return this;
      }

      private @Nullable String label;

      @NonNull
      public TimedLabelBuilder withLabel(@Nullable String setterArg) {
        this.label = setterArg;
        return this;
      }

      @NonNull
      public TimedLabel build() {
        TimedLabel pigeonReturn = new TimedLabel();
        pigeonReturn.setTime(time);
        pigeonReturn.setLabel(label);
        return pigeonReturn;
      }
    }

    /**
     * Two slots, time and label, in the order fromList reads them.
     */
    @NonNull
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      toListResult.add(time);
      toListResult.add(label);
      return toListResult;
    }

    /**
     * Rebuilds a TimedLabel from a list of at least two elements.
     */
    @NonNull
    static TimedLabel fromList(@NonNull ArrayList<Object> list) {
      TimedLabel pigeonReturn = new TimedLabel();
      Object time = list.get(0);
      // An Integer time is widened to Long. For example, 1000 decoded as Integer is stored as Long
      // 1000.
      pigeonReturn.setTime((time == null) ? null : ((time instanceof Integer) ? (Integer) time : (Long) time));
      Object label = list.get(1);
      pigeonReturn.setLabel((String) label);
      return pigeonReturn;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ShareParams {

    /**
     * Has the same first five fields as ShareRequest in the same slots, plus appId, path and
     * miniPath in slots 5 to 7.
     */
    @Nullable private String title;

    public @Nullable String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable private String text;

    public @Nullable String getText() {
      return text;
    }

    public void setText(@Nullable String setterArg) {
      this.text = setterArg;
    }

    @Nullable private String imageUrl;

    public @Nullable String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(@Nullable String setterArg) {
      this.imageUrl = setterArg;
    }

    @Nullable private String link;

    public @Nullable String getLink() {
      return link;
    }

    public void setLink(@Nullable String setterArg) {
      this.link = setterArg;
    }

    @Nullable private Platform platform;

    public @Nullable Platform getPlatform() {
      return platform;
    }

    public void setPlatform(@Nullable Platform setterArg) {
      this.platform = setterArg;
    }

    @Nullable private String appId;

    public @Nullable String getAppId() {
      return appId;
    }

    public void setAppId(@Nullable String setterArg) {
      this.appId = setterArg;
    }

    @Nullable private String path;

    public @Nullable String getPath() {
      return path;
    }

    public void setPath(@Nullable String setterArg) {
      this.path = setterArg;
    }

    @Nullable private String miniPath;

    public @Nullable String getMiniPath() {
      return miniPath;
    }

    public void setMiniPath(@Nullable String setterArg) {
      this.miniPath = setterArg;
    }

    /** Builder for {@link ShareParams}. */
    public static final class ShareParamsBuilder {

      private @Nullable String title;

      public @NonNull ShareParamsBuilder withTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }

      private @Nullable String text;

      public @NonNull ShareParamsBuilder withText(@Nullable String setterArg) {
        this.text = setterArg;
        return this;
      }

      private @Nullable String imageUrl;

      public @NonNull ShareParamsBuilder withImageUrl(@Nullable String setterArg) {
        this.imageUrl = setterArg;
        return this;
      }

      private @Nullable String link;

      public @NonNull ShareParamsBuilder withLink(@Nullable String setterArg) {
        this.link = setterArg;
        return this;
      }

      private @Nullable Platform platform;

      public @NonNull ShareParamsBuilder withPlatform(@Nullable Platform setterArg) {
        this.platform = setterArg;
        return this;
      }

      private @Nullable String appId;

      public @NonNull ShareParamsBuilder withAppId(@Nullable String setterArg) {
        this.appId = setterArg;
        return this;
      }

      private @Nullable String path;

      public @NonNull ShareParamsBuilder withPath(@Nullable String setterArg) {
        this.path = setterArg;
        return this;
      }

      private @Nullable String miniPath;

      public @NonNull ShareParamsBuilder withMiniPath(@Nullable String setterArg) {
        this.miniPath = setterArg;
        return this;
      }

      public @NonNull ShareParams build() {
        ShareParams pigeonReturn = new ShareParams();
        pigeonReturn.setTitle(title);
        pigeonReturn.setText(text);
        pigeonReturn.setImageUrl(imageUrl);
        pigeonReturn.setLink(link);
        pigeonReturn.setPlatform(platform);
        pigeonReturn.setAppId(appId);
        pigeonReturn.setPath(path);
        pigeonReturn.setMiniPath(miniPath);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Eight slots: title, text, imageUrl, link, platform code, appId, path, miniPath.
      ArrayList<Object> toListResult = new ArrayList<>(8);
      toListResult.add(title);
      toListResult.add(text);
      toListResult.add(imageUrl);
      toListResult.add(link);
      // Platform goes at index 4 as its integer code, the same slot ShareRequest uses.
      toListResult.add((platform == null) ? null : platform.code);
      toListResult.add(appId);
      toListResult.add(path);
      toListResult.add(miniPath);
      return toListResult;
    }

    /**
     * Needs at least eight elements, read in the order toList writes them.
     */
    static @NonNull ShareParams fromList(@NonNull ArrayList<Object> list) {
      ShareParams pigeonResult = new ShareParams();
      Object title = list.get(0);
      pigeonResult.setTitle((String) title);
      Object text = list.get(1);
      pigeonResult.setText((String) text);
      Object imageUrl = list.get(2);
      pigeonResult.setImageUrl((String) imageUrl);
      Object link = list.get(3);
      pigeonResult.setLink((String) link);
      Object platform = list.get(4);
      // The code at index 4 indexes values(). For example, 0 gives WECHAT.
      pigeonResult.setPlatform(
          (platform == null) ? null : Platform.values()[(int) platform]);
      Object appId = list.get(5);
      pigeonResult.setAppId((String) appId);
      Object path = list.get(6);
      pigeonResult.setPath((String) path);
      Object miniPath = list.get(7);
      pigeonResult.setMiniPath((String) miniPath);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class FeatureFlags {
    /**
     * Three independent nullable flags. A null flag is kept as null and is not turned into false.
     */
    @Nullable
    private Boolean allowed;

    public @Nullable Boolean getAllowed() {
      return allowed;
    }

    public void setAllowed(@Nullable Boolean setterArg) {
      this.allowed = setterArg;
    }

    @Nullable
    private Boolean cached;

    public @Nullable Boolean getCached() {
      return cached;
    }

    public void setCached(@Nullable Boolean setterArg) {
      this.cached = setterArg;
    }

    @Nullable
    private Boolean enabled;

    public @Nullable Boolean getEnabled() {
      return enabled;
    }

    public void setEnabled(@Nullable Boolean setterArg) {
      this.enabled = setterArg;
    }

    /**
     * Collects the three flags and copies them into a new FeatureFlags on build.
     */
    public static final class FeatureFlagsBuilder {
      private @Nullable Boolean allowed;

      public @NonNull FeatureFlagsBuilder withAllowed(@Nullable Boolean setterArg) {
        this.allowed = setterArg;
        return this;
      }

      private @Nullable Boolean cached;

      public @NonNull FeatureFlagsBuilder withCached(@Nullable Boolean setterArg) {
        this.cached = setterArg;
        return this;
      }

      private @Nullable Boolean enabled;

      public @NonNull FeatureFlagsBuilder withEnabled(@Nullable Boolean setterArg) {
        this.enabled = setterArg;
        return this;
      }

      public @NonNull FeatureFlags build() {
        FeatureFlags pigeonReturn = new FeatureFlags();
        pigeonReturn.setAllowed(allowed);
        pigeonReturn.setCached(cached);
        pigeonReturn.setEnabled(enabled);
        return pigeonReturn;
      }
    }

    /**
     * Slot order is allowed, cached, enabled. fromList reads the same order.
     */
    @NonNull
    ArrayList<Object> toList() {
      ArrayList<Object> toListResult = new ArrayList<>(3);
      toListResult.add(allowed);
      toListResult.add(cached);
      toListResult.add(enabled);
      return toListResult;
    }

    /**
     * Each slot is cast straight to Boolean. A non-boolean value throws ClassCastException.
     */
    static @NonNull FeatureFlags fromList(@NonNull ArrayList<Object> list) {
      FeatureFlags pigeonResult = new FeatureFlags();
      Object allowed = list.get(0);
      pigeonResult.setAllowed((Boolean) allowed);
      Object cached = list.get(1);
      pigeonResult.setCached((Boolean) cached);
      Object enabled = list.get(2);
      pigeonResult.setEnabled((Boolean) enabled);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class Payload {
    /**
     * Five string fields plus a nested KeyValue, which is serialized inside this object's own
     * list.
     */
    @Nullable
    private String title;

    public @Nullable String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable
    private String subtitle;

    public @Nullable String getSubtitle() {
      return subtitle;
    }

    public void setSubtitle(@Nullable String setterArg) {
      this.subtitle = setterArg;
    }

    @Nullable
    private String description;

    public @Nullable String getDescription() {
      return description;
    }

    public void setDescription(@Nullable String setterArg) {
      this.description = setterArg;
    }

    @Nullable
    private String imageUrl;

    public @Nullable String getImageUrl() {
      return imageUrl;
    }

    public void setImageUrl(@Nullable String setterArg) {
      this.imageUrl = setterArg;
    }

    @Nullable
    private String url;

    public @Nullable String getUrl() {
      return url;
    }

    public void setUrl(@Nullable String setterArg) {
      this.url = setterArg;
    }

    /**
     * The nested KeyValue is stored by reference, so changing it after it is set also changes what
     * this Payload will encode.
     */
    @Nullable
    private KeyValue target;

    public @Nullable KeyValue getTarget() {
      return target;
    }

    public void setTarget(@Nullable KeyValue setterArg) {
      this.target = setterArg;
    }

    /**
     * Collects the six fields and copies them into a new Payload on build. The KeyValue reference
     * is shared, not copied.
     */
    public static final class PayloadBuilder {
      private @Nullable String title;

      public @NonNull PayloadBuilder withTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }

      private @Nullable String subtitle;

      public @NonNull PayloadBuilder withSubtitle(@Nullable String setterArg) {
        this.subtitle = setterArg;
        return this;
      }

      private @Nullable String description;

      public @NonNull PayloadBuilder withDescription(@Nullable String setterArg) {
        this.description = setterArg;
        return this;
      }

      private @Nullable String imageUrl;

      public @NonNull PayloadBuilder withImageUrl(@Nullable String setterArg) {
        this.imageUrl = setterArg;
        return this;
      }

      private @Nullable String url;

      public @NonNull PayloadBuilder withUrl(@Nullable String setterArg) {
        this.url = setterArg;
        return this;
      }

      private @Nullable KeyValue target;

      public @NonNull PayloadBuilder withTarget(@Nullable KeyValue setterArg) {
        this.target = setterArg;
        return this;
      }

      public @NonNull Payload build() {
        Payload pigeonReturn = new Payload();
        pigeonReturn.setTitle(title);
        pigeonReturn.setSubtitle(subtitle);
        pigeonReturn.setDescription(description);
        pigeonReturn.setImageUrl(imageUrl);
        pigeonReturn.setUrl(url);
        pigeonReturn.setTarget(target);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Six slots. Index 5 holds the nested KeyValue as a plain list, or null.
      ArrayList<Object> toListResult = new ArrayList<>(6);
      toListResult.add(title);
      toListResult.add(subtitle);
      toListResult.add(description);
      toListResult.add(imageUrl);
      toListResult.add(url);
      // The nested value is flattened with its own toList and not written as a tagged object, so
      // on the wire it is just a two-element list inside this one.
      toListResult.add((target == null) ? null : target.toList());
      return toListResult;
    }

    /**
     * Reads indices 0 to 4 as strings and index 5 as an optional nested list.
     */
    static @NonNull Payload fromList(@NonNull ArrayList<Object> list) {
      Payload pigeonResult = new Payload();
      Object title = list.get(0);
      pigeonResult.setTitle((String) title);
      Object subtitle = list.get(1);
      pigeonResult.setSubtitle((String) subtitle);
      Object description = list.get(2);
      pigeonResult.setDescription((String) description);
      Object imageUrl = list.get(3);
      pigeonResult.setImageUrl((String) imageUrl);
      Object url = list.get(4);
      pigeonResult.setUrl((String) url);
      Object target = list.get(5);
      // Rebuilds the nested KeyValue from that plain list. A null slot leaves target null.
      pigeonResult.setTarget(
          (target == null) ? null : KeyValue.fromList((ArrayList<Object>) target));
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class KeyValue {
    /**
     * The value field comes before key, and the wire layout keeps that order: slot 0 is value,
     * slot 1 is key.
     */
    @Nullable
    private String value;

    public @Nullable String getValue() {
      return value;
    }

    public void setValue(@Nullable String setterArg) {
      this.value = setterArg;
    }

    @Nullable
    private String key;

    public @Nullable String getKey() {
      return key;
    }

    public void setKey(@Nullable String setterArg) {
      this.key = setterArg;
    }

    /**
     * Collects value and key and copies them into a new KeyValue on build.
     */
    public static final class KeyValueBuilder {
      private @Nullable String value;

      public @NonNull KeyValueBuilder withValue(@Nullable String setterArg) {
        this.value = setterArg;
        return this;
      }

      private @Nullable String key;

      public @NonNull KeyValueBuilder withKey(@Nullable String setterArg) {
        this.key = setterArg;
        return this;
      }

      public @NonNull KeyValue build() {
        KeyValue pigeonReturn = new KeyValue();
        pigeonReturn.setValue(value);
        pigeonReturn.setKey(key);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Value goes at index 0 and key at index 1, the reverse of the usual key-value order. A
      // sender on the other side must use the same layout.
      ArrayList<Object> toListResult = new ArrayList<>(2);
      toListResult.add(value);
      toListResult.add(key);
      return toListResult;
    }

    /**
     * Reads slot 0 as value and slot 1 as key, matching toList.
     */
    static @NonNull KeyValue fromList(@NonNull ArrayList<Object> list) {
      KeyValue pigeonResult = new KeyValue();
      Object value = list.get(0);
      pigeonResult.setValue((String) value);
      Object key = list.get(1);
      pigeonResult.setKey((String) key);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class ShareMessage {
    /**
     * Four fields. Unlike ShareRequest, platform comes before link.
     */
    @Nullable
    private String title;

    public @Nullable String getTitle() {
      return title;
    }

    public void setTitle(@Nullable String setterArg) {
      this.title = setterArg;
    }

    @Nullable
    private String text;

    public @Nullable String getText() {
      return text;
    }

    public void setText(@Nullable String setterArg) {
      this.text = setterArg;
    }

    @Nullable
    private Platform platform;

    public @Nullable Platform getPlatform() {
      return platform;
    }

    public void setPlatform(@Nullable Platform setterArg) {
      this.platform = setterArg;
    }

    @Nullable
    private String link;

    public @Nullable String getLink() {
      return link;
    }

    public void setLink(@Nullable String setterArg) {
      this.link = setterArg;
    }

    /**
     * Collects the four fields and copies them into a new ShareMessage on build.
     */
    public static final class ShareMessageBuilder {
      private @Nullable String title;

      public @NonNull ShareMessageBuilder withTitle(@Nullable String setterArg) {
        this.title = setterArg;
        return this;
      }

      private @Nullable String text;

      public @NonNull ShareMessageBuilder withText(@Nullable String setterArg) {
        this.text = setterArg;
        return this;
      }

      private @Nullable Platform platform;

      public @NonNull ShareMessageBuilder withPlatform(@Nullable Platform setterArg) {
        this.platform = setterArg;
        return this;
      }

      private @Nullable String link;

      public @NonNull ShareMessageBuilder withLink(@Nullable String setterArg) {
        this.link = setterArg;
        return this;
      }

      public @NonNull ShareMessage build() {
        ShareMessage pigeonReturn = new ShareMessage();
        pigeonReturn.setTitle(title);
        pigeonReturn.setText(text);
        pigeonReturn.setPlatform(platform);
        pigeonReturn.setLink(link);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Four slots: title, text, platform code, link.
      ArrayList<Object> toListResult = new ArrayList<>(4);
      toListResult.add(title);
      toListResult.add(text);
      // Platform sits at index 2 here, not index 4 as in ShareRequest and ShareParams, so layouts
      // cannot be shared between these classes.
      toListResult.add((platform == null) ? null : platform.code);
      toListResult.add(link);
      return toListResult;
    }

    /**
     * Reads platform from index 2 and link from index 3, matching toList.
     */
    static @NonNull ShareMessage fromList(@NonNull ArrayList<Object> list) {
      ShareMessage pigeonResult = new ShareMessage();
      Object title = list.get(0);
      pigeonResult.setTitle((String) title);
      Object text = list.get(1);
      pigeonResult.setText((String) text);
      Object platform = list.get(2);
      pigeonResult.setPlatform(
          (platform == null) ? null : Platform.values()[(int) platform]);
      Object link = list.get(3);
      pigeonResult.setLink((String) link);
      return pigeonResult;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class GameInfo {
    /**
     * A Long id followed by six nullable strings.
     */
    @Nullable private Long id;

    public @Nullable Long getId() {
      return id;
    }

    public void setId(@Nullable Long setterArg) {
      this.id = setterArg;
    }

    @Nullable private String name;

    public @Nullable String getName() {
      return name;
    }

    public void setName(@Nullable String setterArg) {
      this.name = setterArg;
    }

    @Nullable private String cover;

    public @Nullable String getCover() {
      return cover;
    }

    public void setCover(@Nullable String setterArg) {
      this.cover = setterArg;
    }

    @Nullable private String description;

    public @Nullable String getDescription() {
      return description;
    }

    public void setDescription(@Nullable String setterArg) {
      this.description = setterArg;
    }

    @Nullable private String author;

    public @Nullable String getAuthor() {
      return author;
    }

    public void setAuthor(@Nullable String setterArg) {
      this.author = setterArg;
    }

    @Nullable private String tags;

    public @Nullable String getTags() {
      return tags;
    }

    public void setTags(@Nullable String setterArg) {
      this.tags = setterArg;
    }

    @Nullable private String status;

    public @Nullable String getStatus() {
      return status;
    }

    public void setStatus(@Nullable String setterArg) {
      this.status = setterArg;
    }

    /**
     * Collects the seven fields and copies them into a new GameInfo on build.
     */
    public static final class GameInfoBuilder {
      private @Nullable Long id;

      @NonNull
      public GameInfoBuilder withId(@Nullable Long setterArg) {
        this.id = setterArg;
        return this;
      }

      private @Nullable String name;

      @NonNull
      public GameInfoBuilder withName(@Nullable String setterArg) {
        this.name = setterArg;
        return this;
      }

      private @Nullable String cover;

      @NonNull
      public GameInfoBuilder withCover(@Nullable String setterArg) {
        this.cover = setterArg;
        return this;
      }

      private @Nullable String description;

      @NonNull
      public GameInfoBuilder withDescription(@Nullable String setterArg) {
        this.description = setterArg;
        return this;
      }

      private @Nullable String author;

      @NonNull
      public GameInfoBuilder withAuthor(@Nullable String setterArg) {
        this.author = setterArg;
        return this;
      }

      private @Nullable String tags;

      @NonNull
      public GameInfoBuilder withTags(@Nullable String setterArg) {
        this.tags = setterArg;
        return this;
      }

      private @Nullable String status;

      @NonNull
      public GameInfoBuilder withStatus(@Nullable String setterArg) {
        this.status = setterArg;
        return this;
      }

      @NonNull
      public GameInfo build() {
        GameInfo pigeonReturn = new GameInfo();
        pigeonReturn.setId(id);
        pigeonReturn.setName(name);
        pigeonReturn.setCover(cover);
        pigeonReturn.setDescription(description);
        pigeonReturn.setAuthor(author);
        pigeonReturn.setTags(tags);
        pigeonReturn.setStatus(status);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Seven slots in field order, starting with id.
      ArrayList<Object> toListResult = new ArrayList<Object>(7);
      toListResult.add(id);
      toListResult.add(name);
      toListResult.add(cover);
      toListResult.add(description);
      toListResult.add(author);
      toListResult.add(tags);
      toListResult.add(status);
      return toListResult;
    }

    /**
     * Needs at least seven elements, with id at index 0.
     */
    @NonNull
    static GameInfo fromList(@NonNull ArrayList<Object> list) {
      GameInfo pigeonReturn = new GameInfo();
      Object id = list.get(0);
      // An Integer id is widened to Long. For example, 12 becomes Long 12. A null id stays null.
      pigeonReturn.setId((id == null) ? null : ((id instanceof Integer) ? (Integer) id : (Long) id));
      Object name = list.get(1);
      pigeonReturn.setName((String) name);
      Object cover = list.get(2);
      pigeonReturn.setCover((String) cover);
      Object description = list.get(3);
      pigeonReturn.setDescription((String) description);
      Object author = list.get(4);
      pigeonReturn.setAuthor((String) author);
      Object tags = list.get(5);
      pigeonReturn.setTags((String) tags);
      Object status = list.get(6);
      pigeonReturn.setStatus((String) status);
      return pigeonReturn;
    }
  }

  /** Generated class from Pigeon that represents data sent in messages. */
  public static final class FireEvent {
    /**
     * Pairs an EventType with a free-form string. This is the only data class SimpleCodec handles.
     */
    @Nullable
    private EventType type;

    public @Nullable EventType getType() {
      return type;
    }

    public void setType(@Nullable EventType setterArg) {
      this.type = setterArg;
    }

    @Nullable
    private String data;

    public @Nullable String getData() {
      return data;
    }

    public void setData(@Nullable String setterArg) {
      this.data = setterArg;
    }

    /**
     * Collects type and data and copies them into a new FireEvent on build.
     */
    public static final class FireEventBuilder {
      private @Nullable EventType type;

      @NonNull
      public FireEventBuilder withType(@Nullable EventType setterArg) {
        this.type = setterArg;
        return this;
      }

      private @Nullable String data;

      @NonNull
      public FireEventBuilder withData(@Nullable String setterArg) {
        this.data = setterArg;
        return this;
      }

      @NonNull
      public FireEvent build() {
        FireEvent pigeonReturn = new FireEvent();
        pigeonReturn.setType(type);
        pigeonReturn.setData(data);
        return pigeonReturn;
      }
    }

    @NonNull
    ArrayList<Object> toList() {
      // Two slots: the event code and then data.
      ArrayList<Object> toListResult = new ArrayList<Object>(2);
      // Writes the enum's code. For example, FIRE_CRASH goes out as 15.
      toListResult.add((type == null) ? null : type.code);
      toListResult.add(data);
      return toListResult;
    }

    /**
     * Reads the code at index 0 and the data string at index 1.
     */
    @NonNull
    static FireEvent fromList(@NonNull ArrayList<Object> list) {
      FireEvent pigeonReturn = new FireEvent();
      Object type = list.get(0);
      pigeonReturn.setType(
          (type == null) ? null : EventType.values()[(int) type]);
      Object data = list.get(1);
      pigeonReturn.setData((String) data);
      return pigeonReturn;
    }
  }

  /** Codec for the data classes exchanged by {@link CrossBackHostApi}. */
  static class HostApiCodec extends StandardMessageCodec {
    /**
     * A single shared instance. The codec keeps no per-message state, so it can be reused across
     * channels.
     */
    public static final HostApiCodec INSTANCE = new HostApiCodec();

    /**
     * The private constructor makes INSTANCE the only way to get this codec.
     */
    private HostApiCodec() {}

    /**
     * Reads a custom tag and then decodes the value that follows it as a list, which the matching
     * fromList turns into an object. Tags this class does not handle go to the standard codec.
     */
    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte) 128:
          // readValue decodes the next value in the buffer, here the plain list that writeValue
          // wrote right after the tag.
          return Preferences.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 129:
          return Range.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 130:
          return ShareRequest.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 131:
          return FireEvent.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 132:
          return Payload.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 133:
          return FeatureFlags.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 134:
          return KeyValue.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 135:
          return TimedLabel.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 136:
          return ShareParams.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 137:
          return GameInfo.fromList((ArrayList<Object>) readValue(buffer));
        case (byte) 138:
          return ShareMessage.fromList((ArrayList<Object>) readValue(buffer));
        // Standard types, such as strings, numbers, lists and maps, are handled by the parent
        // codec.
        default:
          return super.readValueOfType(type, buffer);
      }
    }

    /**
     * Writes one tag byte and then the object's toList. The recursive writeValue on an ArrayList
     * reaches the parent codec, which writes the list and its elements.
     */
    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      // Tags 128 to 138 are given one per class and must match readValueOfType exactly. Changing a
      // number on only one side makes the other side decode the wrong class.
      if (value instanceof Preferences) {
        stream.write(128);
        // The list is written by the same method, so any data class stored inside the list would
        // be tagged too. Payload avoids this by storing its nested KeyValue as a plain list.
        writeValue(stream, ((Preferences) value).toList());
      } else if (value instanceof Range) {
        stream.write(129);
        writeValue(stream, ((Range) value).toList());
      } else if (value instanceof ShareRequest) {
        stream.write(130);
        writeValue(stream, ((ShareRequest) value).toList());
      } else if (value instanceof FireEvent) {
        stream.write(131);
        writeValue(stream, ((FireEvent) value).toList());
      } else if (value instanceof Payload) {
        stream.write(132);
        writeValue(stream, ((Payload) value).toList());
      } else if (value instanceof FeatureFlags) {
        stream.write(133);
        writeValue(stream, ((FeatureFlags) value).toList());
      } else if (value instanceof KeyValue) {
        stream.write(134);
        writeValue(stream, ((KeyValue) value).toList());
      } else if (value instanceof TimedLabel) {
        stream.write(135);
        writeValue(stream, ((TimedLabel) value).toList());
      } else if (value instanceof ShareParams) {
        stream.write(136);
        writeValue(stream, ((ShareParams) value).toList());
      } else if (value instanceof GameInfo) {
        stream.write(137);
        writeValue(stream, ((GameInfo) value).toList());
      } else if (value instanceof ShareMessage) {
        stream.write(138);
        writeValue(stream, ((ShareMessage) value).toList());
      } else {
        // Any value that is not one of the eleven data classes is written in the standard format.
        super.writeValue(stream, value);
      }
    }
  }

  /** Asynchronous error handling return type for nullable API method returns. */
  public interface NullableResult<T> {
    /** Failure case callback method for handling errors. */
    void error(@NonNull Throwable error);

    /** Success case callback method for handling returns. */
    void success(@Nullable T result);
  }

  /** Asynchronous error handling return type for non-nullable API method returns. */
  public interface Result<T> {
    /** Failure case callback method for handling errors. */
    void error(@NonNull Throwable error);

    /** Success case callback method for handling returns. */
    void success(@NonNull T result);
  }

  /**
   * A smaller codec that knows only FireEvent. It reuses tag 128, which HostApiCodec gives to
   * Preferences. That works because the two codecs serve different channels, but both ends of a
   * channel must use the same codec.
   */
  private static class SimpleCodec extends StandardMessageCodec {
    /**
     * A single shared instance, returned by CrossBackApi.getCodec.
     */
    public static final SimpleCodec INSTANCE = new SimpleCodec();

    @Override
    protected Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        // Under this codec tag 128 means FireEvent. The same byte read by HostApiCodec would be
        // decoded as Preferences.
        case (byte) 128:
          return FireEvent.fromList((ArrayList<Object>) readValue(buffer));
        default:
          // Every other tag goes to the standard codec, so a FireEvent sent under this codec's tag
          // 128 is the only custom value it decodes.
          return super.readValueOfType(type, buffer);
      }
    }

    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, Object value) {
      if (value instanceof FireEvent) {
        // Writes the tag byte and then the event's two-slot list.
        stream.write(128);
        writeValue(stream, ((FireEvent) value).toList());
      } else {
        super.writeValue(stream, value);
      }
    }
  }

  /** Sends messages from the host to Flutter. */
  public static class CrossBackApi {
    /**
     * Every send opens its channel on this messenger. The class keeps no other state.
     */
    private final @NonNull BinaryMessenger binaryMessenger;

    /**
     * Stores the messenger as given. Sends made later use whatever this messenger delivers to.
     */
    public CrossBackApi(@NonNull BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    /** The codec used by CrossBackApi. */
    static @NonNull MessageCodec<Object> getCodec() {
      // Each send here uses SimpleCodec, so FireEvent is the only data class it can encode.
      return SimpleCodec.INSTANCE;
    }

    /**
     * Sends a message with no arguments and reports the reply to the callback. Each call builds a
     * new channel object on a fixed channel name.
     */
    public void sendGamePause(@NonNull Result<Void> callback) {
      // The Flutter side must listen on exactly this string, or the reply falls through to the
      // connection error.
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onGamePause";
      // A new channel wrapper is created per call. It holds no state beyond the messenger, name
      // and codec.
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());

      // A null message tells Flutter there are no arguments.
      channel.send(
          null,
          channelReply -> {
            // A list reply means the Flutter handler ran. Anything else, including a null reply,
            // is treated as a failed connection.
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // A reply of more than one element is an error list laid out as [code, message,
              // details], the layout wrapError produces. A reply of zero or one element counts as
              // success.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                // With Result<Void> success is always called with null, whatever the one-element
                // reply held.
                callback.success(null);
              }
            } else {
              // The error message carries the channel name, from createConnectionError.
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * Same reply handling as sendGamePause, but on a different fixed channel name.
     */
    public void sendGameResume(@NonNull Result<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onGameResume";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());

      channel.send(
          null,
          channelReply -> {
            // A non-list reply goes to the connection error branch below.
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * No arguments. The reply is handled the same way as in the other no-argument sends.
     */
    public void sendOpenGameSuccess(@NonNull Result<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onOpenGameSuccess";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());

      channel.send(
          null,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // More than one element means an error, read as [code, message, details].
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * Sends the one string argument wrapped in a single-element list, which is the argument layout
     * the receiver reads by position.
     */
    public void sendOpenSchema(@NonNull String gameIdArg, @NonNull Result<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onOpenSchema";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());

      // Arrays.asList is fixed-size, so it is copied into an ArrayList before sending.
      ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(gameIdArg));
      channel.send(
          args,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // The reply rules are the same as for the no-argument sends: more than one element
              // is an error, anything shorter is success.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * Sends two positional arguments, the route at index 0 and the optional arguments string at
     * index 1. A null argumentsArg still takes its slot, so the list always has two elements.
     */
    public void sendPushNamed(@NonNull String routeArg, @Nullable String argumentsArg, @NonNull Result<Void> callback) {
      final String channelName = "dev.flutter.pigeon.cysj_app.CrossBackApi.pushNamed";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      // Arrays.asList accepts the null argumentsArg, so the receiver always finds the route at
      // index 0 and the arguments at index 1.
      ArrayList<Object> args = new ArrayList<Object>(Arrays.asList(routeArg, argumentsArg));
      channel.send(
          args,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * The FireEvent argument is encoded by SimpleCodec under its tag 128, followed by its two-slot
     * list.
     */
    public void sendFireEvent(@NonNull FireEvent eventArg, @NonNull Result<Void> callback) {
      final String channelName = "dev.flutter.pigeon.cysj_app.CrossBackApi.fireEvent";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      // singletonList is immutable, so it is copied into an ArrayList to make the one-element
      // argument list.
      ArrayList<Object> args = new ArrayList<Object>(Collections.singletonList(eventArg));
      channel.send(
          args,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // An error reply is mapped to a FlutterError and not thrown, so the caller sees it
              // only through callback.error.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * A no-argument notification on its own fixed channel name, with the same reply rules as the
     * other sends.
     */
    public void sendAppPause(@NonNull Result<Void> callback) {
      final String channelName = "dev.flutter.pigeon.cysj_app.CrossBackApi.onAppPause";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      channel.send(
          null,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // More than one element means an error list. Otherwise the call succeeds with null.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * A no-argument notification on its own fixed channel name, with the same reply rules as the
     * other sends.
     */
    public void sendAppResume(@NonNull Result<Void> callback) {
      final String channelName = "dev.flutter.pigeon.cysj_app.CrossBackApi.onAppResume";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      channel.send(
          null,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // An error reply becomes a FlutterError built from slots 0 to 2.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * A no-argument notification on its own fixed channel name, with the same reply rules as the
     * other sends.
     */
    public void sendCocosEnd(@NonNull Result<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onCocosEnd";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      channel.send(
          null,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              // More than one element means an error list. Otherwise the call succeeds with null.
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              callback.error(createConnectionError(channelName));
            }
          });
    }

    /**
     * A no-argument notification on its own fixed channel name, with the same reply rules as the
     * other sends.
     */
    public void sendFlutterViewReset(@NonNull Result<Void> callback) {
      final String channelName =
          "dev.flutter.pigeon.cysj_app.CrossBackApi.onFlutterViewReset";
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
      channel.send(
          null,
          channelReply -> {
            if (channelReply instanceof List) {
              List<Object> listReply = (List<Object>) channelReply;
              if (listReply.size() > 1) {
                callback.error(
                    new FlutterError(
                        (String) listReply.get(0), (String) listReply.get(1), (String) listReply.get(2)));
              } else {
                callback.success(null);
              }
            } else {
              // A non-list reply, such as null, gives the connection error that names this
              // channel.
              callback.error(createConnectionError(channelName));
            }
          });
    }
  }
}
