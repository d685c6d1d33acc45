// Stand-in for the TopOn (AnyThink) ad SDK (an ad service that is not rebuilt). It shows no ads: every ad loads at once and plays
// through to its end, and a reward video rewards the viewer.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    public static void init(Context context, String appId, String appKey) {
    }

    public static void setNetworkLogDebug(boolean debug) {
    }

    public static void integrationChecking(Context context) {
    }

    public static String getSDKVersionName() {
        // Fixed text here, not a real SDK version.
        return "stand-in";
    }

    public static void setChannel(String channel) {
    }

    public static void setSubChannel(String subChannel) {
    }
}
