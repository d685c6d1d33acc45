/*
 * Gates and starts SDK crash and error reporting. start checks the event tracking option against
 * this app, the media id and the device. It then restores the daily report counter from storage
 * and sets up the tombstone directory. For crash tracking on a matching device it also starts a
 * native crash monitor, whose callback forwards tombstone data to ExceptionReporter. State lives
 * in static fields, so start succeeds at most once per process, and every other method reads what
 * it stored; recordCount, isLimitReached and the cache helpers share limitObj, a JSON record with
 * keys time, cur and limit that caps reports per calendar day.
 */
package com.tapsdk.tapad.internal.crash;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.config.AdConfig;
import com.tapsdk.tapad.internal.crash.monitor.NativeCrashMonitor;
import com.tapsdk.tapad.internal.crash.monitor.TombstoneObserver;
import com.tapsdk.tapad.internal.crash.process.ProcessInfo;
import com.tapsdk.tapad.internal.utils.MapUtils;

import storage.AdStorageImpl;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Crash 捕获
 */
public final class CrashReporter {
    /**
     * Set only by start after every gate passes; TombstoneManager.init reads it, and once it is
     * true a second start returns -1.
     */
    private static volatile boolean initialized;
    private static final String TOMBSTONES_DIR = "/tombstones";
    /**
     * The app's files directory path plus "/tombstones", assigned in start and null until then;
     * TombstoneManager.clearTombstones deletes nothing while it is null or empty.
     */
    public static String tombstonePath;

    private CrashReporter() {

    }

    private static String uploadTag = "";
    private static String uploadVersion = "";
    private static String packageName = "";
    private static String processName = "";
    private static String mediaId;
    /**
     * Daily counter shared by recordCount, isLimitReached and the cache helpers; start replaces it
     * with the option's own JSONObject, so writes made here also change that option's limit
     * object.
     */
    public static JSONObject limitObj = new JSONObject();
    public static boolean sendShowDuration = false;
    /**
     * Tracking mode copied from the option in start; it is null before start, so isTypeAll,
     * isTypeCrash and isTypeError all return false until then.
     */
    private static String type;
    public static final String TYPE_CRASH = "crash";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_TRACKER = "tracker";
    public static final String TYPE_NONE = "none";
    private static AdStorageImpl cache;
    public static final String LIMIT_CACHE_TAG = "limit_cache_tag";
    public static final String CRASH_TEST_TAG = "tapad_crash_test";

    /**
     * start reads these fields directly; its type is compared with TYPE_CRASH to decide whether
     * the native monitor runs, independent of the option's own type.
     */
    public final static class Builder {
        private int limit = 100;
        private String type = TYPE_ERROR;
        private String mediaId = "";
        private String uploadTag = "";
        private String uploadVersion = "";

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUploadTag(String tag) {
            this.uploadTag = tag;
            return this;
        }

        public Builder setUploadVersion(String version) {
            this.uploadVersion = version;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }
    }

    /**
     * Returns 0 after setting everything up, and -1 when any gate fails: already initialized, no
     * SDK context, null arguments, type none, a failed shouldReport or the daily limit already
     * reached. Being synchronized keeps two threads from both passing the initialized check.
     */
    public synchronized static int start(EventTrackingOption eventTrackingOption, Builder builder) {
        if (initialized || TapAdSdk.context == null) {
            return -1;
        }
        if (eventTrackingOption == null || builder == null) {
            return -1;
        }
        Context context = TapAdSdk.context.getApplicationContext();
        if (context == null) {
            return -1;
        }

        // A null option type is treated as error, so it still goes through the shouldReport gate
        // below.
        type = eventTrackingOption.getType() != null ? eventTrackingOption.getType() : TYPE_ERROR;

        if (TextUtils.equals(type, TYPE_NONE)) {
            return -1;
        }

        // Types error, crash and all must pass shouldReport; any other value, such as tracker,
        // skips this gate.
        if (TextUtils.equals(type, TYPE_ERROR) && shouldReport(TapAdSdk.context, builder.mediaId, eventTrackingOption) == false) {
            return -1;
        }

        if (TextUtils.equals(type, TYPE_CRASH) && shouldReport(TapAdSdk.context, builder.mediaId, eventTrackingOption) == false) {
            return -1;
        }

        if (TextUtils.equals(type, TYPE_ALL) && shouldReport(TapAdSdk.context, builder.mediaId, eventTrackingOption) == false) {
            return -1;
        }

        limitObj = eventTrackingOption.getLimitObj();

        if (cache == null) {
            cache = new AdStorageImpl(context);
        }

        // Must follow the limitObj assignment and cache creation: it overwrites time and cur in
        // the option's object with the stored count and keeps the option's limit.
        loadLimitCache();

        if (isLimitReached()) {
            return -1;
        }

        // Set before TombstoneManager.init, which returns early unless isInitialized is already
        // true.
        initialized = true;

        // Example: builder type crash on a matching device gives track 1 and starts the native
        // monitor; the default builder type error gives 0 and skips it.
        boolean needTrack = TextUtils.equals(builder.type, TYPE_CRASH) && eventTrackingOption.isMatchingDevice();
        int track = needTrack ? 1 : 0;
        packageName = context.getPackageName();
        processName = ProcessInfo.getProcessName(context);
        uploadTag = builder.uploadTag;
        uploadVersion = builder.uploadVersion;
        sendShowDuration = eventTrackingOption.getNeedSendShowDuration() == 1;
        mediaId = builder.mediaId;
        int pid = android.os.Process.myPid();
        String threadName = "";
        if (track == 1) {
            threadName = ProcessInfo.getThreadName(pid);
        }

        tombstonePath = context.getFilesDir() + TOMBSTONES_DIR;
        TombstoneObserver.getInstance().setDirectory(tombstonePath);

        TombstoneManager.getInstance().init(eventTrackingOption, new File(tombstonePath));

        if (track == 1 && isLimitReached() == false) {
            /**
             * NativeCrash
             */
            int freq = eventTrackingOption.getFrequency();
            NativeCrashMonitor.getInstance().start(TapAdSdk.context, new NativeCrashMonitor.Builder()
                    .setMediaId(mediaId)
                    .setPackageName(packageName)
                    .setPid(pid)
                    .setOption(eventTrackingOption)
                    .setThreadName(threadName)
                    .setDefaultHandler(Thread.getDefaultUncaughtExceptionHandler())
                    .setCallback(new TombstoneCallback() {
                        @Override
                        public void onTombstone(String tombstoneData) {
                            if (TextUtils.isEmpty(tombstoneData)) {
                                return;
                            }
                            // Only a frequency of exactly 0 forwards tombstones; the default of 1
                            // drops them. Data that is not a JSON object, or that parses to an
                            // empty map, is dropped too.
                            if (freq == 0) {
                                Map<String, String> data = new HashMap<>();
                                try {
                                    data = MapUtils.toMap(new JSONObject(tombstoneData));
                                } catch (Exception e) {

                                }

                                if (data.isEmpty()) {
                                    return;
                                }
                                data.put("type", TYPE_CRASH);
                                ExceptionReporter.report(data, true);
                            }
                        }
                    }));
        }

        return 0;
    }

