/*
 * Handles user sign-in and sign-out for the SDK. Each handler takes an Action, builds a request
 * body from getCommonParams plus its own fields, posts it with EasyHttp, and reports the result
 * through UserActionResponse using the action's name and tag. Successful code, visitor,
 * old-visitor and token logins all pass through onUserLogin. That method stores the token and user
 * info, may emit a register event, starts a HeartBeat, and may ask the native side for real-name
 * verification or heartbeat config. Static fields hold the open dialogs, the heartbeat and
 * isLoginDialogShow, which decides whether some failures show a toast or send an error reply.
 */
package com.lanbero.user;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.LoginData;
import com.lanbero.gamesdk.common.beans.ResultData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.LoginConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.request.PostRequest;
import com.lanbero.gamesdk.common.utils.HTLogUtils;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.user.dialog.LoginDialog;
import com.lanbero.user.dialog.MobileInterface;
import com.lanbero.user.dialog.MobileLoginDialog;
import com.lanbero.user.request.SendVerifyCodeApi;
import com.lanbero.user.request.TokenLoginApi;
import com.lanbero.user.request.UserCodeToOpenIdApi;
import com.lanbero.user.request.UserLoginApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关处理类
 */
public class UserLogin {
    private static final String TAG = "UserLogin";
    /**
     * The login dialog currently on screen, or null. handleShowLoginDialog replaces it, and
     * onUserLogin closes it after a successful login while isLoginDialogShow is set.
     */
    public static LoginDialog currentDialog;
    /**
     * At most one mobile dialog is kept here; handleShowMobileDialog dismisses any previous one
     * before building a new one.
     */
    private static MobileLoginDialog mobileLoginDialog;
    /**
     * Created by onUserLogin from the server's pingDurationSec and stopped by handleLogout; stays
     * null until the first successful login.
     */
    private static HeartBeat heartBeat;//心跳

    /**
     * Set to true by handleShowLoginDialog and cleared when a code login finishes. While true,
     * several failure paths show a toast instead of replying with an error, and a successful login
     * closes currentDialog.
     */
    public static boolean isLoginDialogShow = false;//标志是否手动显示过

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    private static void closeCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    /**
     * 拼接公共参数
     *
     * @param extra
     * @return
     */
    public static Map<String, Object> getCommonParams(Map<String, Object> extra) {
        // The given map is filled in place and returned, so the caller's own map also gains these
        // keys. A null map gets nothing added and null is returned, which codeLogin checks for.
        if (extra != null) {
            //游戏ID
            extra.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
            //设备ID
            extra.put("deviceId", Utils.getDeviceID());
            //渠道信息
            if (AppSDK.getInstance().getAppSDKConfig().Channel != null) {
                // The channel key is sent only when a channel is configured, so the body may lack
                // it.
                extra.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            }
            // String.valueOf turns whatever getAndroidID returns into text before it is stored.
            extra.put("androidId", String.valueOf(Utils.getAndroidID()));
            extra.put("sysInfo", "{\"system\":\"Android\"}");
            //签名校验（md5）
            String os = "os=android";
            // Gets the app certificate fingerprint from SignCheck, using the "SHA256" argument; it
            // is part of the signed string below.
            String signPrint = new SignCheck().getCertificateSHA1Fingerprint("SHA256");
            String sign = "signPrint=" + signPrint;
            // Seconds, not milliseconds. The same value is signed here and sent as the timestamp
            // field.
            long timestamp = System.currentTimeMillis() / 1000;
            String timestampStr = "timestamp=" + timestamp;
            // The three parts are joined with no separator. With timestamp 12345 the input is
            // "os=androidsignPrint=<fingerprint>timestamp=12345".
            String checkSign = os + sign + timestampStr;
            // Only the MD5 digest is sent; the fingerprint itself never goes into the body.
            extra.put("checkSign", Utils.stringToMd5(checkSign));
            // Put as a long, not as the string used for signing, so the JSON carries a number.
            extra.put("timestamp", timestamp);
            if (AppSDK.getInstance().getAppSDKConfig().BlackBox != null) {
                // Added only when the config holds a value; otherwise the key is absent.
                extra.put("tongdunBlackBox", AppSDK.getInstance().getAppSDKConfig().BlackBox);
            }
            String oaid = AppSDK.getInstance().getAppSDKConfig().OAID;
            // TextUtils.isEmpty rejects both null and "", so an empty OAID is never sent.
            if (!TextUtils.isEmpty(oaid)) {
                extra.put("oaId", oaid);
            }
        }
        return extra;
    }

