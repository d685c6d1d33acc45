/*
 * Starts installation of a downloaded APK for one ad. If the caller's activity is still alive, it
 * attaches a headless InstallFragment to it that runs the system installer and reports back.
 * Otherwise it opens a translucent stub activity from the application context. Calls are debounced
 * across all instances by a static timestamp.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Install_or_OpenApp_Translucent_Activity;

import java.io.File;
import java.lang.ref.WeakReference;

public class Installer {

    //获取启动时间戳
    private static volatile long lastStartTime = -1;
    /**
     * Weak, so a pending Installer does not keep a finished activity in memory.
     */
    private final WeakReference<Activity> activityRef;
    private final File apkFile;
    /**
     * Supplied by InstallRegistry and passed to the fragment, which removes the ad from the
     * pending set when the installer returns.
     */
    private final InstallRegistry.CleanCallback callback;
    private final AdInfo adInfo;

    public interface InstallCallback {
        void onResult(boolean success);
    }

    public Installer(Activity activity, File apkFile, AdInfo adInfo, InstallRegistry.CleanCallback callback) {
        this.activityRef = new WeakReference<>(activity);
        this.apkFile = apkFile;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    /**
     * Reuses an InstallFragment already attached under its tag, so one activity never holds two.
     * Any exception is swallowed, and the callback is then not called.
     */
    private void startInstallFragment(final Activity activity, InstallCallback callback, InstallRegistry.CleanCallback cleanCallback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            InstallFragment installFragment = (InstallFragment) fragmentManager.findFragmentByTag(InstallFragment.TAG);

            if (installFragment == null) {
                installFragment = new InstallFragment();
                // commitNow on N and above attaches the fragment before startInstall runs; older
                // versions only schedule the commit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fragmentManager.beginTransaction()
                            .add(installFragment, InstallFragment.TAG)
                            .commitNowAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction()
                            .add(installFragment, InstallFragment.TAG)
                            .commitAllowingStateLoss();
                }
            }
            installFragment.startInstall(callback, apkFile, adInfo, cleanCallback);
        } catch (Exception e) {

        }
    }

    public void install(InstallCallback callback) {
        // ignore calls within 500 ms of the previous one
        if (lastStartTime == -1 || (SystemClock.elapsedRealtime() - lastStartTime > 500)) {
            lastStartTime = SystemClock.elapsedRealtime();
            // In this branch the InstallCallback is never called; the stub activity gets only the
            // APK file and the AdInfo.
            if (activityRef.get() == null || activityRef.get().isDestroyed()) {
                try {
                    Context content = TapAdSdk.context.getApplicationContext();
                    Intent intent = Stub_Install_or_OpenApp_Translucent_Activity.getNewIntent(content, apkFile, adInfo);
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    content.startActivity(intent);
                } catch (Throwable e) {
                    TapADLogger.e("Get Experiment Tap Activity :" + e.getMessage());
                }
            } else {
                startInstallFragment(activityRef.get(), callback, this.callback);
            }
        }
    }

}
