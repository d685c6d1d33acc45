/*
 * Implements ChannelMessages.CrossBackHostApi: each incoming call is forwarded to the SDKBridge or
 * AdvBridge static APIs, to EventReporter, or to the GameSdkManager host, and the outcome is sent
 * back through a ChannelMessages.Result. Asynchronous SDK calls deliver an Action whose
 * meta.errCode (0 means success) and extra map are turned into a TimedLabel. In that TimedLabel,
 * time carries a status code and label carries a payload string. Shared state includes the static
 * rewarded and adShowing flags, which allow one reward ad at a time, and the params map, which
 * setPair fills and hashValue and share read. Many handlers read or write host fields
 * (mainActivity, tgaReporter, soundPlayer, shareHandler, deviceOaid) and rely on them being set.
 */
package com.selbeza.creator;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;

import com.selbeza.creator.htga.HtLogData;
import com.selbeza.creator.notification.NotificationFactory;
import com.selbeza.creator.notification.NotificationCenter;
import com.selbeza.creator.share.ShareManager;
import com.selbeza.creator.utils.TrackingUtil;
import com.selbeza.creator.utils.OaidHelper;
import com.lanbero.gamesdk.AdvBridge;
import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.SdkInitListener;
import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import messaging.EventReporter;
import analytics.StatsReporter;

import org.json.JSONObject;

/**
 * One instance wraps a single GameSdkManager, and every host-side effect goes through that
 * reference.
 */
public class SdkBridgeHandler implements ChannelMessages.CrossBackHostApi {
    private GameSdkManager host;
    /**
     * Static, so the reward state is shared by all instances; reset to false at each ad show and
     * set true only by the onReward callback.
     */
    private static boolean rewarded = false;
    /**
     * Static guard for a reward ad in progress: set true when loadPreferences starts a show,
     * cleared on an error, a close or a failure callback.
     */
    private static boolean adShowing = false;
    /**
     * Name/value pairs written by setPair; hashValue reads them and answers "" for an absent name.
     */
    public HashMap<String, String> params = new HashMap<>();

    /**
     * Handed out and cleared by takePendingRequest.
     */
    private ChannelMessages.FeatureFlags pendingRequest = null;

    public SdkBridgeHandler(GameSdkManager host) {
        this.host = host;
    }

    @Override
    public void isReady(ChannelMessages.Result<Boolean> result) {
        // The SDK logout is issued first, and the reply is true whatever that call does.
        SDKBridge.logout();
        result.success(true);
    }

