// Stand-in for the QQ Connect SDK (sign-in and share through the QQ app: a service that is not rebuilt). QQ counts
// as installed only where the package com.tencent.mobileqq is; where it is not, login and share answer with an
// error. An installed QQ is signed in to one account: a login answers with that account's openid, kept in QQ's store
// on this device, and a fresh access token, both kept for the session; a share is answered as sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

public final class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int NOT_INSTALLED = -1;
    private boolean sessionValid;
    private String openId;
    private String accessToken;

    private Tencent() {
    }

    /**
     * appId and authority are ignored here, while the SDK signs in and shares under the app id and
     * uses the authority for its file provider.
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** Results come back through the listener at once, never through an activity result. */
    public static void handleResultData(Intent data, IUiListener listener) {
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", null));
            return NOT_INSTALLED;
        }
        try {
            JSONObject result = new JSONObject();
            SharedPreferences store = activity.getSharedPreferences("qq_stand_in", Context.MODE_PRIVATE);
            if (!store.contains("openid")) {
                store.edit().putString("openid", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            openId = store.getString("openid", null);
            accessToken = UUID.randomUUID().toString().replace("-", "");
            // Only openid and access_token are returned, while the SDK's login response also
            // carries fields such as expires_in.
            result.put("openid", openId);
            result.put("access_token", accessToken);
            sessionValid = true;
            listener.onComplete(result);
        } catch (JSONException e) {
            listener.onError(new UiError(NOT_INSTALLED, e.getMessage(), null));
        }
        return 0;
    }

    /**
     * params is ignored, so nothing is checked or sent, while the SDK builds the share from these
     * values.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, listener);
    }

    private void share(Activity activity, IUiListener listener) {
        if (isQQInstalled(activity)) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
