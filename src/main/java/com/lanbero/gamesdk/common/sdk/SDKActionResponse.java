/*
 * Routes named actions from the game layer and from native code to handlers that configure the
 * SDK, report device identifiers, copy, download and install files, show a loading indicator,
 * request runtime permissions and call backend endpoints for notices, RTC tokens, switches and
 * activation. registerAction binds the action names to the singleton in ActionCenter, and onAction
 * and onNativeAction dispatch them by name. Results go back through the reply helpers, and each
 * reply carries the requesting action's tag. Three fields keep actions that are waiting on a
 * permission prompt, and onRequestPermissionsResult resumes or fails them by request code. A
 * second download or old-UDID request is rejected while one is still pending.
 */
package com.lanbero.gamesdk.common.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.gson.internal.LinkedTreeMap;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.beans.HttpData;
import com.lanbero.gamesdk.common.beans.SwitchData;
import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.HttpCallback;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.listener.OnHttpListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;
import com.lanbero.gamesdk.common.request.api.GameActiveApi;
import com.lanbero.gamesdk.common.request.api.NoticeInfoApi;
import com.lanbero.gamesdk.common.request.api.RTCTokenApi;
import com.lanbero.gamesdk.common.request.api.SwitchesApi;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.loading.KProgressHUD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

public class SDKActionResponse extends ActionResponse implements ActivityCallback {
    /**
     * Shared by all instances: showLoading replaces it and dismissLoading dismisses it and sets it
     * back to null.
     */
    private static KProgressHUD loading;
    /**
     * Non-null while a download waits for permission or is running; handleDownloadFile rejects new
     * downloads with 10046 while it is set. Each exit path clears it: path rejection, denied
     * permission, and completion, error or end.
     */
    private Action downloadAction = null;
    /**
     * Request whose tag is read back when result code 10000 arrives; a newer request_permissions
     * call replaces it.
     */
    private Action permissionAction = null;
    /**
     * Pending old-UDID request from either side; its action name decides whether the reply goes to
     * native or to the game.
     */
    private Action oldSDKAction = null;
    /**
     * Callers obtain the shared instance through getInstance rather than calling this constructor
     * directly.
     */
    public SDKActionResponse() throws SingletonException { }
    private static final String TAG = "SDKActionResponse";
    /**
     * Delegates to ActionResponse.getInstance for this class; any exception it throws is swallowed
     * and null is returned.
     */
    public static SDKActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(SDKActionResponse.class);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) { }

    @Override
    public void onResume(Activity context) {
        // When the activity was opened through a URI with a scheme, its query parameters go to the
        // game as "send-url-param" with tag 0; for example, a URI ending in ?a=1&b=2 sends {a=1,
        // b=2}.
        if(context != null) {
            Intent intent = context.getIntent();
            String action = intent.getScheme();
            Uri uri = intent.getData();
            if (uri != null && action != null) {
                replyAction("send-url-param", 0, getUrlParam(uri.toString()));
            }
        }
    }

    @Override
    public void onPause(Activity context) { }

    @Override
    public void onDestroy() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The codes match those passed to requestPermissions in the handlers below: 10000 for
        // request_permissions, 10013 for downloads and 10014 for the old UDID. Code 10010 from the
        // image copy has no case, so its result is ignored here.
        switch (requestCode) {
            case 10000: {
                // Only the first grant result is checked; for the two-permission requests that is
                // READ_EXTERNAL_STORAGE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    replyActionSuccess("request_permissions", permissionAction.tag);

                } else {
                    //权限被拒绝
                    replyActionError("request_permissions", permissionAction.tag, 10099, StrUtils.getString(10099));
                }
                break;
            }
            case 10013: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the stored download; downloadAction stays set until the download
                    // listener clears it.
                    downloadFile(downloadAction);
                } else {
                    replyActionError(downloadAction.action, downloadAction.getTag(), 10002, StrUtils.getString(10002));
                    downloadAction = null;
                }
                break;
            }
            case 10014: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // getOldUDID replies and clears oldSDKAction itself.
                    getOldUDID(oldSDKAction);
                } else {
                    // A request that came from native code gets its error under the native reply
                    // name rather than its own name.
                    if(oldSDKAction.action.equals("native-get-old-sdk-udid-req")){
                        replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    } else {
                        replyActionError(oldSDKAction.action, oldSDKAction.tag, 10007, StrUtils.getString(10007));
                    }
                    oldSDKAction = null;
                }
                break;
            }
        }
    }

    @Override
    public void onAction(Action action) {
        // Action names not listed here are ignored without a reply.
        switch (action.action){
            case "hide_loading":
                dismissLoading();
                break;
            case "show_loading":
                // The current indicator is dismissed first so a new one never leaves an earlier
                // one showing with no reference to it.
                dismissLoading();
                showLoading(action);
                break;
            case "game-init":
                handleInit(action);
                break;
            case "get_deviceid":
                handleGetDeviceId(action);
                break;
            case "set_deviceid":
                handleSetDeviceId(action);
                break;
            case "cp_share_img_sdcard":
                handleCopyImageToSDCard(action);
                break;
            case "get_rtc_token":
                handleRTCToken(action);
                break;
            case "download_file":
                handleDownloadFile(action);
                break;
            case "intall_apk_file":
                handleInstallApk(action);
                break;
            case "get-notice-info":
                handleNotice(action);
                break;
            case "get-check-switchs":
                handleSwitches(action);
                break;
            case "request_permissions":
                handlePermissions(action);
                break;
            case "get_old_sdk_udid":
                handleOldUDID(action);
                break;
            case "move_user_info":
                // No reply is sent for this action.
                Utils.moveAndDelFilePath();
                break;
        }
    }

    @Override
    public void onNativeAction(Action action) {
        // The two support replies answer the native-*-support-req messages that handleInit sends.
        switch (action.action){
            case "native-wechat-support-reply":
                Log.d(TAG, "WeChatPay support");
                AppSDK.getInstance().getPayConfig().addSupport("wxPay", true);
                break;
            case "native-alipay-support-reply":
                Log.d(TAG, "AliPay support");
                AppSDK.getInstance().getPayConfig().addSupport("aliPay", true);
                break;
            case "native-get-old-sdk-udid-req":
                handleOldUDID(action);
                break;
            case "native-get-oaid":
                // A native OAID is stored only when none is set yet. Activation is attempted
                // either way.
                if(TextUtils.isEmpty(AppSDK.getInstance().getAppSDKConfig().OAID)){
                    AppSDK.getInstance().getAppSDKConfig().OAID = SafeMap.transformTo(action.extra, "oaid", "");
                }
                gameActive(action);
                break;
        }
    }

    @Override
    public void registerAction() {
        // Registers the singleton rather than this. Each name must also appear in onAction or
        // onNativeAction to be handled.
        SDKActionResponse instance = SDKActionResponse.getInstance();
        ActionCenter.getInstance().addAction("game-init", instance);
        ActionCenter.getInstance().addAction("get_deviceid", instance);
        ActionCenter.getInstance().addAction("set_deviceid", instance);
        ActionCenter.getInstance().addAction("cp_share_img_sdcard", instance);
        ActionCenter.getInstance().addAction("download_file", instance);
        ActionCenter.getInstance().addAction("show_loading", instance);
        ActionCenter.getInstance().addAction("hide_loading", instance);
        ActionCenter.getInstance().addAction("get-notice-info", instance);
        ActionCenter.getInstance().addAction("get_rtc_token", instance);
        ActionCenter.getInstance().addAction("get-check-switchs", instance);
        ActionCenter.getInstance().addAction("request_permissions", instance);
        ActionCenter.getInstance().addAction("get_old_sdk_udid", instance);
        ActionCenter.getInstance().addAction("intall_apk_file", instance);
        ActionCenter.getInstance().addAction("move_user_info", instance);

        ActionCenter.getInstance().addAction("native-wechat-support-reply", instance);
        ActionCenter.getInstance().addAction("native-alipay-support-reply", instance);
        ActionCenter.getInstance().addAction("native-get-old-sdk-udid-req", instance);
        ActionCenter.getInstance().addAction("native-get-oaid", instance);
    }

    /**
     * Copies each non-null key of extra into the config, so a missing key keeps its earlier value.
     * It then sets up login, builds the reply from the merged config and requests the pay config.
     * Next it replies to native and to the game and asks native which pay methods it supports. Any
     * exception sends error 10000 to the game only.
     */
    private void handleInit(Action action) {
        try {
            AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
            Map<String, Object> init = action.extra;
            if (init != null) {
                String wechatAppID = SafeMap.transformTo(init, "wechatAppID", null);
                if (wechatAppID != null) {
                    config.WeChatAppID = wechatAppID;
                }

                String qqAppID = SafeMap.transformTo(init, "qqAppId", null);
                if (qqAppID != null) {
                    config.QQAppID = qqAppID;
                }

                String gameID = SafeMap.transformTo(init, "gameId", null);
                if (gameID != null) {
                    config.GameID = gameID;
                }

                String gameVersion = SafeMap.transformTo(init, "gameVersion", null);
                if (gameVersion != null) {
                    config.GameVersion = gameVersion;
                }

                String oneKeyAppID = SafeMap.transformTo(init, "oneKeyAppId", null);
                if (oneKeyAppID != null) {
                    config.OneKeyAppID = oneKeyAppID;
                }

                String channel = SafeMap.transformTo(init, "channel", null);
                if (channel != null) {
                    config.Channel = channel;
                }

                String key = SafeMap.transformTo(init, "key", null);
                if (key != null) {
                    config.Key = key;
                }

                String umengAppId = SafeMap.transformTo(init, "umengAppId", null);
                if (umengAppId != null) {
                    config.UmengAppID = umengAppId;
                }

                String umengChannel = SafeMap.transformTo(init, "umengChannel", null);
                if (umengChannel != null) {
                    config.UmengChannel = umengChannel;
                }

                String hsdkVersion = SafeMap.transformTo(init, "hsdkVersion", null);
                if (hsdkVersion != null) {
                    config.HsdkVersion = hsdkVersion;
                }

                // env is stored as a number by initEnv rather than as the string.
                String env = SafeMap.transformTo(init, "env", null);
                if (env != null) {
                    initEnv(config, env);
                }
            }
            AppSDK.getInstance().getLoginConfig().initLoginConfig();
            HashMap<String, Object> data = new HashMap<>();
            String deviceID = Utils.getDeviceID();
            Map<String, String> deviceInfo = Utils.getDeviceInfo();
            data.put("distinctId", deviceID);
            data.put("deviceInfo", deviceInfo);
            // Values are read back from the config after the overrides, so the reply shows the
            // merged settings.
            data.put("gameID", AppSDK.getInstance().getAppSDKConfig().GameID);
            data.put("env", AppSDK.getInstance().getAppSDKConfig().env);
            data.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
            data.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);

            // 设置支付信息
            AppSDK.getInstance().getPayConfig().requestPayConfig();

            // Native receives the same map and tag before the game's success reply.
            replyActionToNative("native-game-init", action.getTag(), data);
            replyActionSuccess("game-init", action.getTag(), data);

            replyActionToNative("native-wechat-support-req", 0, null);
            replyActionToNative("native-alipay-support-req", 0, null);
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            replyActionError("game-init", action.getTag(), 10000, StrUtils.getString(10000));
        }
    }
    private void initEnv(AppSDKConfig config, String e) {
        // Lowercases with the default locale and compares the result with "prod": "PROD" gives 0,
        // while "test" or any other value gives 1.
        config.env = ( (e.toLowerCase(Locale.getDefault())).equals("prod") ) ? 0 : 1;
    }

    /**
     * A missing device ID gives error 10007; otherwise the ID goes back through a plain reply, not
     * a success reply.
     */
    private void handleGetDeviceId(Action action) {
        String deviceID = Utils.getDeviceID();
        if (deviceID != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("deviceID", deviceID);
            replyAction("get_deviceid", action.getTag(), data);
        } else {
            replyActionError("get_deviceid", action.getTag(), 10007, StrUtils.getString(10007));
        }
    }

    private void handleSetDeviceId(Action action) {
        Map<String, Object> param = action.extra;
        // Requires a non-null extra; a deviceID value that is not a String throws
        // ClassCastException.
        String deviceID = (String) param.get("deviceID");
        int tag = action.getTag();
        boolean set = Utils.setDeviceID(deviceID);
        if (set) {
            replyActionSuccess("set_deviceid", tag);
        } else {
            replyActionError("set_deviceid", tag, 10008, StrUtils.getString(10008));
        }
    }

    private void handleCopyImageToSDCard(Action action) {
        // Without write permission it starts the prompt with code 10010 and replies 10002 at once;
        // the game must call again after the grant.
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10010);
            replyActionError("cp_share_img_sdcard", action.getTag(), 10002, StrUtils.getString(10002));
            return;
        }
        String filePath = SafeMap.transformTo(action.extra, "filePath", null);
        // A null result, whether from a missing filePath or a failed copy, gives error 10003.
        filePath = Utils.copyFileToSDCard(filePath);
        if (filePath != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("filePath", filePath);
            replyAction("cp_share_img_sdcard", action.getTag(), data);
        } else {
            replyActionError("cp_share_img_sdcard", action.getTag(), 10003, StrUtils.getString(10003));
        }
    }

    private void handleDownloadFile(Action action) {
        // Only one download can run at a time.
        if(downloadAction != null) {
            replyActionError(action.action, action.getTag(), 10046, StrUtils.getString(10046));
            return;
        }
        // Stored before the permission check so that code 10013 in onRequestPermissionsResult can
        // resume this same action.
        downloadAction = action;
        if (ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10013);
            return;
        }
        downloadFile(action);
    }

    private void downloadFile(final Action action) {
        Map<String, Object> extra = action.extra;
        String url = SafeMap.transformTo(extra, "downloadUrl", "");
        String fileName = SafeMap.transformTo(extra, "saveFile", "");
        final boolean isInstallApk = SafeMap.transformTo(extra, "isInstallApk", false);
        String md5 = SafeMap.transformTo(extra, "md5", null);
        // Files go under the app's external files directory in a "download" subfolder.
        final String basePath = AppSDK.getInstance().getActContext().getExternalFilesDir(null).getAbsolutePath() + "/download/";
        File targetFile = new File(basePath + fileName);
        // A saveFile that resolves outside the base folder fails with 10095; for example
        // "../a.apk" resolves to the folder's parent, and its canonical path lacks the required
        // prefix.
        if (!isInsideFolder(new File(basePath), targetFile)) {
            replyActionError(action.action, action.getTag(), 10095, StrUtils.getString(10095));
            downloadAction = null;
            return;
        }
        // Tied to the activity lifecycle; md5 is null when extra does not supply it.
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle())
                .method(HttpMethod.GET)
                .file(targetFile)
                .url(url)
                .md5(md5)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        // Progress events reuse the action name and tag; the game tells them apart
                        // by the status field.
                        HashMap<String, Object> dt = new HashMap<>();
                        dt.put("status", "onStart");
                        replyAction(action.action, action.getTag(), dt);
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                        HashMap<String, Object> dt = new HashMap<>();
                        dt.put("status", "onProgress");
                        dt.put("progress", progress);
                        replyAction(action.action, action.getTag(), dt);
                    }

                    @Override
                    public void onComplete(File file) {
                        // Installation starts before the onComplete reply is sent.
                        if (isInstallApk) {
                            installApk(action, file);
                        }
                        HashMap<String, Object> dt = new HashMap<>();
                        dt.put("status", "onComplete");
                        dt.put("filePath", file.getAbsolutePath());
                        replyAction(action.action, action.getTag(), dt);

                        downloadAction = null;
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        replyActionError(action.action, action.getTag(), 10095, StrUtils.getString(10095));

                        // On error the game receives both the 10095 error and download_end.
                        replyAction("download_end", action.getTag(), null);
                        downloadAction = null;
                    }

                    @Override
                    public void onEnd(File file) {
                        replyAction("download_end", action.getTag(), null);
                        downloadAction = null;
                    }
                })
                .start();
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The appended separator stops
     * a sibling such as "download2" from matching "download", and the folder itself does not count
     * as inside. An IOException gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(folderPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replies 10003 when filePath is absent or the file does not exist; a started install sends no
     * success reply.
     */
    private void handleInstallApk(Action action) {
        String path = SafeMap.transformTo(action.extra, "filePath", null);
        boolean finished = false;
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                installApk(action, file);
                finished = true;
            }
        }
        if (!finished) {
            replyActionError(action.action, action.tag, 10003, StrUtils.getString(10003));
        }
    }

    /**
     * From Android N on, the APK is shared through a FileProvider content URI with read and write
     * grants. The authority is the package name plus ".fileProvider" and must match the manifest
     * provider. Older versions use a plain file URI.
     */
    public void installApk(Action action, File file) {
        //安装应用的逻辑(写自己的就可以)
        try {
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Log.d(TAG, "android 7.0以上版本安装");
                String Appauthorities = AppSDK.getInstance().getActContext().getApplication().getPackageName();
                Log.d(TAG, "Appid = " + Appauthorities);
                Log.d(TAG, "filepath=" + file.getPath());
                apkUri = FileProvider.getUriForFile(AppSDK.getInstance().getActContext(), Appauthorities + ".fileProvider", file);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                //7.0以下普通安装
                apkUri = Uri.fromFile(file);
            }
            //开始安装
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            Log.d(TAG, "开启安装");
            AppSDK.getInstance().getActContext().startActivity(installIntent);
        }catch (IllegalArgumentException e){
            // getUriForFile throws IllegalArgumentException when no provider matches or the file
            // is outside its paths; that gives error 10112.
            replyActionError(action.action, action.tag, 10112, StrUtils.getString(10112));
            Log.d(TAG,"错误:" + e.getMessage());
        }
    }

    /**
     * The title is optional; without it the spinner has no label. The dim amount of 0.5
     * half-darkens the screen behind it.
     */
    private void showLoading(Action action) {
        String title = SafeMap.transformTo(action.extra, "title", null);
        if(title != null) {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel(title);
        } else {
            loading = KProgressHUD.create().setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        loading.setDimAmount(0.5f);
        loading.show();
    }

    private void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * tp defaults to 1, and p1 to p3 default to null. The game receives the response's inner
     * "data" map. A null response sends no reply at all.
     */
    private void handleNotice(final Action action) {
        Map<String, Object> param = action.extra;
        String p1 = SafeMap.transformTo(param, "p1", null);
        String p2 = SafeMap.transformTo(param, "p2", null);
        String p3 = SafeMap.transformTo(param, "p3", null);
        int typeValue = SafeMap.transformTo(param, "tp", 1);
        EasyHttp.get(AppSDK.getInstance().getActivityLifecycle())
                .api(new NoticeInfoApi(typeValue, p1, p2, p3))
                .request(new OnHttpListener<Map<String, Object>>() {

                    @Override
                    public void onSucceed(Map<String, Object> data) {
                        if(data != null) {
                            Map<String, Object> meta = (Map<String, Object>)data.get("data");
                            // For type 2, each list item's content is replaced by Utils.base64Str
                            // of it, in place, before the reply.
                            if(typeValue == 2) {
                                ArrayList<Map<String, Object>> contents = (ArrayList<Map<String, Object>>) meta.get("list");
                                if(contents != null && contents.size() > 0) {
                                    for(Map<String, Object> item : contents) {
                                        if(item != null && item.containsKey("content")) {
                                            String content = (String)item.get("content");
                                            if(content != null) {
                                                item.put("content", Utils.base64Str(content));
                                            }
                                        }
                                    }
                                }
                            }
                            replyAction(action.action, action.getTag(), meta);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(action.action, action.getTag(), 10096, StrUtils.getString(10096));
                    }
                });
    }

    /**
     * uid, role and expired default to 0. uniqueId is added only when a stored userinfo exists.
     * The same map goes to RTCTokenApi and, serialised, into the JSON body. The game receives the
     * response's "data" field, and a null response sends no reply.
     */
    private void handleRTCToken(final Action action) {
        Map<String, Object> param = action.extra;
        String channelName = SafeMap.transformTo(param, "channelName", null);
        int uid = SafeMap.transformTo(param, "uid", 0);
        int role = SafeMap.transformTo(param, "role", 0);
        int expired = SafeMap.transformTo(param, "expired", 0);

        Map<String, Object>pt = new HashMap<>();
        pt.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        UserInfo user = Utils.getObjectByKey("userinfo", UserInfo.class);
        if(user != null) {
            pt.put("uniqueId", user.uniqueId);
        }
        pt.put("channelName", channelName);
        pt.put("uid", uid);
        pt.put("role", role);
        pt.put("expired", expired);
        String json = Utils.mapToJson(pt);

        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new RTCTokenApi(pt))
                .json(json)
                .request(new OnHttpListener<Map<String, Object>>() {

                    @Override
                    public void onSucceed(Map<String, Object> data) {
                        if(data != null) {
                            Map<String, Object> meta = SafeMap.transformTo(data, "data", null);
                            replyAction(action.action, action.getTag(), meta);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(action.action, action.getTag(), 10096, StrUtils.getString(10096));
                    }
                });
    }

    /**
     * nickName is moved out of params to the top level. Every switch entry gets the same remaining
     * params map. The server's "rlt" list is matched to switches by index. For example, switches
     * [a, b] with rlt [true, false] reply {a=true, b=false}.
     */
    private void handleSwitches(final Action action) {
        Map<String, Object> parameters = new HashMap<>();
        Map<String, Object> param = action.extra;
        final List<String> switches = (List<String>)SafeMap.transformTo(param, "switches", null);
        Map<String, Object> other = (Map<String, Object>)SafeMap.transformTo(param, "params", null);
        String nickName = null;
        if(other != null) {
            nickName = (String) SafeMap.transformTo(other, "nickName", null);
            if (nickName != null) {
                // Removing nickName alters the map held in the action's extra, and it happens
                // before the map is attached to each switch.
                other.remove("nickName");
            }
        }
        ArrayList<SwitchData> items = new ArrayList<>();
        UserInfo user = Utils.getObjectByKey("userinfo", UserInfo.class);
        if(user != null) {
            parameters.put("uniqueId", user.uniqueId);
        }
        if(switches != null && switches.size() > 0) {
            for(String it : switches) {
                SwitchData ps = new SwitchData();
                ps.setSwitchId(it);
                ps.setCustomParam(other);
                items.add(ps);
            }
        }
        // Sent even when empty, when the action gives no switches.
        parameters.put("switches", items);
        if(AppSDK.getInstance().getAppSDKConfig().GameVersion != null) {
            parameters.put("gameVersion", AppSDK.getInstance().getAppSDKConfig().GameVersion);
        }
        if(AppSDK.getInstance().getAppSDKConfig().Channel != null) {
            parameters.put("channel", AppSDK.getInstance().getAppSDKConfig().Channel);
        }
        parameters.put("gameId", AppSDK.getInstance().getAppSDKConfig().GameID);
        // nickName is sent even when it is null.
        parameters.put("nickName", nickName);
        String json = Utils.mapToJson(parameters);
        Log.d(TAG,json);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new SwitchesApi())
                .json(json)
                .request(new OnHttpListener<HttpData<Map<String, Object>>>() {

                    @Override
                    public void onSucceed(HttpData<Map<String, Object>> data) {
                        Log.d(TAG,"handleSwitches");
                        if(data != null) {
                            if(data.getMeta() != null && data.getMeta().getErrCode() == 0) {
                                List<Boolean> test = (List<Boolean>) SafeMap.transformTo(data.getData(), "rlt", null);
                                // The equal-size check keeps index access in range. A size
                                // mismatch, a missing rlt or a nonzero errCode all fall through to
                                // error 10000.
                                if(test != null && switches != null && switches.size() == test.size()) {
                                    Map<String, Boolean> rlts = new HashMap<>();
                                    for(int index = 0; index < switches.size(); index ++) {
                                        rlts.put(switches.get(index), test.get(index).booleanValue());
                                    }
                                    replyActionSuccess(action.action, action.getTag(), rlts);
                                    return;
                                }
                            }
                            replyActionError(action.action, action.getTag(), 10000, StrUtils.getString(10000));
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        replyActionError(action.action, action.getTag(), 10096, StrUtils.getString(10096));
                    }
                });
    }

    /**
     * permissions must be a String array in extra; otherwise the reply is error 10098.
     */
    private void handlePermissions(Action action) {
        String[] permissions = (String[]) SafeMap.transformTo(action.extra, "permissions", null);
        if(permissions != null) {
            permissionAction = action;
            // Code 10000 routes the result back to onRequestPermissionsResult, which replies using
            // permissionAction's tag.
            ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), permissions, 10000);
        } else {
            replyActionError("request_permissions", action.tag, 10098, StrUtils.getString(10098));
        }
    }

    private void handleOldUDID(final Action action) {
        // While another request is pending, this one gets 10070 on its own channel.
        if(oldSDKAction != null) {
            if(action.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", action.getTag(),
                        10070, StrUtils.getString(10070));
            } else {
                replyActionError(action.action, action.getTag(), 10070, StrUtils.getString(10070));
            }
            return;
        }
        oldSDKAction = action;
        // Storage permissions are checked only when the config enables reading the UDID from the
        // SD card; otherwise the UDID is read at once.
        if(AppSDK.getInstance().getAppSDKConfig().isReadSDCardUdid) {
            if(ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10014);
                return;
            }
        }
        getOldUDID(action);
    }

    /**
     * Depends on oldSDKAction having been set by handleOldUDID, since it picks the reply channel.
     * It clears the slot once the reply is sent.
     */
    private void getOldUDID(Action action) {
        String udid = Utils.getOldUDID();
        if(udid != null) {
            HashMap<String, Object> param = new HashMap<>();
            param.put("udid", udid);
            if(oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionNativeSuccess("native-get-old-sdk-udid-reply", action.tag, param);
            } else {
                replyActionSuccess(action.action, action.tag, param);
            }
        } else {
            if(oldSDKAction.action.equals("native-get-old-sdk-udid-req")) {
                replyActionErrorToNative("native-get-old-sdk-udid-reply", oldSDKAction.tag, 10003, StrUtils.getString(10003));
            } else {
                replyActionError(action.action, action.getTag(), 10003, StrUtils.getString(10003));
            }
        }
        oldSDKAction = null;
    }

    private HashMap<String, String> getUrlParam(String ret) {
        HashMap<String, String> map = new HashMap<>();
        // A '?' that is the last character leaves the map empty.
        int index = ret.indexOf("?");
        if(index >= 0 && index < ret.length() - 1) {
            ret = ret.substring(index + 1);
            String []params = ret.split("&");
            for(String it : params) {
                if(it != null && it.length() > 0) {
                    index = it.indexOf('=');
                    map.put(it.substring(0, index), it.substring(index + 1, it.length()));
                }
            }
        }
        return map;
    }

    /**
     * Sends a one-time activation report that is skipped once the "sdk_active" preference is true.
     * The flag is set only when the server's data equals "success", so a failed report is retried
     * on the next native-get-oaid.
     */
    private void gameActive(Action action) {
        boolean hasActive = Utils.getPreBoolean("sdk_active", false);
        if(hasActive) {
            return;
        }
        Context context = AppSDK.getInstance().getActContext();
        // The WebView is built only to read the default user agent; if that is null, the
        // http.agent system property is used.
        final WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webSettings.getUserAgentString();
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("logType", 1000);
        parameters.put("idfa", "");
        parameters.put("sysInfo", "{\"system\":\"Android\"}");
        if(AppSDK.getInstance().getAppSDKConfig().OAID == null) {
            parameters.put("oaid", "");
        } else {
            parameters.put("oaid", AppSDK.getInstance().getAppSDKConfig().OAID);
        }
        // String.valueOf turns a null AndroidID or Channel into the text "null", unlike OAID,
        // which becomes an empty string.
        parameters.put("androidId", String.valueOf(AppSDK.getInstance().getAppSDKConfig().AndroidID));
        parameters.put("game_channel", String.valueOf(AppSDK.getInstance().getAppSDKConfig().Channel));
        parameters.put("#os_version", Build.VERSION.RELEASE);
        parameters.put("#os", "android");
        parameters.put("#device_model", Build.MODEL);
        parameters.put("ua", ua == null ? System.getProperty("http.agent") : ua);
        String json = Utils.mapToJson(parameters);
        Log.d(TAG, "json = " + json);
        EasyHttp.post(AppSDK.getInstance().getActivityLifecycle())
                .api(new GameActiveApi(parameters))
                .json(json)
                .request(new HttpCallback<LinkedTreeMap>(new OnHttpListener<LinkedTreeMap>() {
                    @Override
                    public void onSucceed(LinkedTreeMap data) {
                        // Expects a non-null "data" entry in the response before the comparison.
                        String status = data.get("data").toString();
                        if(status != null && status.equals("success")) {
                            Utils.putPreBoolean("sdk_active", true);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Log.d(TAG, "Active faile" + e.getLocalizedMessage());
                    }
                }));
    }
}
