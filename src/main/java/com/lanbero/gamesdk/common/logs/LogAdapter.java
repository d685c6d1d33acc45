/*
 * Single-method sink; priority carries android.util.Log level constants, as Log passes them.
 */
package com.lanbero.gamesdk.common.logs;

/** Where the SDK's log lines go. */
public interface LogAdapter {
    void log(int priority, String tag, String message);
}
