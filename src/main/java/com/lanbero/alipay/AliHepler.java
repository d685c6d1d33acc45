/*
 * Runs an Alipay identity-verification authorization and forwards the resulting code to the
 * platform server. openAuthScheme checks the verifyId in the action's extra, builds an auth URL
 * from it and starts AuthClient. The AuthClient callback stores the returned auth_code in extra
 * under code and calls postMessageToPlatform. That method posts extra as JSON to the AliAuth
 * endpoint, then either replaces extra with the server data or records an error. It hands the same
 * Action back through the callback, and that Action, mutated in place, is the only state carried
 * between the steps.
 */
package com.lanbero.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.api.AliAuth;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import auth.AuthClient;

public class AliHepler {

    /**
     * The codes set here are -2 when extra cannot be turned into JSON and -3 when the request
     * fails. A server error copies its own errCode and message. On success the whole extra map is
     * replaced by the response data, and meta keeps what openAuthScheme set.
     */
    private void postMessageToPlatform(final Action action, final ActionCallback callback) {
        String json = "";
        try {
            json = Utils.mapToJson(action.extra);
        }catch (Exception e){
            action.meta.errCode = -2;
            action.meta.errMsg = e.toString();
            callback.onActionCallback(action);
        }

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new AliAuth())
                .json(json)
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {
                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> result) {
                        if (result.getMeta().getErrCode()==0) {
                            action.extra = result.getData();
                        } else {
                            action.meta.errCode = result.getMeta().getErrCode();
                            action.meta.errMsg = result.getMeta().getMessage();
                        }
                        callback.onActionCallback(action);
                    }

                    @Override
                    public void onFail(Exception e) {
                        action.meta.errCode = -3;
                        action.meta.errMsg = e.toString();
                        callback.onActionCallback(action);
                    }
                });
    }

    /**
     * Resets meta to code 0 and the message success up front, so later steps only overwrite it on
     * failure. A missing or empty verifyId ends with code -1 before any authorization starts.
     */
    public void openAuthScheme(final Action action, final ActionCallback callback) {
        action.meta = new Action.ActionMeta();
        action.meta.errCode = 0;
        action.meta.errMsg = "success";

        String verifyId = SafeMap.transformTo(action.extra, "verifyId", "");
        if (TextUtils.isEmpty(verifyId)) {
            action.meta.errCode = -1;
            action.meta.errMsg = "verifyId is null";
            callback.onActionCallback(action);
            return;
        }
        Map<String,String> data = new HashMap<>();
        data.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK" +
                        "&app_id=YOUR_ALIPAY_APP_ID" +
                        "&scope=id_verify" +
                        "&state=init" +
                        "&cert_verify_id=" + verifyId);


        Activity activity = AppSDK.getInstance().getActContext();
        // The callback holds only a weak reference to the activity. It reads auth_code only while
        // that activity is still reachable and extras was supplied; otherwise code is stored as
        // null and the server call still goes ahead.
        final WeakReference<Activity> ctxRef = new WeakReference<>(activity);
        AuthClient authClient = new AuthClient(activity);
        authClient.start("selbeza", AuthClient.AuthType.AccountAuth, data, new AuthClient.AuthCallback() {
            @Override
            public void onResult(int status, String result, Bundle extras) {
                Activity actRef = ctxRef.get();
                String authCode = null;
                if (actRef != null && extras != null) {
                    authCode = extras.getString("auth_code");
                }
                action.extra.put("code", authCode);
                postMessageToPlatform(action, callback);
            }
        }, true);
    }
}
