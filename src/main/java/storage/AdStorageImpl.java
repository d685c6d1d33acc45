/*
 * Wraps one private preferences file and reads and writes string values by key.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad code's settings, kept as strings in the app's shared preferences. */
public class AdStorageImpl {
    private final SharedPreferences prefs;

    public AdStorageImpl(Context context) {
        prefs = context.getSharedPreferences("ad_storage", Context.MODE_PRIVATE);
    }

    /** The value stored under key, or null. */
    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so no success or
        // failure is reported.
        prefs.edit().putString(key, value).apply();
    }
}
