/*
 * Headless fragment that hands an APK to the system package installer and turns the result into an
 * InstallCallback call. startInstall drops repeated calls, posts its work to a Handler, fires the
 * install-start monitor URLs and launches the installer for a result. onActivityResult then runs
 * the registry clean-up and reports the outcome.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import androidx.core.content.FileProvider;

import com.tapsdk.tapad.internal.tracker.EventTracker;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

public class InstallFragment extends Fragment {

    public static final String TAG = "InstallFragment";
    public static final int REQUEST_INSTALL = 1;
    private InstallRegistry.CleanCallback cleanCallback;
    private Installer.InstallCallback callback;
    /**
     * Elapsed-realtime stamp of the last accepted startInstall call, or -1 before the first.
     */
    private volatile long lastInstallTime = -1;

    /**
     * The clean callback is stored even when the call is then ignored, so the latest one wins.
     */
    public void startInstall(Installer.InstallCallback callback, File apkFile, AdInfo adInfo, InstallRegistry.CleanCallback cleanCallback) {
        this.cleanCallback = cleanCallback;

        // Calls within 1000 ms of the previous accepted call are dropped, and their
        // InstallCallback is never invoked.
        if (lastInstallTime != -1 && SystemClock.elapsedRealtime() - lastInstallTime <= 1000) {
            return;
        }

        lastInstallTime = SystemClock.elapsedRealtime();


        // Handler() binds to the calling thread's Looper, so startInstall must run on a thread
        // that has one, normally the main thread.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(adInfo != null && adInfo.materialInfo != null && adInfo.appInfo != null) {
                    TapADLogger.d("startInstall " + adInfo.appInfo.packageName);
                }

                if(adInfo != null){
                    if(adInfo.installStartMonitorUrls!= null && adInfo.installStartMonitorUrls.size() > 0) {
                        EventTracker.getInstance().sendMonitorUrls(adInfo.installStartMonitorUrls, null, adInfo.getInstallStartMonitorHeaderListWrapper());
                    }
                }
                // The callback is replaced only when the posted work runs, so onActivityResult
                // reports to the latest accepted call.
                InstallFragment.this.callback = callback;
                if (apkFile != null && apkFile.exists()) {
                    Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    Uri uri = null;
                    // From Android N, file URIs cannot be shared with another app, so the APK goes
                    // through the FileProvider with the package name plus
                    // ".com.tds.ad.fileprovider" as authority, and read permission is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Context context = getContext();
                        if (context != null) {
                            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".com.tds.ad.fileprovider", apkFile);
                        }
                    } else {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = Uri.fromFile(apkFile);
                    }
                    // If the file is missing or no URI could be built, no installer starts and the
                    // callback is never called.
                    if (uri != null) {
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivityForResult(intent, REQUEST_INSTALL);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every result and removes the AdInfo from InstallRegistry's pending set before
        // the outcome is reported.
        if (cleanCallback != null) {
            cleanCallback.onClean();
        }

        TapADLogger.d("install callback:" + requestCode);

        // Any result for REQUEST_INSTALL counts as success whatever resultCode is; other request
        // codes report failure.
        if (requestCode == REQUEST_INSTALL) {
            if (data != null) {
                TapADLogger.d("install callback:" + data.toString());
                if (data.getExtras() != null) {
                    TapADLogger.d("install callback result:" + data.getExtras());
                }
            }
            if (callback != null) {
                callback.onResult(true);
                return;
            }
        }

        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
