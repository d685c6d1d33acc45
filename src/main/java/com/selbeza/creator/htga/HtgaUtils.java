/*
 * Helpers for the reporter: building the clientInfo map from package and build details, and
 * turning a request map into a JSON string with Gson.
 */
package com.selbeza.creator.htga;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HtgaUtils {

    /**
     * If the package lookup throws, the exception is printed and an empty map is returned. The
     * model entry joins model and release, e.g. "X1" and "14" give "X1 <Android14>".
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<>();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            deviceInfo.put("version", packageInfo.versionName);
            deviceInfo.put("build", String.valueOf(packageInfo.versionCode));
            deviceInfo.put("platform", "android");

            String systemVersion = Build.VERSION.RELEASE;
            deviceInfo.put("system", "Android " + systemVersion);
            deviceInfo.put("brand", Build.BRAND);
            deviceInfo.put("model", Build.MODEL + " <Android" + systemVersion + ">");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * Returns "" when Gson throws, so the request body is then empty.
     */
    public static String mapToJson(Map<String, Object> dataMap) {
        try {
            Gson gson = new Gson();
            return gson.toJson(dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
