/*
 * Looks up localized strings by resource name in the current activity's package.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;

import com.lanbero.gamesdk.common.AppSDK;

public class StrUtils {
    public static String getResourceString(String key) {
        Context context = AppSDK.getInstance().getActContext();
        if (context == null) {
            return "";
        }
        // getIdentifier returns 0 when no string resource has that name, so an unknown key yields
        // "".
        int stringId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (stringId == 0) {
            return "";
        }
        String result = context.getResources().getString(stringId);
        return result;
    }

    public static String getString(int code) {
        // Example: code 10022 builds the key "E10022".
        String key = "E" + String.valueOf(code);
        return getResourceString(key);
    }

}
