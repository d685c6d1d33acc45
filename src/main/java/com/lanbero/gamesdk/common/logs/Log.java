/*
 * Static fan-out: each level method forwards the line to every registered adapter, in the order
 * they were added, and discards it when there are none.
 */
package com.lanbero.gamesdk.common.logs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SDK's log: each line goes to every adapter added (none until the SDK's logcat setting adds them). */
public final class Log {
    private static final String DEFAULT_TAG = "LanberoSDK";
    /**
     * Copy-on-write, so adding an adapter while another thread logs is allowed; each log call
     * iterates a snapshot.
     */
    private static final List<LogAdapter> ADAPTERS = new CopyOnWriteArrayList<>();

    private Log() {
    }

    public static void addLogAdapter(LogAdapter adapter) {
        // Adding the same adapter twice makes it receive every line twice, and this class offers
        // no way to remove one.
        ADAPTERS.add(adapter);
    }

    public static void d(String tag, String message) {
        log(android.util.Log.DEBUG, tag, message);
    }

    /**
     * Logs at debug level under DEFAULT_TAG; any object, null included, is turned into text.
     */
    public static void d(Object message) {
        d(DEFAULT_TAG, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        log(android.util.Log.INFO, tag, message);
    }

    public static void e(String tag, String message) {
        log(android.util.Log.ERROR, tag, message);
    }

    public static void e(String message) {
        e(DEFAULT_TAG, message);
    }

    private static void log(int priority, String tag, String message) {
        for (LogAdapter adapter : ADAPTERS) {
            adapter.log(priority, tag, message);
        }
    }
}
