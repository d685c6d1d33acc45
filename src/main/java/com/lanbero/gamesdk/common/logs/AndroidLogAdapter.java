/*
 * Passes each line to logcat with its priority and tag; a null message is logged as "null",
 * because println rejects null.
 */
package com.lanbero.gamesdk.common.logs;

/** Writes the SDK's log to logcat. */
public class AndroidLogAdapter implements LogAdapter {
    @Override
    public void log(int priority, String tag, String message) {
        android.util.Log.println(priority, tag, String.valueOf(message));
    }
}
