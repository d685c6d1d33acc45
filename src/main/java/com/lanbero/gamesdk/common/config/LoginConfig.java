/*
 * Decides which login types the SDK offers and in what order. initLoginConfig marks supported
 * types from the SDK config, seeds a default order and asks the user center server for the real
 * one. A reply replaces the order, keeping only supported types. getLoginTypeFromConfig then maps
 * a requested type onto the order held by the AppSDK singleton's instance. The class also holds
 * agreement URLs and dialog flags, and stores the agreement checkbox state under the key
 * CheckStatus.
 */
package com.lanbero.gamesdk.common.config;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.beans.LoginConfigData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.GetRequest;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.request.api.GetLoginConfigApi;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;


public class LoginConfig {
    public static final String CONFIG_LOGIN = "order-by-config";
    public static final String MOBILE_LOGIN = "app-mobile";
    public static final String ONEKEY_LOGIN = "app-one-key-mobile";
    public static final String QQ_LOGIN = "app-qq";
    private static final String TAG = "LoginConfig";
    public static final String VISITOR_LOGIN = "app-visitor";
    public static final String WECHAT_LOGIN = "app-we";
    private boolean agreeChecked = false;
    private int countDownSMS = 60;
    private boolean dialogHiddenClose = false;
    /**
     * Login types in display order. It starts empty, is filled by initLoginConfig and is replaced
     * by a successful server reply.
     */
    private final ArrayList<String> orderList = new ArrayList<>();
    private String privacyAgreementUrl = null;
    private boolean showBack = true;
    private boolean showOtherLoginView = true;
    /**
     * Types allowed in the server order; any key present maps to true.
     */
    private final HashMap<String, Boolean> isSupport = new HashMap<>();
    private String userAgreementUrl = null;

    public int getCountDownSMS() {
        return this.countDownSMS;
    }

    /**
     * CONFIG_LOGIN becomes the first entry when the list has a non-null one; otherwise it is
     * returned as is. Any other type is kept if the list is null, empty or contains it, and is
     * otherwise replaced by the first entry: with [app-we, app-visitor], app-qq gives app-we. A
     * null loginType throws on equals.
     */
    public static String getLoginTypeFromConfig(String loginType) {
        ArrayList<String> loginOrderCoinfig = AppSDK.getInstance().getLoginConfig().getLoginOrderCoinfig();
        if (loginType.equals("order-by-config")) {
            if (!(loginOrderCoinfig == null || loginOrderCoinfig.size() <= 0 || loginOrderCoinfig.get(0) == null)) {
                loginType = loginOrderCoinfig.get(0);
            }
        } else if (!(loginOrderCoinfig == null || loginOrderCoinfig.contains(loginType) || loginOrderCoinfig.size() <= 0)) {
            loginType = loginOrderCoinfig.get(0);
        }
        return loginType;
    }

    public ArrayList<String> getLoginOrderCoinfig() {
        return this.orderList;
    }

    public String getPrivacyAgreementUrl() {
        return this.privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return this.userAgreementUrl;
    }

    /**
     * Each call inserts the four defaults at indexes 0 to 3, ahead of whatever orderList already
     * holds.
     */
    public void initLoginConfig() {
        this.isSupport.put(VISITOR_LOGIN, true);
        Log.d(TAG, "支持游客登录");
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            this.isSupport.put(QQ_LOGIN, true);
            Log.d(TAG, "支持QQ登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID != null) {
            this.isSupport.put(WECHAT_LOGIN, true);
            Log.d(TAG, "支持微信登录");
        }
        if (AppSDK.getInstance().getAppSDKConfig().OneKeyAppID != null) {
            this.isSupport.put(ONEKEY_LOGIN, true);
            Log.d(TAG, "支持一键/短信登录");
        }
        // Mobile login is always supported but is not in the default order, so it appears only if
        // the server lists it.
        this.isSupport.put(MOBILE_LOGIN, true);
        // The defaults are not checked against isSupport, so one-key, WeChat and QQ stay listed
        // until a server reply replaces the order.
        this.orderList.add(0, ONEKEY_LOGIN);
        this.orderList.add(1, WECHAT_LOGIN);
        this.orderList.add(2, QQ_LOGIN);
        this.orderList.add(3, VISITOR_LOGIN);
        requestLoginConfig();
        // A configured URL wins; otherwise the default adds GameID as a query parameter.
        this.userAgreementUrl = AppSDK.getInstance().getAppSDKConfig().UserAgreementUrl != null ? AppSDK.getInstance().getAppSDKConfig().UserAgreementUrl : "https://ios-app.example/gmv2-user-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
        this.privacyAgreementUrl = AppSDK.getInstance().getAppSDKConfig().PrivacyAgreementUrl != null ? AppSDK.getInstance().getAppSDKConfig().PrivacyAgreementUrl : "https://ios-app.example/gmv2-privacy-policy/#/?gameId=" + AppSDK.getInstance().getAppSDKConfig().GameID;
    }

