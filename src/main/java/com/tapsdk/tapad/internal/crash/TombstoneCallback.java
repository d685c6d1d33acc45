/*
 * Receives tombstone data, as a string, from the native crash monitor.
 */
package com.tapsdk.tapad.internal.crash;

public interface TombstoneCallback {
    void onTombstone(String tombstoneData);
}
