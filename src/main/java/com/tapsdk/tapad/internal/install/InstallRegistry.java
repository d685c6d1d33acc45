/*
 * Keeps the set of ads whose APK install is in progress, so that when a package is later reported
 * as installed, its ad's installed monitor URLs can be sent. createInstaller adds an entry, and
 * the Installer's clean callback removes it once the installer activity returns.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;

import com.tapsdk.tapad.internal.tracker.EventTracker;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InstallRegistry {

    public interface CleanCallback {
        void onClean();
    }


    /**
     * Synchronized set; iterating it needs an explicit lock on the set itself.
     */
    private static final Set<AdInfo> pendingInfos;

    static {
        pendingInfos = Collections.synchronizedSet(new HashSet<AdInfo>());
    }

    public static Installer createInstaller(Activity activity, File apk, AdInfo info) {
        pendingInfos.add(info);
        return new Installer(activity, apk, info, new CleanCallback() {
            @Override
            public void onClean() {
                TapADLogger.d("onClean adinfo");
                pendingInfos.remove(info);
            }
        });
    }

    /**
     * Entries added here get no clean callback from this class.
     */
    public static void addPendingInfo(AdInfo info) {
        pendingInfos.add(info);
    }

    /**
     * Picks the first pending ad whose appInfo package equals packageName, skipping ads without
     * materialInfo or appInfo. The match stays in the set, and its URLs are sent after the lock is
     * released.
     */
    public static void reportInstalled(String packageName) {
        AdInfo matched = null;
        // Iterating a synchronized set needs this lock; without it, a concurrent add or remove can
        // throw ConcurrentModificationException.
        synchronized (pendingInfos) {
            for (AdInfo info : pendingInfos) {
                if (info.materialInfo != null && info.appInfo != null) {
                    String infoPackage = info.appInfo.packageName;
                    if (infoPackage != null && infoPackage.equals(packageName)) {
                        matched = info;
                        break;
                    }
                }
            }
        }
        if (matched != null && matched.installedMonitorUrls != null && matched.installedMonitorUrls.size() > 0) {
            EventTracker.getInstance().sendMonitorUrls(matched.installedMonitorUrls, null, matched.getInstalledMonitorHeaderListWrapper());
        }
    }
}
