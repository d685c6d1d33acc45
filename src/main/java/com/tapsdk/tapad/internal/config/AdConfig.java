/*
 * Holds process-wide ad settings in static fields that every caller shares. loadAds is the main
 * path: it reads the bundled asset ads.json, selects one ad network's block by number and keeps it
 * for getAdsConfig, while getSource reports the chosen network. Request and response protos are
 * kept only as their toString text, for later reads through getAdInfo and getSettings.
 */
package com.tapsdk.tapad.internal.config;

import android.content.Context;
import android.util.Log;

import com.tapsdk.tapad.internal.crash.EventTrackingOption;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.RequestProtos.AdRequest2;
import com.tapsdk.tapad.model.entities.ResponseProtos.AdResponse;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告配置中心
 */
public class AdConfig {
    /**
     * Starts as an empty object, so getAdsConfig returns a non-null value even before loadAds
     * succeeds.
     */
    private static JSONObject adsConfig = new JSONObject();
    /**
     * Network number set by loadAds; it goes back to 0 when the chosen block is empty.
     */
    private static int source = 0;
    private static EventTrackingOption adSession = null;
    private static int adType;
    private static int index = 0;

    private static String adInfoText,settingsText;

    public static int getIndex() {
        return index;
    }

    public static void setSourceType(int i) {

    }

    public static void setOrientation(int value) {

    }

    public static void setLevel(int value) {

    }

    public static void setPosition(int value) {

    }

    public static void setAdInfo(AdRequest2 adInfo) {
        adInfoText = adInfo.toString();
    }

    public static void setSessionId(String sessionId) {
    }

    public static void setKey(String appKey) {
    }

    public static void setToken(String token) {
    }

    public static boolean isSessionEmpty() {
        return adSession == null;
    }

    public static int getSource() {
        return source;
    }

    public static void setSettings(AdResponse s) {
        settingsText = s.toString();
    }

    public static void setCount(int value) {
    }

    public static boolean loadAds(Context context,int sdkType) throws IOException, JSONException {
        // The whole asset is read into one UTF-8 string before parsing; a missing file makes open
        // throw IOException.
        BufferedSource bufferedSource = Okio.buffer(Okio.source(context.getAssets().open("ads.json")));
        String buff = bufferedSource.readUtf8();
        bufferedSource.close();

        JSONObject sdks = new JSONObject(buff);
        source = sdkType;
        String sdk;
        // Maps the number to a top-level key. For example, sdkType 3 selects "topon", and any
        // number outside 0 to 4 falls back to "tap" while source still keeps the raw number.
        switch (sdkType) {
            case 0:
                sdk = "tap";
                break;
            case 1:
                sdk = "tobid";
                break;
            case 2:
                sdk = "tradplus";
                break;
            case 3:
                sdk = "topon";
                break;
            case 4:
                sdk = "soul";
                break;
            default:
                sdk = "tap";
        }
        // getJSONObject throws JSONException when the key is absent or its value is not an object.
        adsConfig = sdks.getJSONObject(sdk);
        // An object with no entries counts as missing slot data: source returns to 0 and the
        // caller gets an IOException instead of true.
        if (adsConfig.length() < 1) {
            source = 0;
            throw new IOException("缺少广告位信息");
        }
        Log.e("ads",""+sdkType);
        Log.e("ads",adsConfig.toString());
        return true;
    }

    public static JSONObject getAdsConfig() {
        return adsConfig;
    }

    public static EventTrackingOption getSession() {
        return adSession;
    }

    public static Long getTimeout() {
        return 0L;
    }

    public static String getAdInfo() {
        TapADLogger.e("" + adInfoText);
        return adInfoText;
    }

    public static String getSettings() {
        return settingsText;
    }

    public static void setIndex(int index) {
        AdConfig.index = index;
    }

}
