/*
 * Tracks the current activity through init and the lifecycle callbacks; ShareManager uses it to
 * look up packages and to start share intents.
 */
package com.selbeza.creator.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Keeps the activity that shares go out from, and tells which share targets are installed. */
public class ShareHandler {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    /**
     * Null until init or onActivityCreated runs, and again after that activity is destroyed.
     */
    private Activity activity;

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreated(Activity activity) {
        this.activity = activity;
    }

    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so destroying an older
        // activity after a newer one was created keeps the newer one.
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** Shares go out as plain intents, which answer nothing back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleResultIntent(Intent data) {
    }

    public boolean isWeiboInstalled() {
        return isInstalled(WEIBO_PACKAGE);
    }

    Activity getActivity() {
        return activity;
    }

    boolean isInstalled(String packageName) {
        // With no activity there is no PackageManager to ask, so every platform counts as not
        // installed and sends fail.
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
