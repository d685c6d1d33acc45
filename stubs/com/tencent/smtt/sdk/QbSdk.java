// Stand-in for Tencent X5 (a browser engine host that is not rebuilt), over the system android.webkit WebView. There is no X5 core to load: the system WebView is used, and
// the init callback says so.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public final class QbSdk {
    public static void initTbsSettings(Map<String, Object> settings) {
    }

    public static void setDownloadWithoutWifi(boolean allowed) {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Called at once on the caller's thread, while X5 calls back only after its core has
            // loaded.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }
}