    /**
     * Re-reads the stored CheckStatus on every call. If the lookup throws, or returns null so that
     * unboxing throws, the answer is false.
     */
    public boolean isAgreeChecked() {
        try {
            this.agreeChecked = Utils.getObjectByKey("CheckStatus", Boolean.class).booleanValue();
        } catch (Exception e) {
            this.agreeChecked = false;
        }
        return this.agreeChecked;
    }

    public boolean isDialogHiddenClose() {
        return this.dialogHiddenClose;
    }

    public boolean isShowBack() {
        return this.showBack;
    }

    public boolean isShowOtherLoginView() {
        return this.showOtherLoginView;
    }

    /**
     * Fetches the order from the user center server; on failure the current order stays.
     */
    public void requestLoginConfig() {
        android.util.Log.i("devlog", "requestLoginConfig: ========");
        ((GetRequest) ((GetRequest) EasyHttp.get(AppSDK.getInstance().getActivityLifecycle()).server(RequestServerManager.getInstance().getUserCenterServer())).api(new GetLoginConfigApi())).request(new OnHttpListener<LoginConfigData>() {
            public void onDead() {
                OnHttpListener.super.onDead();
            }

            public void onEnd(Call call) {
                OnHttpListener.super.onEnd(call);
            }

            public void onFail(Exception e) {
            }

            public void onStart(Call call) {
                OnHttpListener.super.onStart(call);
            }

            public void onSucceed(LoginConfigData loginConfigData) {
                // A null or empty reply leaves the current order alone. Otherwise the order is
                // rebuilt from the reply, dropping nulls and unsupported types: [app-qq,
                // app-mobile, app-we] with no QQAppID gives [app-mobile, app-we]. If nothing
                // survives, the list ends empty, and getLoginTypeFromConfig then returns requested
                // types unchanged.
                if (loginConfigData != null && loginConfigData.getData() != null && loginConfigData.getData().size() > 0) {
                    LoginConfig.this.orderList.clear();
                    for (int i = 0; i < loginConfigData.getData().size(); i++) {
                        String loginType = loginConfigData.getData().get(i);
                        Log.d(LoginConfig.TAG, loginType);
                        if (loginType != null && LoginConfig.this.isSupport.containsKey(loginType)) {
                            LoginConfig.this.orderList.add(loginConfigData.getData().get(i));
                        }
                    }
                    Log.d(LoginConfig.this.orderList);
                }
            }
        });
    }

    /**
     * Stores the value under the same key that isAgreeChecked reads, so later calls see it.
     */
    public void setAgreeChecked(boolean agreeChecked) {
        this.agreeChecked = agreeChecked;
        Utils.setObjectByKey("CheckStatus", Boolean.valueOf(agreeChecked));
    }

    public void setCountDownSMS(int countDownSMS) {
        this.countDownSMS = countDownSMS;
    }

    public void setDialogHiddenClose(boolean dialogHiddenClose) {
        this.dialogHiddenClose = dialogHiddenClose;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public void setShowBack(boolean showBack) {
        this.showBack = showBack;
    }

    public void setShowOtherLoginView(boolean showOtherLoginView) {
        this.showOtherLoginView = showOtherLoginView;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }
}