    public static String getTombstonePath() {
        return tombstonePath;
    }


    /**
     * Starts a new total of count when the stored time falls on another day, otherwise adds count
     * to the stored total, then persists the record. Example: cur 40 from today plus 5 gives 45;
     * cur 40 from yesterday plus 5 gives 5.
     */
    public static synchronized void recordCount(int count) {
        int curToday = limitObj.optInt("cur", 0);
        // Holds true when the stored time is not today.
        Boolean isToday = Boolean.FALSE.equals(DateUtils.isToday(limitObj.optLong("time", 0)));
        try {
            if (isToday) {
                // The stored time is shifted by AdConfig's time offset, while isLimitReached
                // passes it to DateUtils.isToday without that shift.
                limitObj.put("time", System.currentTimeMillis() - AdConfig.getTimeOffset());
                limitObj.put("cur", count);
            } else {
                limitObj.put("time", System.currentTimeMillis() - AdConfig.getTimeOffset());
                limitObj.put("cur", curToday + count);
            }
        } catch (Exception e) {

        }
        saveLimitCache();
    }

    /**
     * Returns true for a null option. Otherwise a non-empty appId must equal mediaId, a non-empty
     * packageName must equal the app's, and for type crash the device must match; empty option
     * fields match anything.
     */
    public static boolean shouldReport(Context cxt, String mediaId, EventTrackingOption obj) {
        boolean appidOK = true;
        if (obj == null) {
            return true;
        }
        if (!TextUtils.isEmpty(obj.getAppId()) && !TextUtils.equals(mediaId, obj.getAppId())) {
            return false;
        }

        boolean pnameOk = true;
        if (!TextUtils.isEmpty(obj.getPackageName()) && !TextUtils.equals(cxt.getPackageName(), obj.getPackageName())) {
            return false;
        }

        boolean deviceInfoOK = true;
        if (TextUtils.equals(obj.getType(), CrashReporter.TYPE_CRASH)) {
            deviceInfoOK = obj.isMatchingDevice();
        }

        return appidOK && pnameOk && deviceInfoOK;
    }

    /**
     * With no stored record, the option's values stay as they are. A stored record from an earlier
     * day resets cur to 0 with the current time, and one from today restores its time and cur.
     * Parse errors are ignored.
     */
    private static void loadLimitCache() {
        try {
            String limit = cache != null ? cache.get(LIMIT_CACHE_TAG) : null;
            if (!TextUtils.isEmpty(limit)) {
                JSONObject limitObj = new JSONObject(limit);
                Boolean isToday = Boolean.FALSE.equals(DateUtils.isToday(limitObj.optLong("time", 0)));
                if (isToday) {
                    CrashReporter.limitObj.put("time", System.currentTimeMillis());
                    CrashReporter.limitObj.put("cur", 0);
                } else {
                    CrashReporter.limitObj.put("time", limitObj.optLong("time", 0));
                    CrashReporter.limitObj.put("cur", limitObj.optInt("cur", 0));
                }
            }
        } catch (Exception e) {
            //暂时不处理
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * True only when the stored time is today and cur has reached limit, which defaults to 500.
     * Example: limit 100 and cur 100 today gives true; the same count from yesterday gives false.
     */
    public static boolean isLimitReached() {
        long time = CrashReporter.limitObj.optLong("time", 0);
        int cur = CrashReporter.limitObj.optInt("cur", 0);
        int limit = CrashReporter.limitObj.optInt("limit", 500);
        return Boolean.TRUE.equals(DateUtils.isToday(time)) && limit <= cur;
    }

    public static boolean isTypeAll() {
        return Objects.equals(type, TYPE_ALL);
    }

    public static boolean isTypeCrash() {
        return Objects.equals(type, TYPE_CRASH);
    }

    public static boolean isTypeError() {
        return Objects.equals(type, TYPE_ERROR);
    }


    /**
     * Writes the whole limit record as a JSON string under LIMIT_CACHE_TAG; it does nothing before
     * start creates the cache, and storage errors are ignored.
     */
    private static synchronized void saveLimitCache() {
        try {
            if (cache != null) {
                cache.put(LIMIT_CACHE_TAG, limitObj.toString());
            }
        } catch (Exception e) {

        }
    }
}
