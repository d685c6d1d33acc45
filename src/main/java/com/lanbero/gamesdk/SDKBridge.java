/*
 * Sends app calls into the SDK as actions and routes each reply to the caller's callback. Every
 * public method builds an Action and hands it to send, which first parks the callback in PENDING
 * under the action name. Replies arrive through onAction (or callJS), which removes the callback
 * for that name and calls it once. PENDING holds one callback per name, so if the same action is
 * called twice before it answers, only the later callback remains. initByConfig is what gives this
 * bridge to AppSDK.startSDK as the receiver of replies.
 */
package com.lanbero.gamesdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.ActionHandler;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionConst;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.utils.StrConst;
import com.lanbero.gamesdk.common.utils.StrUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's door to the game SDK: each call sends an action into the SDK, and the SDK's reply to that action
 * (through the ActionHandler given to AppSDK.startSDK) goes to the caller's callback.
 */
public final class SDKBridge implements ActionHandler {
    /** The manifest meta-data prefix of AppSDKConfig's settings, e.g. "lanbero.GameID" or "lanbero.serverHost". */
    public static final String META_PREFIX = "lanbero.";

    /**
     * The only instance: the handler passed to startSDK and the target of callJS.
     */
    private static final SDKBridge INSTANCE = new SDKBridge();
    /**
     * Callbacks waiting for a reply, keyed by action name. Each is removed when its reply arrives,
     * so it runs at most once.
     */
    private static final Map<String, ActionCallback> PENDING = new ConcurrentHashMap<>();

    private SDKBridge() {
    }

    /**
     * Fills the SDK's settings (the OAID, the channel, the app's version and the manifest's "lanbero." meta-data)
     * and starts the SDK; the listener is told once the SDK has answered "game-init". OAID is read only once the
     * user has accepted the privacy policy.
     */
    public static void initByConfig(Activity activity, String oaid, String channel, boolean privacyAccepted,
                                    SdkInitListener listener) {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        config.OAID = oaid;
        config.Channel = channel;
        config.isEnableOAID = privacyAccepted;
        // If the package lookup fails, GameVersion and the meta-data settings keep their values
        // and the SDK still starts.
        try {
            config.GameVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is applied after OAID, Channel and GameVersion are set, so a "lanbero."
            // entry named after one of those fields overrides them.
            applyMetaData(config, info.metaData);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Parked before startSDK, so a game-init reply that arrives during the start still finds
        // it. The callback ignores the action and only tells the listener, which may be null.
        PENDING.put(ActionConst.REQ_ACTION_GAME_INIT, action -> {
            if (listener != null) {
                listener.onInited();
            }
        });
        AppSDK.getInstance().startSDK(activity, INSTANCE);
    }

    /**
     * Sets each public field of AppSDKConfig from the entry named META_PREFIX plus the field's
     * exact name. String fields take String.valueOf of any value, so a number in the manifest
     * still fits. Other fields take the value as stored: an Integer entry fills an int field by
     * unboxing, while a mismatched type throws IllegalArgumentException, which is swallowed and
     * leaves the field unchanged.
     */
    private static void applyMetaData(AppSDKConfig config, Bundle metaData) {
        if (metaData == null) {
            return;
        }
        for (Field field : AppSDKConfig.class.getFields()) {
            Object value = metaData.get(META_PREFIX + field.getName());
            // getFields also returns public static fields; these are left alone even when an entry
            // matches.
            if (value != null && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                try {
                    field.set(config, field.getType() == String.class ? String.valueOf(value) : value);
                } catch (IllegalAccessException | IllegalArgumentException ignored) {
                }
            }
        }
    }

    /** A reply of the SDK: it goes to the callback waiting for that action, if any. */
    @Override
    public void onAction(Action action) {
        // remove rather than get: a callback serves one reply. A null action, or one with no
        // waiting callback (as after logout or hideLoading), is ignored.
        ActionCallback callback = action == null ? null : PENDING.remove(action.action);
        if (callback == null) {
            return;
        }
        // Only the two installed-check replies are rewritten, and only when a callback waits for
        // them.
        if (ActionConst.REQ_ACTION_WECHAT_IS_INSTALLED.equals(action.action)) {
            markNotInstalled(action, StrConst.ERROR_WECHAT_NOT_INSTALL);
        } else if (ActionConst.REQ_ACTION_QQ_IS_INSTALLED.equals(action.action)) {
            markNotInstalled(action, StrConst.ERROR_QQ_NOT_INSTALL);
        }
        callback.onActionCallback(action);
    }

    /** The installed checks answer isInstalled=false with success; callers read only the error code. */
    private static void markNotInstalled(Action action, int code) {
        // Only an exact Boolean.FALSE counts; a missing extra, a null or the string "false" leaves
        // the action unchanged.
        Object installed = action.extra == null ? null : action.extra.get("isInstalled");
        // An existing nonzero errCode is kept, so a real failure is not replaced by the
        // not-installed code.
        if (Boolean.FALSE.equals(installed) && (action.meta == null || action.meta.errCode == 0)) {
            action.meta = new Action.ActionMeta(code, StrUtils.getString(code));
        }
    }

    private static void send(String name, Map<String, Object> extra, ActionCallback callback) {
        // A null callback parks nothing. Its reply is then dropped, unless an earlier caller's
        // callback for the same name is still waiting, in which case that one receives it.
        if (callback != null) {
            PENDING.put(name, callback);
        }
        // The extras may be null (logout, tryLogin) or an empty map (wechatLogin); the action is
        // built the same way in both cases.
        AppSDK.getInstance().sendActionFromNative(new Action(name, Action.TAG_NATIVE, extra));
    }

    /**
     * Pairs alternating keys and values: extra("a", 1, "b", true) gives {a=1, b=true}, and no
     * arguments give an empty map. A non-String key throws ClassCastException. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key. A repeated key keeps its last value.
     */
    private static Map<String, Object> extra(Object... keysAndValues) {
        Map<String, Object> extra = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            extra.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return extra;
    }

    /** Hands an action to the callback that waits for it, as a reply of the SDK. */
    public static void callJS(Action action) {
        // Uses the same lookup as an SDK reply: it reaches a callback only if one waits under
        // action.action, and it removes that callback.
        INSTANCE.onAction(action);
    }

    public static void logout() {
        send(ActionConst.REQ_ACTION_USER_LOGOUT, null, null);
    }

    /** Logs in with the stored token. */
    public static void tryLogin(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_USER_TOKEN_LOGIN, null, callback);
    }

