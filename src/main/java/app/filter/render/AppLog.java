/*
 * Forwards render messages to Android's log under the caller's tag, at the debug and error levels
 * only.
 */
package app.filter.render;

import android.util.Log;

/** The render engine's log. */
public final class AppLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
