package app.filter.render;

import android.content.SharedPreferences;

import app.core.PaintEngine;

/**
 * Static helpers for reading and writing the app's SharedPreferences.
 */
public class PrefsUtils {

    public static SharedPreferences prefs() {
        return PaintEngine.getInstance().getBrushStore().getPrefs();
    }

    public static int readInt(String key, int fallback) {
        return prefs().getInt(key, fallback);
    }

    public static SharedPreferences.Editor openEditor() {
        return prefs().edit();
    }

    public static String readString(String key, String fallback) {
        return prefs().getString(key, fallback);
    }

    public static boolean readBoolean(String key, boolean fallback) {
        return prefs().getBoolean(key, fallback);
    }

    public static void writeInt(String key, int value) {
        openEditor().putInt(key, value).commit();
    }

    public static void writeString(String key, String value) {
        openEditor().putString(key, value).commit();
    }

    public static void writeBoolean(String key, boolean value) {
        openEditor().putBoolean(key, value).commit();
    }
}
