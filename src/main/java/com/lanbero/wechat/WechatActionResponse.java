/*
 * Connects named game and native actions to the WeChat Open SDK: app registration, install checks,
 * login codes, payment, image, URL and mini-program sharing, mini-program launch, and share
 * schemes fetched from the platform server. onAction and onNativeAction dispatch by action name to
 * handlers that check wxAPI and WeChat's presence, build an SDK request and send it; a failure
 * found before or during the send is answered at once with an error code. Login, pay and most
 * share requests keep the pending Action in a volatile field plus a requested flag, so a second
 * request of that kind is refused with 10070 until WeChat's answer action or the timeout clears
 * them. onResume arms cancelRunnable on a main-thread handler, which answers a still-pending
 * request with 10025 after 8 seconds.
 */
package com.lanbero.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.Schemes;
import com.lanbero.gamesdk.common.beans.ShareConfigData;
import com.lanbero.gamesdk.common.beans.ShareConfigRawData;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Used as one shared instance; the fields below hold per-kind request state shared by the
 * handlers, the WeChat answer cases in onNativeAction and cancelRunnable.
 */
public class WechatActionResponse extends ActionResponse implements ActivityCallback {
    private static final String TAG = "WechatActionResponse";
    /**
     * Set by wx-init or native-game-init; while it is null each handler replies 10009 instead of
     * calling the SDK. native-game-init replaces it every time, wx-init only when it is unset.
     */
    private IWXAPI wxAPI;
    /**
     * Each flag means a request of that kind went, or is about to go, to WeChat; onResume posts
     * cancelRunnable only while one is true. The login and share answer cases clear their flags,
     * while isPayRequested is cleared only by failures in handleWechatPay and by cancelRunnable.
     */
    private boolean isGetCodeRequested = false;
    private boolean isShareRequested = false;
    private boolean isPayRequested = false;
    /**
     * Only cancelRunnable synchronizes on this object; the handlers and answer cases read and
     * write the same fields without it.
     */
    private final Object locker = new Object();
    /**
     * A non-null action marks one outstanding request of its kind and supplies the tag used for
     * its eventual reply. They are volatile so a write on one thread is visible to cancelRunnable
     * on the main thread.
     */
    private volatile Action shareAction = null;
    private volatile Action payAction = null;
    private volatile Action getCodeAction = null;

    public WechatActionResponse() throws SingletonException {
        super();
    }

    /**
     * Looks up the shared instance through the superclass; any exception is logged and becomes
     * null, so callers such as registerAction get null rather than an exception.
     */
    public static WechatActionResponse getInstance() {
        try {
            return getInstance(WechatActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "error=" + e.getMessage());
            return null;
        }
    }

    /**
     * Sends a SendAuth request for a login code. Failures before the send reply on
     * native-reply-wx-getcode with 10009 when there is no wxAPI or 10011 when WeChat is missing,
     * and clear getCodeAction so the next login is accepted. Every reply copies the requester's
     * tag and extra so it can be matched to the request.
     */
    private void handleWechatGetCode(Action act) {
        if (wxAPI == null) {
            Action action = new Action();
            action.action = "native-reply-wx-getcode";
            action.tag = act.getTag();
            action.meta = new Action.ActionMeta(10009, StrUtils.getString(10009));
            action.extra = act.extra;
            getCodeAction = null;
            replyActionToNative(action);
            return;
        }
        try {
            if (!wxAPI.isWXAppInstalled()) {
                Action action = new Action();
                action.action = "native-reply-wx-getcode";
                action.tag = act.getTag();
                action.meta = new Action.ActionMeta(10011, StrUtils.getString(10011));
                action.extra = act.extra;
                getCodeAction = null;
                replyActionToNative(action);
                return;
            }
            // Set before sendReq so a resume during the WeChat switch arms the timeout. The failure
            // replies below keep it and the stored action, so a later login is refused with 10070
            // until the timeout or a callback clears them.
            isGetCodeRequested = true;
            SendAuth.Req req = new SendAuth.Req();
            // The answer is expected later as a native-reply-we-entry-getcode action, handled in
            // onNativeAction.
            req.scope = "snsapi_userinfo";
            // The state is echoed back by WeChat. It defaults to "selbeza" when extra has no
            // action_from.
            req.state = SafeMap.transformTo(act.extra, "action_from", "selbeza");
            Log.d(TAG, "CheckWechat 发送请求");
            boolean isSent = wxAPI.sendReq(req);
            Log.d(TAG, "CheckWechat 发送请求完毕");
            // A false result means the SDK did not pass the request on, so the 10014 reply goes
            // out at once instead of waiting for WeChat.
            if (!isSent) {
                Action action = new Action();
                action.action = "native-reply-wx-getcode";
                action.tag = act.getTag();
                action.extra = act.extra;
                action.meta = new Action.ActionMeta(10014, StrUtils.getString(10014));
                replyActionToNative(action);
            }

        } catch (Exception ee) {
            {
                // Any SDK exception, including one from isWXAppInstalled, ends in the same 10014
                // reply.
                Action action = new Action();
                action.action = "native-reply-wx-getcode";
                action.tag = act.getTag();
                action.extra = act.extra;
                action.meta = new Action.ActionMeta(10014, StrUtils.getString(10014));
                replyActionToNative(action);
            }
        }

    }