    /**
     * Starts from a fresh HashMap, so this overload never returns null.
     */
    public static Map<String, Object> getCommonParams() {
        Map<String, Object> result = new HashMap<String, Object>();
        return getCommonParams(result);
    }

    /**
     * 游客登陆
     *
     * @param onHttpListener
     */
    public static void visitorLogin(OnHttpListener<HttpData<LoginData>> onHttpListener) {
        // tp "app-visitor" marks the request as a visitor login. The same map goes to UserLoginApi
        // and is sent as the JSON body.
        Map<String, Object> params = getCommonParams();
        params.put("tp", "app-visitor");
        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserLoginApi(params))
                .json(params))
                .request(onHttpListener);
    }

    /**
     * 老版本游客登陆
     *
     * @param deviceID
     * @param onHttpListener
     */

    public static void oldVisitorLogin(String deviceID, OnHttpListener<HttpData<LoginData>> onHttpListener) {
        // The deviceId put by getCommonParams is overwritten on the next line with the caller's
        // id, because the later put wins.
        Map<String, Object> params = getCommonParams();
        params.put("deviceId", deviceID);
        params.put("tp", "app-visitor");
        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserLoginApi(params))
                .json(params))
                .request(onHttpListener);
    }

    /**
     * The caller's extra map is modified with the common fields. If extra is null, the body passed
     * to json is null.
     */
    public static void sendVerifyCode(Map<String, Object> extra, OnHttpListener<HttpData<ResultData>> onHttpListener) {
        Map<String, Object> params = getCommonParams(extra);
        ((PostRequest) EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new SendVerifyCodeApi())
                .json(params))
                .request(onHttpListener);
    }

    /**
     * Replies under the fixed name "send_verify_code" and the action's tag. Only a present meta
     * with errCode 0 counts as success; a missing body, a missing meta, a non-zero code or a
     * transport failure all reply with 10019.
     */
    public static void handleSendVerifyCode(Action action) {
        Map<String, Object> extra = action.extra;
        sendVerifyCode(extra, new OnHttpListener<HttpData<ResultData>>() {

            @Override
            public void onSucceed(HttpData<ResultData> data) {
                if (data != null && data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                    UserActionResponse.getInstance().replyActionSuccess("send_verify_code", action.getTag());
                } else {
                    //获取验证码失败
                    UserActionResponse.getInstance().replyActionError("send_verify_code", action.getTag(), 10019, StrUtils.getString(10019));
                }
            }

            @Override
            public void onFail(Exception e) {
                //获取验证码失败
                UserActionResponse.getInstance().replyActionError("send_verify_code", action.getTag(), 10019, StrUtils.getString(10019));
            }
        });
    }


    /**
     * code登陆
     *
     * @param extra 登陆参数
     * @param onHttpListener
     */
    public static void codeLogin(Map<String, Object> extra, OnHttpListener<HttpData<LoginData>> onHttpListener) {
        // params is null only when extra was null; then no request is made and the listener is
        // never called.
        Map<String, Object> params = getCommonParams(extra);
        if (params != null) {
            // Unlike the visitor paths, the body is first turned into a JSON string here and that
            // string is what json() receives.
            String jsonCodes = Utils.mapToJson(params);
            ((PostRequest) (EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                    .api(new UserLoginApi(params))
                    .json(jsonCodes))).request(onHttpListener);
        }
    }


    public static void codeToOpenID(Map<String, Object> extra, OnHttpListener<HttpData<Map<String, Object>>> onHttpListener) {
        Map<String, Object> params = getCommonParams(extra);
        // action_from is stripped before sending; remove on a missing key would do nothing, so the
        // check is only a guard.
        if (params.containsKey("action_from")) {
            params.remove("action_from");
        }

        //当前登录用户的uniqueId
        UserInfo currentUser = Utils.getObjectByKey("userinfo", UserInfo.class);
        if (currentUser == null) {
            // No request is made. The listener fails at once with the 10118 text, which
            // handleCodeToOpenID passes on as the error message.
            onHttpListener.onFail(new IllegalStateException(StrUtils.getString(10118)));
            return;
        }
        params.put("uniqueId", currentUser.uniqueId);
        String jsonCodes = Utils.mapToJson(params);
        Log.i("devlog", "codeToOpenID");
        ((PostRequest) (EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new UserCodeToOpenIdApi(params))
                .json(jsonCodes))).request(onHttpListener);
    }

    /**
     * 收到action向sdk发起的登陆
     *
     * @param action
     */
    public static void handleCodeLogin(Action action) {
        Map<String, Object> actionExtra = action.extra;
        // The login type is worked out once before the request, so the success and failure logs
        // both use the same value.
        String loginType = HTLogUtils.convertTpToLoginType(actionExtra);
        codeLogin(actionExtra, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                // Only the presence of data is checked here, not meta. onUserLogin then rejects a
                // result with needLogin set or no userInfo.
                if (data != null && data.getData() != null) {
                    LoginData loginData = data.getData();
                    HTLogUtils.htlogLoginSuccess(loginType, loginData.isNewUser, UserActionResponse.getInstance());

                    onUserLogin(action, data.getData());
                } else {
                    HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10016, StrUtils.getString(10016));
                }
                // Cleared whether the login succeeded or not, so later failures reply with errors
                // instead of toasts until a dialog is shown again.
                isLoginDialogShow = false;
            }

            @Override
            public void onFail(Exception e) {
                // A transport failure logs the failure and replies 10016, then clears the flag
                // like the success path.
                HTLogUtils.htlogLoginFail(loginType, null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10016, StrUtils.getString(10016));
                isLoginDialogShow = false;
            }
        });
    }


    public static void handleCodeToOpenID(Action action) {
        Map<String, Object> actionExtra = action.extra;
        // The return value is ignored; only whatever the call does inside HTLogUtils has an effect
        // here.
        HTLogUtils.convertTpToLoginType(actionExtra);
        codeToOpenID(actionExtra, new OnHttpListener<HttpData<Map<String, Object>>>() {
            @Override
            public void onSucceed(HttpData<Map<String, Object>> data) {
                if (data != null && data.getData() != null) {
                    // A missing meta or a non-zero error code with data present is reported as 10118.
                    if (data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                        // The data map from the server goes back to the caller as it is, under the
                        // original action name and tag.
                        UserActionResponse.getInstance().replyAction(action.action, action.getTag(), data.getData());
                    } else {
                        UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10118, StrUtils.getString(10118));
                    }

                } else {
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10118, StrUtils.getString(10118));
                }
            }

            @Override
            public void onFail(Exception e) {
                // Uses the exception's message rather than the string table, so the early failure
                // in codeToOpenID reaches the caller with its 10118 text.
                UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10118, e.getMessage());
            }
        });
    }


    /**
     * action游客登陆
     *
     * @param action
     */
    public static void visitorLogin(Action action) {
        // All replies from this path use the name "user_login_show_dialog" with the caller's tag,
        // whatever action.action holds.
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null) {
                    HttpData.Meta meta = data.getMeta();
                    LoginData loginData = data.getData();

                    // The meta error is checked before the data. Its code and message are copied
                    // into an Action with no extra and sent as the reply.
                    if (meta != null && meta.getErrCode() != 0) {
                        //游客登陆报错
                        HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                        Action failAction = new Action("user_login_show_dialog", action.getTag(), null);
                        failAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(failAction);
                        return;
                    } else if (loginData == null || loginData.userInfo == null) {
                        //未拿到游客登陆数据
                        return;
                    }
                    HTLogUtils.htlogLoginSuccess("tourist", loginData.isNewUser, UserActionResponse.getInstance());
                    // A new Action keeps the caller's tag and extra but uses the dialog name, so
                    // onUserLogin sends its success or error reply under that name.
                    UserLogin.onUserLogin(new Action("user_login_show_dialog", action.getTag(), action.extra), data.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                //游客登陆失败
                if (isLoginDialogShow) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance().replyActionError("user_login_show_dialog", action.getTag(), 10016, StrUtils.getString(10016));
                }
            }
        });
    }


    /**
     * Action登陆
     *
     * @param action
     */
    public static void handleVisitorLogin(Action action) {
        // Works like visitorLogin(Action) but replies under "user-visitorlogin". A meta error is
        // not logged as a failed login, a null body replies 10016, and onFail always replies
        // instead of checking the dialog flag.
        visitorLogin(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null) {
                    HttpData.Meta meta = data.getMeta();
                    LoginData loginData = data.getData();

                    if (meta != null && meta.getErrCode() != 0) {
                        //游客登陆报错
                        Action failAction = new Action("user-visitorlogin", action.getTag(), null);
                        failAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(failAction);
                        return;
                    } else if (loginData == null || loginData.userInfo == null) {
                        //未拿到游客登陆数据
                        return;
                    }
                    HTLogUtils.htlogLoginSuccess("tourist", loginData.isNewUser, UserActionResponse.getInstance());
                    UserLogin.onUserLogin(new Action("user-visitorlogin", action.getTag(), action.extra), data.getData());
                } else {
                    UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                //游客登陆失败
                UserActionResponse.getInstance().replyActionError("user-visitorlogin", action.getTag(), 10016, StrUtils.getString(10016));
            }
        });
    }


    public static void oldVisitorLogin(Action action) {
        // The old device id comes from the "udid" key. If it is missing, the action fails with
        // 10111 and no request is sent.
        String deviceID = SafeMap.transformTo(action.extra, "udid", null);
        if (deviceID == null) {
            UserActionResponse.getInstance().replyActionError("user_old_sdk_visitor_login", action.tag, 10111, StrUtils.getString(10111));
            return;
        }
        oldVisitorLogin(deviceID, new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                if (data != null) {
                    LoginData loginData = data.getData();
                    HttpData.Meta meta = data.getMeta();
                    // The same meta-error and missing-data rules as the other visitor paths, with
                    // replies named "user_old_sdk_visitor_login".
                    if (meta != null && meta.getErrCode() != 0) {
                        //游客登陆报错
                        HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                        Action failAction = new Action("user_old_sdk_visitor_login", action.getTag(), null);
                        failAction.meta = new Action.ActionMeta(meta.getErrCode(), meta.getMessage());
                        UserActionResponse.getInstance().replyAction(failAction);
                        return;
                    } else if (loginData == null || loginData.userInfo == null) {
                        //未拿到游客登陆数据
                        return;
                    }
                    HTLogUtils.htlogLoginSuccess("tourist", loginData.isNewUser, UserActionResponse.getInstance());
                    // onUserLogin returns early when needLogin is set, but this method keeps going
                    // and checks the flag itself below.
                    UserLogin.onUserLogin(new Action("user_old_sdk_visitor_login", action.getTag(), action.extra), data.getData());
                    // The udid from the action is saved as the device id only when the server did
                    // not ask for a new login.
                    if (!loginData.needLogin) {
                        Utils.setDeviceID(deviceID);
                    }

                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("tourist", null, UserActionResponse.getInstance());
                //游客登陆失败
                if (isLoginDialogShow == true) {
                    Utils.showToast("游客登录失败,请检查网络");
                } else {
                    UserActionResponse.getInstance().replyActionError("user_old_sdk_visitor_login", action.getTag(), 10016,
                            StrUtils.getString(10016));
                }

            }
        });
    }

    /**
     * token登陆
     *
     * @param action
     */
    public static void handleTokenLogin(Action action) {
        // Uses the token that onUserLogin saved. handleLogout removes it, so a token login after
        // logout fails with 10018 before any request.
        Map<String, Object> params = getCommonParams();
        String token = Utils.getObjectByKey("token", String.class);
        if (token == null) {
            //token 被清除了 无法触发token登陆
            UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(), 10018, StrUtils.getString(10018));
            return;
        }
        params.put("token", token);
        ((PostRequest) (EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new TokenLoginApi(params))
                .json(params))).request(new OnHttpListener<HttpData<LoginData>>() {
            @Override
            public void onSucceed(HttpData<LoginData> data) {
                // Success only needs the data to be present; needLogin and a missing userInfo are
                // then handled in onUserLogin.
                if (data != null && data.getData() != null) {
                    HTLogUtils.htlogLoginSuccess("token", data.getData().isNewUser, UserActionResponse.getInstance());
                    onUserLogin(new Action("user-tokenlogin", action.getTag(), action.extra), data.getData());

                } else {
                    //token登陆失败
                    UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));
                }
            }

            @Override
            public void onFail(Exception e) {
                HTLogUtils.htlogLoginFail("token", null, UserActionResponse.getInstance());
                UserActionResponse.getInstance().replyActionError("user-tokenlogin", action.getTag(), 10016, StrUtils.getString(10016));

            }
        });
    }

    /**
     * 登陆成功
     *
     * @param data
     */
    public static void onUserLogin(Action errorAction, LoginData data) {
        //登陆成功
        if (data == null) {
            // errorAction gives the name and tag for both the error replies and the success reply.
            // A null result toasts while a dialog is shown, and otherwise replies 10016.
            if (UserLogin.isLoginDialogShow == true) {
                Utils.showToast(StrUtils.getString(10016));
            } else {
                UserActionResponse.getInstance().replyActionError(errorAction.action, errorAction.getTag(), 10016, StrUtils.getString(10016)) ;
            }

            return;
        } else if (data.needLogin || data.userInfo == null) {
            //需要重新登陆的情况
            if (UserLogin.isLoginDialogShow == true) {
                Utils.showToast(StrUtils.getString(10016));
            } else {
                UserActionResponse.getInstance().replyActionError(errorAction.action, errorAction.getTag(), 10016, StrUtils.getString(10016)) ;
            }
            return;
        }
        // The token and the raw userInfo are saved before any reply; handleTokenLogin,
        // codeToOpenID and handleLogout later read them under these keys.
        Utils.setObjectByKey("token", data.token);
        Utils.setObjectByKey("userinfo", data.userInfo);
        // The converted UserInfo is used only for uniqueId and isRealName; the reply below sends
        // the raw data.userInfo.
        final UserInfo userInfo = UserInfo.transFormToUserInfo(data.userInfo);

        // New users trigger a native register event whose type is the reply name, for example
        // "user-tokenlogin" for a token login.
        if (data.isNewUser) {
            Map<String, Object> registerLogEventExtra = new HashMap<>();
            registerLogEventExtra.put("type", errorAction.action);
            registerLogEventExtra.put("uniqueId", userInfo.uniqueId);
            // The register event always uses tag 1, not the login action's tag.
            Action registerLogAction = new Action("native-applog-register", 1, registerLogEventExtra);
            UserActionResponse.getInstance().replyActionToNative(registerLogAction);//上报注册事件
        }
        // The caller gets the success reply before the heartbeat and real-name steps run.
        UserActionResponse.getInstance().replyActionSuccess(errorAction.action, errorAction.getTag(), data.userInfo);

        com.lanbero.gamesdk.common.logs.Log.d(TAG, "登录Action = " + errorAction.action);
        // Any previous HeartBeat reference is replaced; only this new one can be stopped by
        // handleLogout.
        heartBeat = new HeartBeat(data.pingDurationSec);
        // Real-name handling is skipped when the config disables it or the converted user is null.
        if (!AppSDK.getInstance().getAppSDKConfig().isDisableRealName && userInfo != null) {
            //用户信息不为空才走实名验证
            Map<String, Object> actionExtra = new HashMap<>();
            com.lanbero.gamesdk.common.logs.Log.d(TAG, "loginRealName==" + data.loginRealName);
            com.lanbero.gamesdk.common.logs.Log.d(TAG, "user.isRealName==" + userInfo.isRealName);
            // Values 1 and 2 differ only in isHiddenClose: 1 sends true and 2 sends false. A
            // verified user gets the heartbeat config only if anti-addiction is enabled. Any other
            // value sends nothing.
            if (data.loginRealName == 1) {
                if (userInfo.isRealName) { //已实名
                    if (!AppSDK.getInstance().getAppSDKConfig().isDisableAntiAddiction) { //未关闭防沉迷时才开启心跳
                        UserActionResponse.getInstance().replyActionToNative("native-heart-beat-config", errorAction.getTag(), null);//开启后台心跳
                    }
                } else {
                    actionExtra.put("isHiddenClose", true);
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", errorAction.getTag(), actionExtra); //开启实名验证
                }
            } else if (data.loginRealName == 2) {
                if (userInfo.isRealName) { //已实名
                    if (!AppSDK.getInstance().getAppSDKConfig().isDisableAntiAddiction) { //未关闭防沉迷时才开启心跳
                        UserActionResponse.getInstance().replyActionToNative("native-heart-beat-config", errorAction.getTag(), null);//开启后台心跳
                    }
                } else {
                    actionExtra.put("isHiddenClose", false);
                    UserActionResponse.getInstance().replyActionToNative("native-show-real-name-auth", errorAction.getTag(), actionExtra); //开启实名验证
                }
            }
        }

        // A successful login closes the dialog only if it was opened through
        // handleShowLoginDialog.
        if (isLoginDialogShow == true) {
            //登录成功之后关闭手动弹出的登陆框
            closeCurrentDialog();
        }
    }

    /**
     * 显示登陆框
     *
     * @param action
     */
    public static void handleShowLoginDialog(Action action) {
        // Set before any branch, so it stays true even when the one-key path hands off to native
        // and no dialog is shown.
        isLoginDialogShow = true; //设置标志位
        Map<String, Object> dialogExtra = action.extra;
        // Missing keys fall back to defaults. agreeProtocol defaults to the current config value,
        // so leaving it out keeps the existing setting.
        String dialogType = SafeMap.transformTo(dialogExtra, "dialogType", "");
        Boolean fromOnekey = SafeMap.transformTo(dialogExtra, "fromOnekey", false);
        Boolean isHideClose = SafeMap.transformTo(dialogExtra, "isHiddenClose", false);
        Boolean agreeProtocol = SafeMap.transformTo(dialogExtra, "agreeProtocol", AppSDK.getInstance().getLoginConfig().isAgreeChecked());
        Boolean showOtherLogin = SafeMap.transformTo(dialogExtra, "showOtherLogin", true);


        // These flags are written to the shared LoginConfig before the dialog is built, and they
        // stay set for later dialogs.
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHideClose);
        AppSDK.getInstance().getLoginConfig().setAgreeChecked(agreeProtocol);
        AppSDK.getInstance().getLoginConfig().setShowOtherLoginView(showOtherLogin);


        // For "app-one-key-mobile" without fromOnekey, the action goes to native one-key auth and
        // any open dialog stays up. With fromOnekey true, a LoginDialog of that type replaces the
        // current one.
        if (dialogType.equals("app-one-key-mobile")) {
            //一键登陆
            if (fromOnekey == false) { //未带 fromOnekey 标志，交给原生发起一键登陆

                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), dialogExtra);
                return; //走一键登陆操作的时候
            } else {
                closeCurrentDialog();
                currentDialog = new LoginDialog(action, dialogType);
            }
        } else {
            //其他登陆方式
            closeCurrentDialog();
            // Other types are mapped through LoginConfig. If the mapping gives one-key, the
            // request goes to native, and the dialog closed just above is not replaced.
            String loginType = LoginConfig.getLoginTypeFromConfig(dialogType);
            if (loginType.equals("app-one-key-mobile")) { //返回了一键登陆
                UserActionResponse.getInstance().replyActionToNative("native-start-onekey-auth", action.getTag(), dialogExtra);
                return;
            }
            currentDialog = new LoginDialog(action, dialogType);
        }
        // Reached only by the two branches that built a new dialog, so currentDialog is not null
        // here.
        currentDialog.show();
    }

    /**
     * 主动拉起手机登陆弹窗
     *
     * @param action
     */
    public static void handleShowMobileDialog(Action action) {
        // Any earlier mobile dialog is dismissed and dropped first, so two never stay open at
        // once.
        if (mobileLoginDialog != null) {
            mobileLoginDialog.dismiss();
            mobileLoginDialog = null;
        }
        Boolean isHideClose = SafeMap.transformTo(action.extra, "isHiddenClose", false);
        // Writes the close-button setting into the shared LoginConfig before the dialog is
        // created.
        AppSDK.getInstance().getLoginConfig().setDialogHiddenClose(isHideClose);

        mobileLoginDialog = new MobileLoginDialog(action, "登录", false, new MobileInterface() {
            @Override
            public void onCloseClick() {
                mobileLoginDialog.dismiss();
            }

            @Override
            public boolean onKeyPress(final DialogInterface dialog, int keyCode, KeyEvent event) {

                // 监听到返回按钮点击事件
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // The first back press replies 10017 for the caller's action and closes the
                    // dialog. Repeated key events return false and are left to the default
                    // handling.
                    UserActionResponse.getInstance().replyActionError(action.action, action.getTag(), 10017, StrUtils.getString(10017));
                    dialog.dismiss();
                    return true;
                }
                return false;
            }

            @Override
            public void onMobileLogin(HashMap<String, Object> hashMap) {
                // The caller's action has its extra replaced by the form values, so
                // handleCodeLogin sends them and replies under the action's own name and tag.
                action.extra = hashMap;

                handleCodeLogin(action);
                // The dialog is dismissed as soon as the request starts, before its result comes
                // back.
                mobileLoginDialog.dismiss();
            }
        });
        mobileLoginDialog.show();


    }


    public static void handleLogout(Action action) {
        //清空用户信息
        String deviceID = Utils.getDeviceID();
        // The device id and the user's uniqueId are read before the stored records are removed
        // below.
        UserInfo info = Utils.getObjectByKey("userinfo", UserInfo.class);
        // Stays "" when no user is stored, so the native logout event then carries an empty pId.
        String uid = "";
        if (info != null) {
            uid = info.uniqueId;
        }
        Utils.removeObjectByKey("userinfo");
        Utils.removeObjectByKey("token");
        // Null until some login has reached onUserLogin, so this check is needed.
        if (heartBeat != null) {
            heartBeat.stopHeartBeat();//退出登陆清空心跳
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("dId", deviceID);
        extra.put("pId", String.valueOf(uid));
        // Native is told about the logout first, then the caller gets a success reply with no
        // data, and the logout is logged last.
        UserActionResponse.getInstance().replyActionToNative("native-user-logout", action.getTag(), extra);//上报登出事件
        UserActionResponse.getInstance().replyActionSuccess(action.action, action.getTag(), null);
        HTLogUtils.htlogLogout(UserActionResponse.getInstance());
    }
}