    public static void visitorLogin(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_VISITOR_LOGIN, null, callback);
    }

    public static void wechatLogin(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_WECHAT_GET_CODE, extra(), callback);
    }

    public static void qqLogin(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_QQ_LOGIN, extra(), callback);
    }

    public static void getUserInfo(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_USER_GETUSERINFO, null, callback);
    }

    public static void getWechatOpenId(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_WECHAT_OPENID, extra(), callback);
    }

    /** An SMS code to log in with. */
    public static void sendSmsCodeWithPhoneNum(String phone, ActionCallback callback) {
        // All three SMS methods share the name "send_verify_code" and differ only in verifyCodeTp.
        // Two overlapping requests therefore share one PENDING slot, and only the later callback
        // is kept.
        send("send_verify_code", extra("accountNum", phone, "verifyCodeTp", "login"), callback);
    }

    /** An SMS code to bind a new phone number with. */
    public static void sendSmsRebindCodeWithPhoneNum(String phone, ActionCallback callback) {
        send("send_verify_code", extra("accountNum", phone, "verifyCodeTp", "bind"), callback);
    }

    /** An SMS code to the bound phone number, proving it before it is changed. */
    public static void sendSmsVerifyRebindCodeWithPhoneNum(String phone, ActionCallback callback) {
        send("send_verify_code", extra("accountNum", phone, "verifyCodeTp", "verify"), callback);
    }

    public static void mobileLoginWithDialog(boolean isHiddenClose, boolean showBack, ActionCallback callback) {
        // The show-back flag goes on the shared login config rather than in the extras, so it
        // stays set for later dialogs too.
        AppSDK.getInstance().getLoginConfig().setShowBack(showBack);
        send(ActionConst.REQ_ACTION_MOBILE_DIALOG_SHOW, extra("isHiddenClose", isHiddenClose), callback);
    }

    public static void bindPhone(String phone, String code, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_USER_BIND, extra("bindType", "app-mobile", "phoneNumber", phone, "smsCode", code),
                callback);
    }

    public static void checkMobile(String phone, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_MATCH_PHONE, extra("mobile", phone), callback);
    }

    public static void unBindPhone(String platformId, String token, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_UNBIND_PHONE, extra("platformId", platformId, "token", token), callback);
    }

    public static void forceBindPlatform(String oldUniqueId, String oldTp, String token, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_USER_FORCE_BIND, extra("oldUniqueId", oldUniqueId, "oldTp", oldTp, "token", token),
                callback);
    }

    public static void rebindPhone(String phone, String token, String code, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_CHANGE_BIND_PHONE, extra("mobile", phone, "token", token, "smsCode", code), callback);
    }

    public static void getPhoneNumber(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_GET_USER_PHONE, extra(), callback);
    }

    public static void aliAuthWithData(Map<String, Object> data, ActionCallback callback) {
        // The copy keeps later changes by the caller out of the sent extras; a null data throws
        // NullPointerException.
        send(ActionConst.REQ_ACTION_ALIPAY_CODE, new HashMap<>(data), callback);
    }

    /** Pays an order through WeChat. */
    public static void wetChatPay(String orderId, int money, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_WECHAT_PAY, extra("orderId", orderId, "money", money), callback);
    }

    /** Pays an order through Alipay. */
    public static void aliPay(String orderId, int money, ActionCallback callback) {
        send(ActionConst.REQ_ACTION_ALI_PAY, extra("orderId", orderId, "money", money), callback);
    }

    public static void isQqAppInstalled(ActionCallback callback) {
        // The reply passes through markNotInstalled in onAction, so a missing app arrives as an
        // error code.
        send(ActionConst.REQ_ACTION_QQ_IS_INSTALLED, null, callback);
    }

    public static void isWxAppInstalled(ActionCallback callback) {
        send(ActionConst.REQ_ACTION_WECHAT_IS_INSTALLED, null, callback);
    }

    public static void hideLoading() {
        send(ActionConst.REQ_ACTION_HIDE_LOADING, null, null);
    }
}