    /**
     * Asks the platform server for share schemes for this GameID. A network failure is logged
     * and answered with 10015.
     */
    private void handleWechatGetShareData(Action act) {
        // The JSON body holds only gameID, the configured GameID turned into a string.
        Map<String, String> map = new HashMap<String, String>();
        map.put("gameID", String.valueOf(AppSDK.getInstance().getAppSDKConfig().GameID));
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .server(RequestServerManager.getInstance().getPlatformServer().getHost())
                .api("/share/api/v1/scheme/all")
                .json(map)
                .request(new OnHttpListener<HttpData<ShareConfigRawData>>() {
                    @Override
                    public void onSucceed(HttpData<ShareConfigRawData> result) {
                        // Both the body and its data must be present before the meta code is read;
                        // a missing body or data is answered like a network failure, with 10015.
                        if (result != null && result.getData() != null) {
                            // An errCode of 0 is success; any other code is forwarded with the
                            // server's own message, so callers can see codes beyond those used in
                            // this class.
                            if (result.getMeta().getErrCode() == 0) {
                                ShareConfigRawData shareConfigRawData = result.getData();
                                parserSchemes(act, shareConfigRawData);
                            } else {
                                replyActionError("wx-share-get-data", act.getTag(), result.getMeta().getErrCode(), result.getMeta().getMessage());
                            }
                        } else {
                            replyActionError("wx-share-get-data", act.getTag(), 10015, StrUtils.getString(10015));
                        }
                        // Logged after the reply has gone out; result may be null here.
                        Log.d(result);

                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, e.getMessage());
                        replyActionError("wx-share-get-data", act.getTag(), 10015, StrUtils.getString(10015));
                    }
                });

    }

    /**
     * Registers only on the first call; later calls reply success without registering again. A configured WeChatAppID
     * is kept, and the passed appID only fills it when unset. Registration still uses the passed
     * appID, which may be null.
     */
    private void handleWechatInit(Action act) {

        // The cast expects appID, when present, to be a String; another type throws
        // ClassCastException out of this handler.
        String wchatAppId = (String) act.extra.get("appID");

        if (wchatAppId != null) {

            if (AppSDK.getInstance().getAppSDKConfig().WeChatAppID == null) {

                AppSDK.getInstance().getAppSDKConfig().WeChatAppID = wchatAppId;
            }

        }

        Log.d("handleWechatInit | WchatAppId = " + wchatAppId);

        // wxAPI is assigned before registerApp runs, so after a failed registration the next
        // wx-init takes this branch and replies success without registering again.
        if (wxAPI != null) {
            replyActionSuccess("wx-init", act.getTag());
        } else {
            // The API object is made with a null appId and signature checking off; the appId is
            // supplied through registerApp instead.
            wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);
            boolean result = wxAPI.registerApp(wchatAppId);
            if (result) {
                Log.d("注册微信AppId成功");
                replyActionSuccess("wx-init", act.getTag());
            } else {
                Log.e("注册微信AppId失败");
                replyActionError("wx-init", act.getTag(), 10009, StrUtils.getString(10009));
            }

        }

    }

    /**
     * Replies with a map whose isInstalled entry holds the check result; 10009 when not
     * initialized and 10010 when the SDK throws during the check.
     */
    private void handleWechatIsInstalled(Action act) {
        if (wxAPI == null) {
            replyActionError("wx-isinstalled", act.getTag(), 10009, StrUtils.getString(10009));
        } else {
            try {
                boolean bExists = wxAPI.isWXAppInstalled();

                Map<String, Object> result = new HashMap<>();
                result.put("isInstalled", bExists);
                replyActionSuccess("wx-isinstalled", act.getTag(), result);

            } catch (Exception e) {
                replyActionError("wx-isinstalled", act.getTag(), 10010, StrUtils.getString(10010));
            }


        }
    }

    /**
     * Opens a mini program directly. Success is replied as soon as sendReq accepts the request;
     * unlike login, pay and share, no pending state is stored and no timeout is armed.
     */
    private void handleWechatJumpMiniProgram(Action act) {
        if (wxAPI == null) {
            replyActionError("wx-jump-miniprogram", act.getTag(), 10009, StrUtils.getString(10009));
        } else {
            try {
                boolean bExists = wxAPI.isWXAppInstalled();
                if (!bExists) {
                    replyActionError("wx-jump-miniprogram", act.getTag(), 10011, StrUtils.getString(10011));
                    return;
                }

                Map<String, Object> extra = act.extra;

                String wechatID = SafeMap.transformTo(extra, "wechatID", null);
                String path = SafeMap.transformTo(extra, "path", null);
                // type is read as a Number and narrowed with intValue below; with no type entry it
                // is 0.
                Number type = SafeMap.transformTo(extra, "type", 0);
                String from = SafeMap.transformTo(extra, "from", null);

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = wechatID;  // 填小程序原始id
                req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = type.intValue();// 可选打开 开发版，体验版和正式版

                boolean ret = wxAPI.sendReq(req);
                if (ret) {
                    replyActionSuccess("wx-jump-miniprogram", act.getTag());

                } else {
                    replyActionError("wx-jump-miniprogram", act.getTag(), 10012, StrUtils.getString(10012));
                }


            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                replyActionError("wx-jump-miniprogram", act.getTag(), 10012, StrUtils.getString(10012));
            }


        }
    }

    /**
     * Pay arrives either through wx-pay, which does not store payAction, or through
     * native-wechat-pay-req, which stores it first. isPayRequested is set before anything else so
     * a resume during the switch to WeChat arms the timeout; each failure below clears it and
     * payAction and replies on native-wechat-pay-reply with 10009, 10011 or 10013.
     */
    private void handleWechatPay(Action action) {
        isPayRequested = true;
        // 支付
        if (wxAPI == null) {
            replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10009, StrUtils.getString(10009));
            payAction = null;
            isPayRequested = false;
        } else {
            try {
                boolean bExists = wxAPI.isWXAppInstalled();
                if (!bExists) {
                    replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10011, StrUtils.getString(10011));
                    payAction = null;
                    isPayRequested = false;
                    return;
                }
                Map<String, Object> extra = action.extra;

                // Each PayReq field is copied from the extra under its own key name (app_id,
                // partnerId, prepayId, nonce_str, timestamp, package, sign); a missing key leaves
                // that field null, and extData is a fixed string.
                PayReq request = new PayReq();

                // Parameters
                request.appId = SafeMap.transformTo(extra, "app_id", null);
                request.partnerId = SafeMap.transformTo(extra, "partnerId", null);
                request.prepayId = SafeMap.transformTo(extra, "prepayId", null);
                request.nonceStr = SafeMap.transformTo(extra, "nonce_str", null);
                request.timeStamp = SafeMap.transformTo(extra, "timestamp", null);
                request.packageValue = SafeMap.transformTo(extra, "package", null);
                request.sign = SafeMap.transformTo(extra, "sign", null);
                request.extData = "app data";

                boolean result = wxAPI.sendReq(request);
                // A true result only means the request was passed on; the payment outcome arrives
                // later as native-wechat-pay-result.
                if (!result) {
                    replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10013, StrUtils.getString(10013));
                    isPayRequested = false;
                    payAction = null;
                }

            } catch (Exception e) {
                replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10013, StrUtils.getString(10013));
                isPayRequested = false;
                payAction = null;
            }
        }
    }

    /**
     * Runs on native-game-init. Unlike handleWechatInit it always builds a new wxAPI, registers
     * the configured WeChatAppID, sends no reply and stores in the SDK config whether WeChat is
     * installed. A failed registration is only logged, so wxAPI stays set and later handlers still
     * call the SDK.
     */
    private void initWechat(Action act) {
        wxAPI = WXAPIFactory.createWXAPI(AppSDK.getInstance().getActContext(), null, false);
        boolean result = wxAPI.registerApp(AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        Log.d(TAG, "WchatAppId=" + AppSDK.getInstance().getAppSDKConfig().WeChatAppID);
        if (result) {
            Log.d(TAG, "微信初始化成功");
        } else {
            Log.d(TAG, "微信初始化失败");
        }

        try {
            AppSDK.getInstance().getAppSDKConfig().isWeChatInstalled = wxAPI.isWXAppInstalled();

        } catch (Exception e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * Turns the server's schemes into ShareConfigData entries and replies once with them under
     * data. Each image is cached in shareImage under the external cache dir, named by
     * Utils.stringToMd5 of its URL, so one URL always maps to one file and is downloaded only
     * while that file is absent. A null shareConfigRawData sends no reply at all; a null or empty
     * scheme list replies with an empty list.
     */
    private void parserSchemes(final Action act, ShareConfigRawData shareConfigRawData) {
        if (shareConfigRawData != null) {
            List<Schemes> schemes = shareConfigRawData.getSchemes();
            final List<ShareConfigData> dataList = new ArrayList<>();
            if (schemes != null && schemes.size() > 0) {
                final String dirPath = AppSDK.getInstance().getActContext().getExternalCacheDir().getPath() + "/" + "shareImage" + "/";
                Utils.makeDirs(dirPath);
                for (int i = 0; i < schemes.size(); i++) {
                    Schemes schemesData = schemes.get(i);
                    if (schemesData == null) {
                        continue;
                    }
                    String imageUrl = schemesData.getImageUrl();
                    // Null entries and URLs not starting with http are skipped and left out of the
                    // reply; https URLs pass because they also start with http.
                    if ((imageUrl == null) || !imageUrl.startsWith("http")) {
                        continue;
                    }
                    String filemd5 = Utils.stringToMd5(imageUrl);
                    String filePath = dirPath + filemd5;
                    Log.e(TAG, filePath);
                    if (!Utils.fileExists(filePath)) {
                        Log.d(TAG, "开始下载:" + imageUrl);
                        Utils.downloadFile(imageUrl, dirPath, filemd5, null, new OnDownloadListener() {
                            @Override
                            public void onStart(File file) {

                            }

                            @Override
                            public void onProgress(File file, int progress) {
                                // Each progress event sends an interim wx-share-get-data reply
                                // carrying meta 10094 and the progress value, under the same tag
                                // the final list will use.
                                Map<String, Object> map = new HashMap<>();
                                map.put("meta", new Action.ActionMeta(10094, StrUtils.getString(10094)));
                                map.put("progress", progress);
                                replyAction("wx-share-get-data", act.getTag(), map);


                            }

                            @Override
                            public void onComplete(File file) {
                                Log.d(TAG, "下载文件:" + file.getAbsolutePath());
                            }

                            @Override
                            public void onError(File file, Exception e) {
                                Log.d(TAG, "下载错误:" + file.getAbsolutePath());
                                // Removing the partial file makes the next call see it as absent
                                // and download it again.
                                if (file.exists()) {
                                    file.delete();
                                }

                            }

                            @Override
                            public void onEnd(File file) {

                            }
                        });
                    }
                    // The entry is added whether or not its download has finished, so imagePath
                    // may name a file that does not exist yet or that onError deletes.
                    ShareConfigData dataTmp = new ShareConfigData();
                    // String.valueOf turns a null field into the text null rather than an empty
                    // string.
                    dataTmp.setUrl(String.valueOf(schemesData.getImageUrl()));
                    dataTmp.setImagePath(String.valueOf(filePath));
                    dataTmp.setIdStr(String.valueOf(schemesData.getId()));
                    dataTmp.setDesc(String.valueOf(schemesData.getDesc()));
                    dataTmp.setTitle(String.valueOf(schemesData.getTitle()));
                    dataTmp.setType(String.valueOf(schemesData.getType()));
                    dataTmp.setGameID(String.valueOf(schemesData.getGameID()));
                    dataTmp.setCategory(String.valueOf(schemesData.getCategory()));
                    dataTmp.setPosition(String.valueOf(schemesData.getPosition()));
                    dataTmp.setWeight(String.valueOf(schemesData.getWeight()));
                    dataTmp.setShareSuccessDiff(String.valueOf(schemesData.getShareSuccessDiff()));
                    dataList.add(dataTmp);

                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("data", dataList);
            // The final reply reuses the request tag, so the requester receives any progress
            // replies and this list on one tag.
            replyAction("wx-share-get-data", act.getTag(), Utils.objectToMap(map));
        }
    }


    /**
     * Shares an image given as a Bitmap under bitmap or as Base64 text under imgBase64. Success is
     * not replied here; it comes as native-reply-we-entry-share, or as a 10025 error from
     * cancelRunnable after a resume.
     */
    private void handleWechatShareImage(Action action) {
        // 分享图片

        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10009, StrUtils.getString(10009));
        } else {
            try {
                boolean bExists = wxAPI.isWXAppInstalled();
                if (!bExists) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10011, StrUtils.getString(10011));
                    return;
                }

                // Set only once WeChat is known to be present, so the 10009 and 10011 replies
                // above do not arm the timeout.
                isShareRequested = true;

                Map<String, Object> extra = action.extra;
                Bitmap bitmap = null;
                Object obj = extra.get("bitmap"); // 原始Bitmap
                // When bitmap holds something that is not a Bitmap, imgBase64 is not consulted and
                // the share ends with 10035.
                if (obj == null) {
                    obj = extra.get("imgBase64"); // Base64 字符串
                    if (obj instanceof String && !TextUtils.isEmpty((String) obj)) {
                        // Malformed Base64 makes decode throw, which the catch answers with 10036;
                        // valid Base64 that is not an image makes decodeByteArray return null,
                        // answered with 10035.
                        byte[] b = Base64.decode((String) obj, Base64.NO_WRAP);
                        bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                    }
                } else if (obj instanceof Bitmap) {
                    bitmap = (Bitmap) obj;
                }

                if (bitmap == null) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10035, StrUtils.getString(10035));
                    return;
                }

                // scene defaults to 0 and is passed unchanged to WechatShare.shareImage together
                // with the configured WeChatAppID and from.
                int scene = SafeMap.transformTo(extra, "scene", 0);
                String from = SafeMap.transformTo(extra, "from", "");

                WechatShare shareApi = new WechatShare(wxAPI);
                boolean result = shareApi.shareImage(bitmap, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);

                if (!result) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
                }

                // The bitmap is recycled after the share call even when the caller supplied it, so
                // the caller must not draw or reuse it afterwards.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }

            } catch (Exception e) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
            }
        }
    }

    /**
     * Follows handleWechatShareImage but reads the image from the file at imagePath. Of its error
     * replies, only the missing-file case, 10042, also clears shareAction.
     */
    private void handleWechatShareImageByPath(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10009, StrUtils.getString(10009));
        } else {
            try {
                boolean bExists = wxAPI.isWXAppInstalled();
                if (!bExists) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10011, StrUtils.getString(10011));
                    return;
                }

                isShareRequested = true;

                Map<String, Object> extra = action.extra;

                String imagePathString = SafeMap.transformTo(extra, "imagePath", "");
                int scene = SafeMap.transformTo(extra, "scene", 0);
                String from = SafeMap.transformTo(extra, "from", "");

                File imgFile = new File(imagePathString);
                if (imgFile.exists()) {
                    WechatShare shareApi = new WechatShare(wxAPI);

                    // decodeFile returns null for a file it cannot decode, which is why bmp is
                    // null-checked before recycling.
                    Bitmap bmp = BitmapFactory.decodeFile(imagePathString);
                    boolean result = shareApi.shareImage(bmp, scene, AppSDK.getInstance().getAppSDKConfig().WeChatAppID, from);

                    if (!result) {
                        replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
                    }
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }

                } else {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10042, StrUtils.getString(10042));
                    shareAction = null;
                }


            } catch (Exception e) {
                replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10036, StrUtils.getString(10036));
            }
        }
    }

    /**
     * No pending-share check is made here, so a new mini-program share replaces any stored
     * shareAction. Its replies use native-wx-share-miniprogram-reply.
     */
    private void handleWechatShareMiniProgram(Action action) {
        if (wxAPI == null) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", action.getTag(), 10009, StrUtils.getString(10009));
            return;
        }

        // This check is not inside a try, so an exception from isWXAppInstalled propagates out of
        // onNativeAction.
        if (!wxAPI.isWXAppInstalled()) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", action.getTag(), 10011, StrUtils.getString(10011));
            return;
        }
        shareAction = action;
        wechatShareMiniProgram(shareAction);


    }

    /**
     * Refuses with 10070 while any share of any kind is pending; otherwise the action is stored
     * before sending so the WeChat answer case can find it.
     */
    private void handleWechatShareUrl(Action action) {
        if (shareAction != null) {
            replyActionErrorToNative("native-wx-share-url-reply", action.getTag(), 10070, StrUtils.getString(10070));
        } else {
            shareAction = action;
            wechatShareUrl(shareAction);
        }
    }

    /**
     * Builds a mini-program card whose thumbnail is the image at imagePath re-encoded as JPEG at
     * quality 85. Also called from onRequestPermissionsResult with the stored shareAction.
     */
    private void wechatShareMiniProgram(Action act) {

        Map<String, Object> extra = act.extra;

        String userName = SafeMap.transformTo(extra, "userName", null);
        String miniPath = SafeMap.transformTo(extra, "miniPath", null);
        String webpageUrl = SafeMap.transformTo(extra, "webpageUrl", null);
        int mini_type = SafeMap.transformTo(extra, "miniprogramType", 0); // 小程序类型 0 正式版； 1 开发版； 2 体验版
        String title = SafeMap.transformTo(extra, "title", null);
        String from = SafeMap.transformTo(extra, "from", null);
        String imagePath = SafeMap.transformTo(extra, "imagePath", null);
        String description = SafeMap.transformTo(extra, "description", null);
        int disableforward = SafeMap.transformTo(extra, "disableForward", 0);
        int filterSelfWithShareTicket = SafeMap.transformTo(extra, "withShareTicket", 0);


        // Set before the image is decoded, so after the 10035 failure the flag stays true until a
        // share answer or cancelRunnable resets it.
        isShareRequested = true;
        // A missing or unreadable imagePath gives a null bitmap, which is answered with 10035
        // and clears shareAction.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), 10035, StrUtils.getString(10035));
            shareAction = null;
            return;
        }
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, localByteArrayOutputStream);

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = mini_type;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = userName;     // 小程序原始id
        miniProgramObj.path = miniPath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        miniProgramObj.disableforward = disableforward;
        // Any non-zero withShareTicket becomes true: 1 gives true, while 0 or a missing entry
        // gives false.
        miniProgramObj.withShareTicket = filterSelfWithShareTicket != 0;

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        msg.thumbData = localByteArrayOutputStream.toByteArray();    // 小程序消息封面图片


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the kind prefix followed by the current millisecond clock value,
        // so consecutive shares get distinct ids.
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话

        boolean result = wxAPI.sendReq(req);
        if (!result) {
            replyActionErrorToNative("native-wx-share-miniprogram-reply", act.getTag(), 10040, StrUtils.getString(10040));
            shareAction = null;
        }


    }


    /**
     * Shares a web page with a thumbnail. The image comes from imagePath when it is non-empty,
     * otherwise from a Bitmap under bitmap; each error reply below also clears shareAction so the
     * next share is accepted.
     */
    private void wechatShareUrl(Action act) {

        Log.d(TAG, "wechatShareUrl");

        if (wxAPI == null) {
            Log.d(TAG, "wechatShareUrl wxAPI is null");
            replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), 10009, StrUtils.getString(10009));
            shareAction = null;
            return;
        }

        try {
            boolean bExists = wxAPI.isWXAppInstalled();
            if (!bExists) {
                Log.d(TAG, "wechatShareUrl wechat is not install");
                replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), 10011, StrUtils.getString(10011));
                shareAction = null;
                return;
            }

            isShareRequested = true;
            Map<String, Object> extra = act.extra;

            String url = SafeMap.transformTo(extra, "url", "");
            String title = SafeMap.transformTo(extra, "title", "");
            String desc = SafeMap.transformTo(extra, "desc", "");
            String from = SafeMap.transformTo(extra, "from", "");
            int scene = SafeMap.transformTo(extra, "scene", 0);

            Bitmap bitmap = null;
            String imagePath = SafeMap.transformTo(extra, "imagePath", "");

            // A non-empty imagePath that cannot be decoded is not retried with bitmap; it ends
            // with 10035.
            if (imagePath != null && imagePath.length() > 0) {
                Log.d(TAG, "imagePath != null");
                bitmap = BitmapFactory.decodeFile(imagePath);
            } else {

                Object obj = extra.get("bitmap");
                if (obj instanceof Bitmap) {
                    Log.d(TAG, "getBitmap");
                    bitmap = (Bitmap) obj;
                }

            }

            if (bitmap == null || bitmap.isRecycled()) {
                Log.d(TAG, "Bitmap is null");
                replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), 10035, StrUtils.getString(10035));
                shareAction = null;
                return;

            }

            Bitmap thumbBmp = null;
            if (!bitmap.isRecycled()) {
                // The thumbnail is stretched to exactly 150 by 150 pixels, with filtering,
                // whatever the aspect ratio; a 600 by 300 image shrinks four times across and
                // twice down.
                thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            } else {
                Log.d(TAG, "bmp is recycled");
            }

            if (thumbBmp != null) {
                Log.d(TAG, "wechatShareUrl thumbBmp is create");
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);

                msg.title = title;
                msg.description = desc;

                msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "webpage" + System.currentTimeMillis();
                req.message = msg;
                // Unlike the mini-program share, which is fixed to the session scene, the scene
                // comes from the extra and defaults to 0.
                req.scene = scene;

                boolean result = wxAPI.sendReq(req);
                if (!result) {
                    Log.d(TAG, "wechatShareUrl result is false");
                    replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), 10036, StrUtils.getString(10036));
                    shareAction = null;
                }

            }

        } catch (Exception e) {
            Log.d(TAG, "wechatShareUrl error");
            replyActionErrorToNative("native-wx-share-url-reply", act.getTag(), 10036, StrUtils.getString(10036));
            shareAction = null;

        }


    }

    /**
     * Passes WeChat's pay result to the stored request by renaming the incoming action and giving
     * it payAction's tag; when no pay is pending the result is dropped. isPayRequested is left
     * set, so a later resume runs cancelRunnable, which only resets that flag because payAction is
     * null.
     */
    private void handleWechatPayResult(Action act) {
        if (payAction != null) {
            act.action = "native-wechat-pay-reply";
            act.tag = payAction.getTag();
            replyActionToNative(act);
        }
        payAction = null;

    }


    /**
     * Dispatches the wx- names; wx-share-text is accepted and does nothing, and any other name is
     * ignored.
     */
    @Override
    public void onAction(Action action) {
        switch (action.action) {
            case "wx-init": {
                handleWechatInit(action);
                break;
            }
            case "wx-isinstalled": {
                handleWechatIsInstalled(action);
                break;
            }
            case "wx-jump-miniprogram": {
                handleWechatJumpMiniProgram(action);
                break;
            }
            case "wx-share-get-data": {
                handleWechatGetShareData(action);
                break;
            }
            case "wx-pay": {
                // 支付
                handleWechatPay(action);
                break;
            }
            case "wx-share-text": {
                break;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Each resume while a flag is set posts another delayed copy of cancelRunnable. The login and
     * share answer cases remove every queued copy, and each run checks the flags again, so a copy
     * that runs after the state is cleared finds nothing to answer.
     */
    @Override
    public void onResume(Activity activity) {
        // 主要用于处理微信可能无响应的问题
        Log.d(TAG, "wechat resume");
        if (isGetCodeRequested || isPayRequested || isShareRequested) {
            if (handler != null) {
                Log.d(TAG, "wechat cancelRunnable");
                handler.postDelayed(cancelRunnable, 8 * 1000);
            }
        } else
            Log.d(TAG, "return");

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Registers the instance returned by getInstance, not necessarily this object, under five wx-
     * names and eleven native- names.
     */
    @Override
    public void registerAction() {
        WechatActionResponse instance = getInstance();

        ActionCenter.getInstance().addAction("wx-init", instance);
        ActionCenter.getInstance().addAction("wx-isinstalled", instance);
        ActionCenter.getInstance().addAction("wx-jump-miniprogram", instance);
        ActionCenter.getInstance().addAction("wx-share-get-data", instance);
        ActionCenter.getInstance().addAction("wx-share-text", instance);

        ActionCenter.getInstance().addAction("native-game-init", instance);
        ActionCenter.getInstance().addAction("native-wx-getcode", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img", instance);
        ActionCenter.getInstance().addAction("native-wx-share-img-by-path", instance);
        ActionCenter.getInstance().addAction("native-reply-we-entry-getcode", instance);
        ActionCenter.getInstance().addAction("native-reply-we-entry-share", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-req", instance);
        ActionCenter.getInstance().addAction("native-wechat-support-req", instance);
        ActionCenter.getInstance().addAction("native-wx-share-url-req", instance);
        ActionCenter.getInstance().addAction("native-wechat-pay-result", instance);
        ActionCenter.getInstance().addAction("native-wx-share-miniprogram-req", instance);

    }

    /**
     * Request cases store the incoming action and call a handler; the we-entry cases carry
     * WeChat's answer back to the stored request under the reply name its requester expects.
     */
    @Override
    public void onNativeAction(Action action) {
        Log.d(TAG, "Wechat onNativeAction=" + action.action);
        switch (action.action) {
            case "native-wx-getcode": {
                // 取Code值
                if (getCodeAction != null) {

                    Action act = new Action();
                    act.action = "native-reply-wx-getcode";
                    act.tag = action.getTag();
                    act.meta = new Action.ActionMeta(10070, StrUtils.getString(10070));
                    act.extra = action.extra;
                    replyActionToNative(act);
                } else {
                    // Reset before the handler runs, so the 10009 and 10011 paths leave it false;
                    // handleWechatGetCode sets it again once WeChat is present.
                    isGetCodeRequested = false;
                    getCodeAction = action;
                    handleWechatGetCode(getCodeAction);
                }
                break;
            }
            case "native-reply-we-entry-getcode": {
                // 微信返回
                if (getCodeAction != null) {

                    // WeChat's answer object itself is forwarded, with the requester's tag and the
                    // requester-facing action name.
                    action.setTag(getCodeAction.getTag());
                    action.action = "native-reply-wx-getcode";

                    replyActionToNative(action);
                    if (handler != null) {
                        // Removing the queued timeout stops cancelRunnable from sending a second
                        // reply, with 10025, for a request that has already been answered.
                        handler.removeCallbacks(cancelRunnable);
                    }
                    getCodeAction = null;

                }
                // Cleared even when no login was pending, so a stray answer also disarms the next
                // resume check.
                isGetCodeRequested = false;
                break;
            }
            case "native-game-init": {
                // 游戏的初始化
                initWechat(action);
                break;
            }
            case "native-reply-we-entry-share": {
                // 微信分享返回
                Log.d(TAG, "NATIVE_WE_ENTRY_REPLY_SHARE");
                if (shareAction != null) {
                    Log.d(TAG, "shareAction=" + shareAction.action);
                    // The reply name follows the kind of the stored share. The URL and
                    // mini-program branches keep the incoming action's own tag; only the default
                    // branch, used for image shares, copies shareAction's tag.
                    switch (shareAction.action) {
                        case "native-wx-share-url-req": {

                            action.action = "native-wx-share-url-reply";
                            Log.d(TAG, "replyAction=native-wx-share-url-reply");

                            replyActionToNative(action);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            shareAction = null;
                            break;
                        }
                        case "native-wx-share-miniprogram-req": {

                            action.action = "native-wx-share-miniprogram-reply";
                            Log.d(TAG, "replyAction=native-wx-share-miniprogram-reply");
                            replyActionToNative(action);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            shareAction = null;
                            break;
                        }
                        default: {

                            action.setTag(shareAction.getTag());
                            action.action = "native-reply-wx-share";
                            Log.d(TAG, "replyAction=native-reply-wx-share");
                            replyActionToNative(action);
                            if (handler != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            shareAction = null;

                            break;
                        }
                    }
                }
                // Cleared even when no share was pending.
                isShareRequested = false;

                break;
            }
            case "native-wx-share-img": {
                // 分享图片
                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    shareAction = action;
                    handleWechatShareImage(shareAction);
                }
                break;
            }
            case "native-wx-share-img-by-path": {
                //分享图片By Path
                if (shareAction != null) {
                    replyActionErrorToNative("native-reply-wx-share", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    shareAction = action;
                    handleWechatShareImageByPath(shareAction);
                }
                break;
            }
            case "native-wx-share-url-req": {
                // 分享URL
                handleWechatShareUrl(action);
                break;
            }
            case "native-wx-share-miniprogram-req": {
                // 分享小程序
                handleWechatShareMiniProgram(action);
                break;
            }
            case "native-wechat-pay-req": {
                // 微信支付
                if (payAction != null) {
                    replyActionErrorToNative("native-wechat-pay-reply", action.getTag(), 10070, StrUtils.getString(10070));
                } else {
                    payAction = action;
                    handleWechatPay(payAction);
                }
                break;
            }
            case "native-wechat-pay-result": {
                // 微信支付返回
                handleWechatPayResult(action);
                break;
            }
            case "native-wechat-support-req":
                // Replies success at once, without checking wxAPI or whether WeChat is installed.
                replyActionNativeSuccess("native-wechat-support-reply", 0);
                break;


        }
    }

    /**
     * Resumes or drops the pending share after the permission prompt with request code 10011; only
     * the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == 10011) {

            // 授权
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the stored share is run again through its own handler; with no stored
                // share nothing happens.
                if (shareAction != null) {
                    switch (shareAction.action) {
                        case "native-wx-share-url-req":
                            wechatShareUrl(shareAction);
                            break;
                        case "native-wx-share-img":
                            handleWechatShareImage(shareAction);
                            break;
                        case "native-wx-share-img-by-path":
                            handleWechatShareImageByPath(shareAction);
                            break;
                        case "native-wx-share-miniprogram-req":
                            wechatShareMiniProgram(shareAction);
                            break;
                    }
                }
            } else {
                // 拒绝
                int tag;
                if (shareAction != null) {
                    boolean isUrl = false;
                    // Only URL shares have their own reply name; image, image-by-path and
                    // mini-program shares are all refused on native-reply-wx-share with 10043.
                    switch (shareAction.action) {
                        case "native-wx-share-url-req":
                            isUrl = true;
                            break;
                        case "native-wx-share-img":
                            break;
                        case "native-wx-share-img-by-path":
                            break;
                    }
                    tag = shareAction.getTag();
                    if (isUrl) {
                        replyActionErrorToNative("native-wx-share-url-reply", tag, 10043, StrUtils.getString(10043));
                    } else {
                        replyActionErrorToNative("native-reply-wx-share", tag, 10043, StrUtils.getString(10043));
                    }

                } else {
                    // No share is pending here, so the refusal goes out under the internal tag.
                    tag = Action.TAG_INTERNAL;
                    replyActionErrorToNative("native-reply-wx-share", tag, 10043, StrUtils.getString(10043));
                }
                // Cleared after either refusal so the next share request is accepted.
                shareAction = null;
            }
        }
    }

    /**
     * Fires 8 seconds after the game resumes while a request is pending. It answers the pending
     * request with 10025 and clears its state. Only the first pending kind is handled per run, in
     * the order getcode, pay, share. The pay branch answers as native-wechat-pay-result, whose
     * handler sends the reply and clears payAction, so a later pay request is accepted.
     */
    private final Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (locker) {

                if (isGetCodeRequested) {
                    // 微信登录
                    if (getCodeAction != null) {
                        Action act = new Action();
                        act.action = "native-reply-wx-getcode";
                        act.tag = getCodeAction.getTag();
                        // 10025 marks the timeout; like the other login replies, it returns the
                        // requester's extra.
                        act.meta = new Action.ActionMeta(10025, StrUtils.getString(10025));
                        act.extra = getCodeAction.extra;
                        replyActionToNative(act);
                    }
                    getCodeAction = null;
                    isGetCodeRequested = false;
                } else if (isPayRequested) {
                    // 微信支付
                    if (payAction != null) {
                        replyActionErrorToNative("native-wechat-pay-result", payAction.getTag(), 10025, StrUtils.getString(10025));
                    }
                    isPayRequested = false;
                } else if (isShareRequested) {
                    // 微信分享
                    Log.d(TAG, "cancelRunnable share");

                    // Every kind of share, URL and mini-program included, is answered on
                    // native-reply-wx-share here.
                    if (shareAction != null)
                        replyActionErrorToNative("native-reply-wx-share", shareAction.getTag(), 10025, StrUtils.getString(10025));
                    shareAction = null;
                    isShareRequested = false;
                }
            }
        }
    };


    /**
     * Bound to the main looper, so cancelRunnable runs on the main thread whichever thread called
     * onResume.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
}