    @Override
    public void loadDefaultLabel(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // The reply is produced later in handleLoginCallback, once the SDK calls back.
        SDKBridge.tryLogin(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                handleLoginCallback(action, result);
            }
        });
    }

    /**
     * Shared mapper for the login-style calls: time -1 for a missing meta or a nonzero errCode, 0
     * with the user dict as JSON when extra is present, and -2 for success with no extra. The
     * reply and the tgaReporter update are posted to the UI thread through
     * mainActivity.runOnUiThread. For example, errCode 0 with an extra map gives time 0, and the
     * label holds the JSON of userInfo.dict.
     */
    private void handleLoginCallback(Action action, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        host.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
                if (action.meta == null || action.meta.errCode != 0) {
                    label.setTime(-1L);
                } else if (action.extra != null) {
                    UserInfo userInfo = UserInfo.transFormToUserInfo(action.extra);
                    // The map is converted to a JSONObject, so the label is its JSON text rather
                    // than Map.toString output.
                    JSONObject jsonObject = new JSONObject(userInfo.dict);
                    label.setTime(0L);
                    label.setLabel(jsonObject.toString());
                    // Records the logged-in account's uniqueId so later tgaReporter reports carry
                    // it as platformId.
                    host.tgaReporter.userInfo.platformId = userInfo.uniqueId;
                } else {
                    label.setTime(-2L);
                }
                result.success(label);
            }
        });
    }

    /**
     * Only reorders arguments so the lambda in getLabelList can call the shared login mapper.
     */
    private void handleVisitorLogin(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        handleLoginCallback(action, result);
    }

    /**
     * Passes the Douyin share outcome from sendMessage straight to the reply.
     */
    private static void replyBoolC(ChannelMessages.Result<Boolean> result, boolean output) {
        result.success(output);
    }

    @Override
    public void loadLabel(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Starts a WeChat login; its Action goes through the same status mapping as the other
        // logins.
        SDKBridge.wechatLogin(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                handleLoginCallback(action, result);
            }
        });
    }

    @Override
    public void getLabelList(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Visitor login, answered through handleVisitorLogin and therefore handleLoginCallback.
        SDKBridge.visitorLogin(action -> handleVisitorLogin(result, action));
    }

    @Override
    public void getCurrentLabel(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // QQ login, mapped like the other logins.
        SDKBridge.qqLogin(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                handleLoginCallback(action, result);
            }
        });
    }

    @Override
    public void refreshLabel(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Fetches the current user info and reuses the login mapping, so a successful answer also
        // refreshes platformId on tgaReporter.
        SDKBridge.getUserInfo(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                handleLoginCallback(action, result);
            }
        });
    }

    @Override
    public void getLatestLabel(@NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Asks the SDK for the WeChat openId; answered by handleWechatOpenIdResult.
        SDKBridge.getWechatOpenId(action -> handleWechatOpenIdResult(result, action));
    }

    /**
     * Unlike handleLoginCallback, replies directly inside the SDK callback without posting to the
     * UI thread. Codes: -2 when meta is missing, the raw errCode with errMsg on failure, and 0
     * with the openId (default "") on success. For example, errCode 5 gives time 5 and label
     * errMsg.
     */
    private static void handleWechatOpenIdResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null)
            label.setTime(-2L);
        else if (action.meta.errCode != 0) {
            label.setTime((long) action.meta.errCode);
            label.setLabel(action.meta.errMsg);
        } else {
            label.setLabel(SafeMap.transformTo(action.extra, "openId", ""));
            label.setTime(0L);
        }
        result.success(label);
    }

    @Override
    public void fetchLabelById(@NonNull String platformId, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Sends a rebind verification SMS for the given value; the reply is an empty TimedLabel
        // whatever the Action holds.
        SDKBridge.sendSmsVerifyRebindCodeWithPhoneNum(platformId, action -> replyVerifySmsSent(result, action));
    }

    private static void replyVerifySmsSent(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action a) {
        result.success(new ChannelMessages.TimedLabel());
    }

    @Override
    public void fetchLabel(String number, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Requests an SMS code for the number; replySmsSent answers an empty TimedLabel for any
        // outcome.
        SDKBridge.sendSmsCodeWithPhoneNum(number, action -> replySmsSent(result, action));
    }

    private static void replySmsSent(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action a) {
        result.success(new ChannelMessages.TimedLabel());
    }

    @Override
    public void fetchLabelBetween(String number, String code, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Runs the SDK's phone login dialog with flags true and false; the outcome is mapped by
        // handleLoginCallback.
        SDKBridge.mobileLoginWithDialog(true, false, new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                handleLoginCallback(action, result);
            }
        });
    }

    @Override
    public void fetchLabelFor(String phone, String code, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Binds the phone with the SMS code; the SDK result is decoded by handleBindPhoneResult.
        SDKBridge.bindPhone(phone, code, action -> handleBindPhoneResult(result, action));
    }

    /**
     * Status codes: 10111 gives -3, and success with isExist false gives 0. Success with isExist
     * true and both userInfo and token present gives -2, with a JSON label holding oldUniqueId,
     * userPlatforms and token. Success with isExist true but either value missing, or any other
     * errCode or a missing meta, gives -1.
     */
    private static void handleBindPhoneResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        // errCode 10111 is checked before the success branch, so it alone produces -3.
        if (action.meta != null && action.meta.errCode == 10111) {
            label.setTime(-3L);
        } else if (action.meta != null && action.meta.errCode == 0) {
            Boolean exist = (Boolean) action.extra.get("isExist");
            // A missing isExist counts as not bound.
            if (exist == null || !exist) {
                label.setTime(0L);
            } else {
                Map<String, Object> userInfoMap = SafeMap.transformTo(action.extra, "userInfo", null);
                String platformId = (String) action.extra.get("token");
                if (userInfoMap != null && platformId != null) {
                    label.setTime(-2L);
                    UserInfo userInfo = UserInfo.transFormToUserInfo(userInfoMap);
                    HashMap<String, Object> strings = new HashMap<>();
                    strings.put("oldUniqueId", userInfo.uniqueId);
                    strings.put("userPlatforms", userInfo.userPlatforms);
                    strings.put("token", platformId);
                    // The -2 label lets the caller see which existing account the phone already
                    // belongs to, together with the token needed to act on it.
                    label.setLabel(new JSONObject(strings).toString());
                } else {
                    label.setTime(-1L);
                }
            }
        } else {
            label.setTime(-1L);
        }
        result.success(label);
    }

    @Override
    public void fetchLabelFromTime(@NonNull String s, @NonNull Long aLong, @NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Answers an empty TimedLabel at once; no SDK call is made.
        result.success(new ChannelMessages.TimedLabel());
    }

    @Override
    public void fetchLabelByName(@NonNull String number, @NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Checks the number through the SDK; handleMobileCheck turns the isMatch flag into a
        // status.
        SDKBridge.checkMobile(number, action -> handleMobileCheck(result, action));
    }

    /**
     * -2 on a missing meta or a nonzero errCode; on success, 0 when isMatch is true and -1 when it
     * is false or absent, since the default is FALSE.
     */
    private static void handleMobileCheck(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null || action.meta.errCode != 0) {
            label.setTime(-2L);
        } else {
            boolean existed = SafeMap.transformTo(action.extra, "isMatch", Boolean.FALSE);
            label.setTime(existed ? 0L : -1L);
        }
        result.success(label);
    }

    @Override
    public void fetchLabelByKey(@NonNull String number, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Sends a rebind SMS; replyRebindSmsSent answers an empty label for any outcome.
        SDKBridge.sendSmsRebindCodeWithPhoneNum(number, action -> replyRebindSmsSent(result, action));
    }

    private static void replyRebindSmsSent(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        result.success(new ChannelMessages.TimedLabel());
    }

    @Override
    public void queryRange(@NonNull String platformId, @NonNull String token, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        ChannelMessages.TimedLabel timedLabel = new ChannelMessages.TimedLabel();
        // The TimedLabel is created here and filled in inside the callback before being sent.
        SDKBridge.unBindPhone(platformId,token,action -> handleUnbindPhoneResult(timedLabel, result, action));
    }

    /**
     * 0 when errCode is 0, -1 for a nonzero code or a missing meta; errCode and errMsg are only
     * logged, not returned.
     */
    private static void handleUnbindPhoneResult(ChannelMessages.TimedLabel timedLabel, ChannelMessages.Result<ChannelMessages.TimedLabel> reply, Action action) {
        if (action.meta != null) {
            if (action.meta.errCode == 0) {
                timedLabel.setTime(0L);
                Log.d("TAG", "验证成功");
            } else {
                timedLabel.setTime(-1L);
                Log.d("TAG", "验证错误:" + action.meta.errCode + " | " + action.meta.errMsg);
            }
        } else {
            timedLabel.setTime(-1L);
        }
        reply.success(timedLabel);

    }

    @Override
    public void queryLabel(@NonNull String platformId, @NonNull String platform, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        ChannelMessages.TimedLabel timedLabel = new ChannelMessages.TimedLabel();
        // Forces a binding with the fixed "app-mobile" argument; the mapping matches
        // handleUnbindPhoneResult, with 0 on success and -1 otherwise.
        SDKBridge.forceBindPlatform(platformId, "app-mobile", platform, action -> handleForceBindResult(timedLabel, result, action));
    }

    private static void handleForceBindResult(ChannelMessages.TimedLabel timedLabel, ChannelMessages.Result<ChannelMessages.TimedLabel> reply, Action action) {
        if (action.meta != null) {
            if (action.meta.errCode == 0) {
                timedLabel.setTime(0L);
                Log.d("TAG", "绑定成功");
            } else {
                timedLabel.setTime(-1L);
                Log.d("TAG", "绑定错误:" + action.meta.errCode + " | " + action.meta.errMsg);
            }
        } else {
            timedLabel.setTime(-1L);
        }
        reply.success(timedLabel);
    }

    @Override
    public void queryLabelWith(@NonNull String number, @NonNull String token, @NonNull String code, ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Rebinds the number using the token and code; decoded by handleRebindPhoneResult.
        SDKBridge.rebindPhone(number, token, code, action -> handleRebindPhoneResult(result, action));
    }

    /**
     * Same decoding as handleBindPhoneResult but without a -3 case. Any error gives -1, isExist
     * false or absent gives 0, and an existing account with userInfo and token gives -2 with a
     * JSON label. An existing account missing either value gives -1.
     */
    private static void handleRebindPhoneResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null || action.meta.errCode != 0) {
            label.setTime(-1L);
        } else {
            Boolean exist = (Boolean) action.extra.get("isExist");
            if (exist == null || !exist) {
                label.setTime(0L);
            } else {
                Map<String, Object> userInfoMap = SafeMap.transformTo(action.extra, "userInfo", null);
                String platformId = (String) action.extra.get("token");
                if (userInfoMap == null || platformId == null) {
                    label.setTime(-1L);
                } else {
                    UserInfo userInfo = UserInfo.transFormToUserInfo(userInfoMap);
                    HashMap<String, Object> strings = new HashMap<>();
                    strings.put("oldUniqueId", userInfo.uniqueId);
                    strings.put("userPlatforms", userInfo.userPlatforms);
                    strings.put("token", platformId);
                    label.setLabel(new JSONObject(strings).toString());
                    label.setTime(-2L);
                }
            }
        }
        result.success(label);
    }

    @Override
    public void uploadMetadata(@NonNull Map<String, Object> stringObjectMap, @NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Passes the map to the SDK's Ali auth; handleAliAuthResult maps the outcome.
        SDKBridge.aliAuthWithData(stringObjectMap, action -> handleAliAuthResult(result, action));
    }

    /**
     * -2 on a missing meta or a nonzero errCode, 0 when passed is true, otherwise -1 with
     * failReason as the label (default "").
     */
    private static void handleAliAuthResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null || action.meta.errCode != 0) label.setTime(-2L);
        else if (SafeMap.transformTo(action.extra, "passed", Boolean.FALSE).booleanValue())
            label.setTime(0L);
        else {
            label.setTime(-1L);
            label.setLabel(SafeMap.transformTo(action.extra, "failReason", ""));
        }
        result.success(label);
    }

    @Override
    public void fetchLabelAt(@NonNull String orderId, @NonNull Long price, @NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Math.toIntExact throws ArithmeticException for a price outside int range, for example
        // 2147483648, before the SDK is called, so no reply is sent.
        SDKBridge.wetChatPay(orderId, Math.toIntExact(price), action -> handleWechatPayResult(result, action));
    }

    /**
     * -1 for a missing meta, the SDK's errCode and errMsg on failure, and 0 on success;
     * handlePayResult applies the same rules to aliPay.
     */
    private static void handleWechatPayResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null)
            label.setTime(-1L);
        else if (action.meta.errCode != 0) {
            label.setTime((long) action.meta.errCode);
            label.setLabel(action.meta.errMsg);
        } else label.setTime(0L);
        result.success(label);
    }

    private static void handlePhoneResult(ChannelMessages.Result<String> result, Action action) {
        // Answers the phone string from extra only when errCode is 0, and "" otherwise, including
        // when meta is missing.
        result.success(action.meta != null && action.meta.errCode == 0 ? (String) action.extra.get("phone") : "");
    }

    /**
     * Result mapper for aliPay, with the same codes as handleWechatPayResult.
     */
    private static void handlePayResult(ChannelMessages.Result<ChannelMessages.TimedLabel> result, Action action) {
        ChannelMessages.TimedLabel label = new ChannelMessages.TimedLabel();
        if (action.meta == null)
            label.setTime(-1L);
        else if (action.meta.errCode != 0) {
            label.setTime((long) action.meta.errCode);
            label.setLabel(action.meta.errMsg);
        } else label.setTime(0L);
        result.success(label);
    }

    @Override
    public void fetchLabelAtTime(@NonNull String orderId, @NonNull Long price, @NonNull ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // The same int conversion applies here: a price above Integer.MAX_VALUE throws before
        // aliPay is called.
        SDKBridge.aliPay(orderId, Math.toIntExact(price), action -> handlePayResult(result, action));
    }

    @Override
    public void recordCrash(@NonNull String platformId, @NonNull String start, @NonNull Long cycle, @NonNull String uuId, @NonNull String time, ChannelMessages.Result<Void> result) {
        // Parameter names differ from the bundle keys: platformId goes under fileUrl, start under
        // duration, cycle under code, uuId under uuid and time under startTime. Receivers read the
        // keys.
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", platformId);
        bundle.putString("duration", start);
        bundle.putLong("code", cycle);
        bundle.putString("uuid", uuId);
        bundle.putString("startTime", time);
        EventReporter.sendToGame(host.getContext(), "PEditBGMGame", "", bundle);
        // Replies as soon as the event is sent, without waiting for the game side to handle it.
        result.success(null);
    }

    @Override
    public void updateRecord(@NonNull Long status, @NonNull Boolean service, @NonNull String orderId) {
        // service goes under success, orderId under extra and status under channel; nothing is
        // replied since the method is void.
        Bundle bundle = new Bundle();
        bundle.putBoolean("success", service);
        bundle.putString("extra", orderId);
        bundle.putLong("channel", status);
        EventReporter.sendToGame(host.getContext(), "PShareGame", "", bundle);
    }

    @Override
    public void getGameInfo(Long gameId, ChannelMessages.Result<ChannelMessages.GameInfo> result) {
        ChannelMessages.GameInfo gameInfo = new ChannelMessages.GameInfo();
        // Every gameId gets a GameInfo whose id is -1.
        gameInfo.setId(-1L);
        result.success(gameInfo);
    }

    @Override
    public void isPermitted(String adName, ChannelMessages.Result<Boolean> result) {
        // Answers true before the preload starts, so the preload outcome never affects the reply.
        result.success(true);
        preloadRewardVideo(adName);
    }

    private void preloadRewardVideo(String adName) {
        AdvBridge.preloadRewardVideo(adName, action -> onPreloadResult(action));
    }

    /**
     * Reports preloadVideoAdsFailed with errorCode -1 when meta is missing, or with the SDK's code
     * and message when errCode is nonzero. A successful preload reports nothing.
     */
    private void onPreloadResult(Action action) {
        if (action.meta == null) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("errorCode", -1);
            extra.put("errorMessage", "action.meta is null");
            reportEvent("preloadVideoAdsFailed", extra);
        } else if (action.meta.errCode != 0) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("errorCode", action.meta.errCode);
            extra.put("errorMessage", action.meta.errMsg);
            reportEvent("preloadVideoAdsFailed", extra);
        }

    }

    @Override
    public void loadPreferences(@NonNull String adName, ChannelMessages.Result<ChannelMessages.Preferences> result) {

        // While a reward ad is already showing, a second call gets enabled false at once and
        // starts no new ad.
        ChannelMessages.Preferences ads = new ChannelMessages.Preferences();
        if (adShowing) {
            ads.setEnabled(false);
            result.success(ads);
            return;
        }
        // Resets the reward flag before each show so a previous ad's reward cannot carry over.
        rewarded = false;
        adShowing = true;
        Log.i("showRewardAds", "showRewardvideoAd");
        // This callback can fire several times, once per callbackName. The result is answered only
        // on an error, onRewardedVideoAdClosed or onRewardedVideoAdFailed; other names, including
        // onReward, send no reply. For example, onReward then onRewardedVideoAdClosed gives
        // enabled true with the transId label.
        AdvBridge.showRewardvideoAd(adName, new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                Log.i("showRewardAds", "onActionCallback");
                if (action.meta == null || action.meta.errCode != 0) {
                    // Clears the guard so the next loadPreferences call can show an ad.
                    adShowing = false;
                    ads.setEnabled(false);
                    ads.setLabel("");
                    result.success(ads);
                    return;
                }
                String cbName = (String) action.extra.get("callbackName");
                Log.i("showRewardAds", "cbName: " + cbName);
                switch (cbName) {
                    case "onReward":
                        rewarded = true;
                        // Records "ad_app" through soundPlayer when the reward is granted, before
                        // the ad closes.
                        host.soundPlayer.record("ad_app");
                        break;
                    case "onRewardedVideoAdClosed":
                        adShowing = false;
                        // Closing without a prior onReward gives enabled false with timestamp 1,
                        // which sets it apart from the failure path, where timestamp stays unset.
                        ads.setEnabled(rewarded);
                        if (!rewarded) {
                            ads.setTimestamp(1L);
                        }
                        ads.setLabel((String) action.extra.get("transId"));
                        result.success(ads);
                        break;
                    case "onRewardedVideoAdFailed":
                        adShowing = false;
                        Map<String, Object> extra = new HashMap<>();
                        // Renames the SDK keys for the report: errCode becomes errorCode and
                        // errMsg becomes errorMessage, while errDesc is kept.
                        extra.put("errorCode", action.extra.get("errCode"));
                        extra.put("errorMessage", action.extra.get("errMsg"));
                        extra.put("errDesc", action.extra.get("errDesc"));
                        reportEvent("showRewardAdFailed", extra);
                        ads.setEnabled(false);
                        ads.setLabel("");
                        result.success(ads);
                        break;
                }
            }
        });
    }

    @Override
    public void removeKey(String filename) {
        // Forwards the name to soundPlayer.trackEvent.
        host.soundPlayer.trackEvent(filename);
    }

    @Override
    public void getToken(ChannelMessages.Result<String> result) {
        // When host.startRequested is true, the cached host.deviceOaid is returned without
        // querying; otherwise OaidHelper is asked asynchronously.
        if (host.startRequested) {
            result.success(host.deviceOaid);
        } else {
            OaidHelper.getOaid(host.getContext(), s -> onSavedValue(result, s));
        }
    }

    /**
     * Turns a null OAID into "" and stores it in host.deviceOaid, which is the value getToken's
     * startRequested branch returns.
     */
    private void onSavedValue(ChannelMessages.Result<String> result, String s) {
        if (s == null) s = "";
        host.deviceOaid = s;
        result.success(s);
    }

    @Override
    public void log(String userId) {
        // Sets the user id on the ad SDK.
        AdvBridge.setUserId(userId);
    }

    @Override
    public void reportEvent(String eventId, Map<String, Object> properties) {
        HtLogData log = new HtLogData();
        log.eventName = eventId;
        // property is always an empty map, and the caller's properties go into extra as a new
        // HashMap copy, so later changes to the caller's map do not alter this log entry.
        log.property = new HashMap<>();
        log.extra = new HashMap<>(properties);
        host.tgaReporter.report(log);
    }

    @Override
    public void setEnabled(Boolean enabled, ChannelMessages.Result<Void> result) {
        // The reply is sent only when host.init calls onInited.
        host.init(enabled, new SdkInitListener() {
            @Override
            public void onInited() {
                result.success(null);
            }
        });
    }

    @Override
    public void setTracking(@NonNull Boolean value) {

    }

    @Override
    public void clearAll() {
        // Delegates to host.endGame.
        host.endGame();
    }

    @Override
    public void reset() {
        // Delegates to host.killApp.
        host.killApp();
    }

    @Override
    public String getVersion() {
        // Returns the absolute path of the app's internal files directory.
        return host.getContext().getFilesDir().getAbsolutePath();
    }

    @Override
    public String getAppPath(String s) {
        return s;
    }

    @Override
    public String getAppName(String s) {
        return s;
    }

    @Override
    public void checkPermission(@NonNull String platform, ChannelMessages.Result<Boolean> cb) {
        // Matching is case sensitive; any name other than qq, douyin, wechat or weibo is answered
        // false. qq and wechat are checked asynchronously through the SDK, where errCode 0 means
        // installed and a missing meta means false.
        switch (platform) {
            case "qq":{
                SDKBridge.isQqAppInstalled(new ActionCallback() {
                    @Override
                    public void onActionCallback(Action action) {
                        boolean result = false;
                        if (action.meta != null) {
                            result = action.meta.errCode == 0;
                        }
                        cb.success(result);
                    }
                });
                // Returns right away; the answer arrives later in the SDK callback.
                return;
            }
            case "douyin":
                // Douyin is checked synchronously through StatsReporter against mainActivity.
                cb.success(StatsReporter.isInstalled(host.mainActivity));
                return;
            case "wechat":
                SDKBridge.isWxAppInstalled(new ActionCallback() {
                    @Override
                    public void onActionCallback(Action action) {
                        boolean result = false;
                        if (action.meta != null) {
                            result = action.meta.errCode == 0;
                        }
                        cb.success(result);
                    }
                });
                return;
            case "weibo":
                // Weibo is checked synchronously through host.shareHandler.
                cb.success(host.shareHandler.isWeiboInstalled());
                return;
            default:
                cb.success(false);
                return;
        }
    }

    @Override
    public void isLoggedIn(ChannelMessages.Result<Boolean> cb) {
        // Answers the QQ install check, the same result as checkPermission with "qq".
        SDKBridge.isQqAppInstalled(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                boolean result = false;
                if (action.meta != null) {
                    result = action.meta.errCode == 0;
                }
                cb.success(result);
            }
        });
    }

    @Override
    public void isSupported(ChannelMessages.Result<Boolean> cb) {
        // Answers the WeChat install check, the same result as checkPermission with "wechat".
        SDKBridge.isWxAppInstalled(new ActionCallback() {
            @Override
            public void onActionCallback(Action action) {
                boolean result = false;
                if (action.meta != null) {
                    result = action.meta.errCode == 0;
                }
                cb.success(result);
            }
        });
    }

    @Override
    public void share(@NonNull ChannelMessages.ShareParams share, ChannelMessages.Result<Boolean> res) {
        Log.d("flutterShare", "share:" + share.toString());
        // Reads the preview flag from params. A missing or empty value leaves preview false;
        // otherwise Boolean.parseBoolean is used, so only "true" in any letter case enables it,
        // and "yes" gives false.
        String previewOfig = hashValue("_isPreviewMiniProgram");
        boolean preview = false;
        if (!previewOfig.isEmpty()) {
            preview = Boolean.parseBoolean(previewOfig);
        }
        // Sets the current host.shareHandler on the singleton on every call, before sharing.
        ShareManager.getInstance().setShareHandler(host.shareHandler);
        ShareManager.getInstance().share(share, preview, z1 -> replyBoolB(res, z1));
    }

    @Override
    public void sendMessage(@NonNull ChannelMessages.ShareMessage message, ChannelMessages.Result<Boolean> reply) {
        // Only the Douyin platform is sent through statsReporter; every other platform is answered
        // false at once.
        if(message.getPlatform() == ChannelMessages.Platform.DOUYIN){
            host.statsReporter.share(host.mainActivity,message.getText(), message.getLink(),(z)-> replyBoolC(reply, z));
        } else {
            reply.success(false);
        }
    }




    @Override
    public void shareRequest(@NonNull ChannelMessages.ShareRequest request, ChannelMessages.Result<Boolean> result) {
        // Forwards the request to the ShareManager singleton and passes its boolean outcome to the
        // reply.
        ShareManager.getInstance().sendShare(request, b -> replyBoolA(result, b));
    }

    private static void replyBoolA(ChannelMessages.Result<Boolean> result, boolean output) {
        result.success(output);
    }

    private static void replyBoolB(ChannelMessages.Result<Boolean>res, boolean a){
        res.success(a);
    }


    public String getUmengKey() {
        // Returns a fixed literal, served to callers through readString under
        // _h_umeng_key_android.
        return "YOUR_UMENG_APP_KEY";
    }

    @Override
    public void setPair(String name, String value) {
        // Writing an existing name replaces its value.
        params.put(name, value);
    }

    @Override
    public String hashValue(String name) {
        // An absent name gives "", so callers such as share can test isEmpty without a null check.
        if (!params.containsKey(name)) return "";
        return params.get(name);
    }

    @Override
    public String readString(String name) {
        // Answers only three fixed keys: the version literal, the host channel and the Umeng key.
        // Any other name gives "".
        switch (name) {
            case "_h_version":
                return "1.46.0";
            case "_h_channel":
                return host.getChannel();
            case "_h_umeng_key_android":
                return this.getUmengKey();
        }
        return "";
    }

    @Override
    public void putString(@NonNull String key, @NonNull String value) {
        // key goes under cmd and value under bonTxt in a PNetworkEventsGame event.
        Bundle bundle = new Bundle();
        bundle.putString("cmd", key);
        bundle.putString("bonTxt", value);
        EventReporter.sendToGame(host.getContext(), "PNetworkEventsGame", "", bundle);
    }

    @Override
    public void saveString(@NonNull String ctrl, @NonNull String val) {
        // ctrl goes under cmd and val under extra in a PAppEventsGame event.
        Bundle bundle = new Bundle();
        bundle.putString("cmd", ctrl);
        bundle.putString("extra", val);
        EventReporter.sendToGame(host.getContext(), "PAppEventsGame", "", bundle);
    }

    @Override
    public void scheduleNotification(@NonNull String key, @NonNull String source, @NonNull Long reg, ChannelMessages.Result<Void> callback) {
        // key goes under fileUrl, source under duration and reg under code in a PPickAlbumGame
        // event; the callback is answered as soon as the event is sent.
        Bundle bundle = new Bundle();
        bundle.putString("fileUrl", key);
        bundle.putString("duration", source);
        bundle.putLong("code", reg);
        EventReporter.sendToGame(host.getContext(), "PPickAlbumGame", "", bundle);
        callback.success(null);
    }

    @Override
    public void loadStatus(ChannelMessages.Result<ChannelMessages.TimedLabel> result) {
        // Answers an empty TimedLabel at once.
        result.success(new ChannelMessages.TimedLabel());
    }

    @Override
    public void sendPayload(@NonNull ChannelMessages.Payload param) {
        // Builds the notification from the payload with NotificationFactory and hands it to
        // NotificationCenter.schedule; nothing is replied.
        NotificationCenter.schedule(NotificationFactory.fromPayload(param));
    }

    @Override
    public void setPreference(@NonNull String key, @NonNull String value) {
        // Passes key to TrackingUtil.record.
        TrackingUtil.record(key);
    }

    @Override
    public void deleteKey(String userId) {
        // Stores the account id on both tgaReporter.userInfo and soundPlayer so both reporters use
        // the same id.
        host.tgaReporter.userInfo.accountId = userId;
        host.soundPlayer.setAccountId(userId);
    }

    @Override
    public void getDeviceId(ChannelMessages.Result<String> result) {
        // Answers the phone number from the SDK, or "" when the lookup fails.
        SDKBridge.getPhoneNumber(action -> handlePhoneResult(result, action));
    }

    @Override
    public void fetchRange(ChannelMessages.Result<ChannelMessages.Range> result) {
        // Reads the data partition with StatFs. end is the total size in bytes and start is the
        // free space in bytes; for example, a 64 GB partition with 10 GB free gives end 64e9 and
        // start 10e9.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        ChannelMessages.Range range = new ChannelMessages.Range();
        range.setEnd(stat.getTotalBytes());
        range.setStart(stat.getFreeBytes());
        result.success(range);
    }

    @Override
    public void setMetadata(Map<String, Object> value) {

    }

    @Override
    public void clearCache() {
        Context context = host.getContext();
        // Inside the ProcessPhoenix restart process, the method returns without killing or
        // restarting anything.
        if (ProcessPhoenix.isPhoenixProcess(context)) {
            return;
        }
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        // Every running process whose name contains the game process marker is killed, first with
        // SIGKILL and then through killProcess.
        for (ActivityManager.RunningAppProcessInfo p : list) {
            Log.d("cysj","p name: " + p.processName);
            if (p.processName.contains("com.selbeza.juliancysj:game")) {
                Log.d("cysj","p name: " + p.processName + " killed");
                Process.sendSignal(p.pid, Process.SIGNAL_KILL);
                Process.killProcess(p.pid);
            }
        }
        // Restarts the app through ProcessPhoenix after the game processes have been signalled.
        ProcessPhoenix.triggerRebirth(context);
    }

    @Override
    public void applyFlags(ChannelMessages.FeatureFlags req) {
        // Passes the request's allowed and enabled values to host.openGame.
        host.openGame(req.getAllowed(), req.getEnabled());
    }

    // Returns the pending flags once and clears them.
    ChannelMessages.FeatureFlags takePendingRequest() {
        ChannelMessages.FeatureFlags p = pendingRequest;
        if (p == null) {
            return null;
        } else {
            pendingRequest = null;
            return p;
        }
    }
}
