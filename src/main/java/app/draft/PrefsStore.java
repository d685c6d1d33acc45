/*
 * Wraps one SharedPreferences file in static helpers. init opens the file, getPrefs hands it out,
 * and typed get/put pairs either read a key with a caller-given fallback or write one key and
 * commit it per call. Besides the generic int, boolean and float pairs used by the settings
 * object, it has fixed-key accessors for brush ids, colors and a first-open flag. Every accessor
 * depends on init having set prefs.
 */
package app.draft;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public static SharedPreferences prefs;

    /**
     * Mode 0 is Context.MODE_PRIVATE. This must run first: every other method goes through
     * getPrefs, which returns this static field and yields null until init assigns it.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("share_prefrence", 0);
    }

    public static float getSelBruWidth() {
        return getPrefs().getFloat("sel_bru_width", 100.0f);
    }

    public static boolean getShapeFill() {
        return getPrefs().getBoolean("ShapeFill", false);
    }

    public static boolean getBubketForAll() {
        return getPrefs().getBoolean("BubketForAll", false);
    }

    public static String getLastBrushId() {
        return getPrefs().getString("last_brush_id", "32QEt7_uSUqMoDZTjjxTnA");
    }

    public static String getLastEraserId() {
        return getPrefs().getString("last_eraser_id", "tzBgMXfeSiKGV1aUY-fO0w");
    }

    public static String getLastTumoId() {
        return getPrefs().getString("last_tumo_id", "l-aZZ3l8RM6e9vuR2CVoPw");
    }

    public static String getLastPkgId() {
        return getPrefs().getString("last_pkg_id", "_kHzuHtXQMCAIAVdCUj7RQ");
    }

    /**
     * Type 1 reads last_color, type 2 reads last_words_color, and any other type returns -16777216
     * without reading storage. For example, getLastColor(5) ignores stored values.
     */
    public static int getLastColor(int type) {
        if (type != 1) {
            return type != 2 ? -16777216 : getPrefs().getInt("last_words_color", -16777216);
        }
        return getPrefs().getInt("last_color", -16777216);
    }

    public static void setLastBrushId(String id) {
        edit2().putString("last_brush_id", id).commit();
    }

    public static boolean isFirstOpenHsj() {
        return getPrefs().getBoolean("first_open_hsj", true);
    }

    /**
     * Returns the result of commit, which is true when the value was written. The other put
     * helpers here discard that result.
     */
    public static boolean setFirstOpenHsj(boolean isFirst) {
        return edit2().putBoolean("first_open_hsj", isFirst).commit();
    }

    public static int getInt2(String key, int dt) {
        return getPrefs().getInt(key, dt);
    }

    public static void putInt2(String key, int value) {
        edit2().putInt(key, value).commit();
    }

    public static boolean getBubketFill() {
        return getPrefs().getBoolean("BubketFill", true);
    }

    public static void putBoolean2(String key, boolean value) {
        edit2().putBoolean(key, value).commit();
    }

    public static boolean getBoolean2(String key, boolean dt) {
        return getPrefs().getBoolean(key, dt);
    }

    public static float getFloat2(String key, float dt) {
        return getPrefs().getFloat(key, dt);
    }

    public static void putFloat2(String key, float value) {
        edit2().putFloat(key, value).commit();
    }

    public static SharedPreferences.Editor edit2() {
        return getPrefs().edit();
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }


}
