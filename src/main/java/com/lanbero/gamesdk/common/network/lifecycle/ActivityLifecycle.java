/*
 * Reports whether an activity can still take results: a null activity, or one already destroyed,
 * counts as gone.
 */
package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;

/** Binds requests to an activity: once it is gone, their results are no longer delivered. */
public final class ActivityLifecycle {
    private final Activity activity;

    public ActivityLifecycle(Activity activity) {
        this.activity = activity;
    }

    public boolean isAlive() {
        return activity != null && !activity.isDestroyed();
    }
}
