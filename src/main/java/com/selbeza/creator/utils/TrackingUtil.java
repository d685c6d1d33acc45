/*
 * Passes a key to the adTracker held by the MainApplication singleton, so instance must already be
 * set before any call.
 */
package com.selbeza.creator.utils;

import com.selbeza.creator.MainApplication;

/** Records a tracking key from Flutter as an event of the app's attribution tracker. */
public final class TrackingUtil {
    private TrackingUtil() {
    }

    public static void record(String key) {
        MainApplication.instance.adTracker.record(key);
    }
}
