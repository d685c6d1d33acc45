/*
 * Connects game actions to the QQ SDK for checking that QQ is installed, logging in, and sharing
 * images, links and mini programs. registerAction binds the action names to the singleton.
 * onAction and onNativeAction send each request to a handler that calls the shared Tencent
 * instance. SDK results come back through onActivityResult into qqLoginListener or
 * qqShareListener, which reply using the stored action's tag and then clear it. The fields hold
 * one pending login (getCodeAction) and one pending share (shareAction). permissionRequested
 * coordinates the storage permission dialog with onResume. Share and install checks need
 * native-game-init to have created tencent first; login creates it itself.
 */
package com.lanbero.qq;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gamesdk.common.action.ActionCenter;
import com.lanbero.gamesdk.common.action.ActionResponse;
import com.lanbero.gamesdk.common.action.ActivityCallback;
import com.lanbero.gamesdk.common.logs.Log;
import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.StrUtils;
import com.lanbero.gamesdk.common.utils.Utils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QqActionResponse extends ActionResponse implements ActivityCallback {

    private static final String TAG = "QqActionResponse";
    /**
     * The one share waiting for a result. shareImage, shareUrl and handleShareMiniProgram set it
     * before starting. The share listener, onRequestPermissionsResult and onResume read its action
     * name to pick the reply channel, and clear it once they have answered.
     */
    private Action shareAction = null;
    /**
     * Stays null until initQQ, startQQLogin or handleQQLoginDialog creates it from QQAppID. While
     * it is null, every share handler and the install check reply with error 10021.
     */
    private Tencent tencent;
    /**
     * The one login waiting for a result. handleQQLogin rejects a second request with 10070 while
     * this is set. It is volatile because the listener paths that clear it may run on different
     * threads from the one that set it.
     */
    private volatile Action getCodeAction = null;
    /**
     * Set while the storage permission dialog is pending, so the resume that follows it does not
     * cancel the share.
     */
    private boolean permissionRequested = false;
    /**
     * Built from the application package name plus ".fileProvider" and passed to every
     * Tencent.createInstance call. Because it is evaluated when the singleton is constructed,
     * getActContext must already be available at that point.
     */
    private final String fileProvider = AppSDK.getInstance().getActContext().getApplication().getPackageName() + ".fileProvider";
    /**
     * Handles login outcomes, both from tencent.login and from onActivityResult for request code
     * 11101. Each outcome except onWarning replies on native-reply-action-qq-login-code using
     * getCodeAction's tag.
     */
    private final IUiListener qqLoginListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            Log.d(TAG, "onComplete");
            String openId, accessToken;
            try {
                // A response that is not a JSONObject throws ClassCastException here. A missing
                // openid or access_token key throws from json.get. Both are caught below and
                // answered with 10022.
                JSONObject json = (JSONObject) response;
                Log.d(json);
                openId = (String) json.get("openid");
                accessToken = (String) json.get("access_token");
            } catch (Exception e) {
                // Like the other callbacks this path clears getCodeAction after replying.
                replyActionErrorToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), 10022, StrUtils.getString(10022));
                getCodeAction = null;
                return;
            }
            // This call is outside the try, so a failure while sending the reply is not turned
            // into a 10022 error.
            replyLoginCode(openId, accessToken);
        }

        @Override
        public void onError(UiError LoginError) {
            Log.d(TAG, "onError");
            // The SDK's own error code and message are passed through unchanged, instead of a
            // local code from StrUtils.
            replyActionErrorToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), LoginError.errorCode, LoginError.errorMessage);
            getCodeAction = null;
        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel");
            replyActionErrorToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), 10023, StrUtils.getString(10023));
            getCodeAction = null;
        }

        @Override
        public void onWarning(int viewCode) {
            Log.d(TAG, "onWarning");
            // Only viewCode -19 is logged. No reply is sent and getCodeAction stays set, so a
            // later callback still answers the pending login.
            switch (viewCode) {
                case -19:
                    Log.e(TAG, "请授权QQ访问分享的文件的读取权限");
                    break;
            }
        }

    };

    /**
     * Answers a pending share. It maps the request name to its reply channel:
     * native-qq-share-mini-program-req goes to native-qq-share-mini-program-reply,
     * native-qq-share-url-req goes to native-qq-share-url-reply, and native-qq-share-image goes to
     * native-reply-qq-share-image.
     */
    private final IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            // A share already answered, for example by onResume or an earlier callback, has left
            // shareAction null, so late callbacks are dropped here.
            if (shareAction == null) {
                return;
            }
            try {
                // Only ret 0 sends a success reply. A response such as {"ret":1} sends nothing,
                // but the finally block still clears shareAction, so that share gets no reply from
                // this listener.
                if (((JSONObject) response).getInt("ret") == 0) {
                    if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                        replyActionNativeSuccess("native-qq-share-mini-program-reply", shareAction.getTag());
                    } else if (shareAction.action.equals("native-qq-share-url-req")) {
                        replyActionNativeSuccess("native-qq-share-url-reply", shareAction.getTag());
                    } else if (shareAction.action.equals("native-qq-share-image")) {
                        replyActionNativeSuccess("native-reply-qq-share-image", shareAction.getTag());
                    }
                }
            } catch (Exception e) {
                // Reached when the response is not a JSONObject or has no "ret" key; all three
                // share types fail with 10034.
                if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                    replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10034, StrUtils.getString(10034));
                } else if (shareAction.action.equals("native-qq-share-url-req")) {
                    replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10034, StrUtils.getString(10034));
                } else if (shareAction.action.equals("native-qq-share-image")) {
                    replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10034, StrUtils.getString(10034));
                }
            } finally {
                shareAction = null;
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (shareAction == null) {
                return;
            }
            Log.d(TAG, "ErrCode=" + uiError.errorCode + " | ErrMsg=" + uiError.errorMessage);
            // Every share type uses code 10034. The mini-program and image replies carry the SDK's
            // errorMessage, while the URL reply uses the local StrUtils text.
            if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10034, uiError.errorMessage);
            } else if (shareAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10034, StrUtils.getString(10034));
            } else if (shareAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10034, uiError.errorMessage);
            }
            shareAction = null;
        }

        @Override
        public void onCancel() {
            if (shareAction == null) {
                return;
            }
            if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10033, StrUtils.getString(10033));
            }
            shareAction = null;
        }

        @Override
        public void onWarning(int i) {
            if (shareAction == null) {
                return;
            }
            // Unlike the login listener, a warning here ends the share, reported with the same
            // 10033 code used for cancellation.
            if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10033, StrUtils.getString(10033));
            }
            shareAction = null;
        }
    };

    /**
     * Declares SingletonException; instances are meant to be obtained through getInstance.
     */
    public QqActionResponse() throws SingletonException {
        super();
    }

    private boolean checkPermission(Action act) {
        String imgPath = SafeMap.transformTo(act.extra, "imagePath", "");
        String imgString = SafeMap.transformTo(act.extra, "imgBase64", null);

        if (imgPath != null && !imgPath.equals("")) {
            if (imgPath.startsWith("http")) {
                return false;
            }
        } else if (TextUtils.isEmpty(imgString)) {
            return false;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            return false;
        } else {
            int nStorePermission = ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (nStorePermission != PackageManager.PERMISSION_GRANTED) {

                return true;
            }

            int nReadPermission = ContextCompat.checkSelfPermission(AppSDK.getInstance().getActContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            if (nReadPermission != PackageManager.PERMISSION_GRANTED) {

                return true;
            }

            return false;
        }
    }

    /**
     * Delegates to ActionResponse's class-keyed singleton lookup. Any exception is logged and null
     * is returned, so callers receive null in that case rather than an exception.
     */
    public static QqActionResponse getInstance() {
        try {
            return ActionResponse.getInstance(QqActionResponse.class);
        } catch (Exception e) {
            Log.d(TAG, "error=" + e.getMessage());
        }
        return null;
    }

    private void handleQQIsInstalled(Action action) {
        if (tencent == null) {
            // Uses replyActionSuccess and replyActionError rather than the ToNative variants,
            // because this request arrives through onAction, not onNativeAction.
            replyActionError("qq-isinstalled", action.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        boolean isInstalled = tencent.isQQInstalled(AppSDK.getInstance().getActContext());
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("isInstalled", isInstalled);
        replyActionSuccess("qq-isinstalled", action.getTag(), hashMap);
    }

    private void handleQQLogin(Action act) {
        if (getCodeAction != null) {
            replyActionErrorToNative("native-reply-action-qq-login-code", act.getTag(), 10070, StrUtils.getString(10070));
            return;
        }
        // The pending login is stored before the SDK is started, so listener callbacks and
        // startQQLogin's valid-session path can reply using its tag.
        getCodeAction = act;
        startQQLogin(act);
    }

    /**
     * Creates tencent on demand in the same way as startQQLogin. It always asks for landscape to
     * be restored, whatever the activity's orientation, and reports a missing instance under
     * "qq_login".
     */
    private void handleQQLoginDialog(Action act) {
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null
                && tencent == null) {
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProvider);
        }
        if (tencent == null) {
            replyActionErrorToNative("qq_login", act.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
        params.put(Constants.KEY_SCOPE, "all");
        params.put(Constants.KEY_QRCODE, false);
        tencent.login(AppSDK.getInstance().getActContext(), qqLoginListener, params);
    }

    private void handleQQShareImageByPath(final Action act) {
        if (tencent == null) {
            replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        // The file copy, base64 decoding and bitmap saving run on a new thread, and the SDK share
        // call and any error reply are made from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> par = act.extra;
                String path = (String) SafeMap.transformTo(par, "imagePath", null);
                // The incoming path is replaced by the result of Utils.qqCopyFileToOtherPath
                // before any later check, so the emptiness test below sees the copied path.
                path = Utils.qqCopyFileToOtherPath(path);
                android.util.Log.i("qqshare", "run: " + path);
                String title = (String) SafeMap.transformTo(par, "title", "");
                String desc = (String) SafeMap.transformTo(par, "desc", "");
                String from = (String) SafeMap.transformTo(par, "from", "");
                int scene = (int) SafeMap.transformTo(par, "scene", 0);
                String qqZoneUrl = (String) SafeMap.transformTo(par, "qqZoneUrl", null);

                // Base64 data is used only when there is no usable path. It is decoded with
                // NO_WRAP, saved as imgBase64.png, and then copied the same way as a given path.
                if (TextUtils.isEmpty(path) && !TextUtils.isEmpty((String) SafeMap.transformTo(par, "imgBase64", null))) {
                    String imgBase64 = (String) SafeMap.transformTo(par, "imgBase64", null);
                    byte[] content = Base64.decode(imgBase64, Base64.NO_WRAP);
                    String savePath = Utils.saveBitmapToFile("imgBase64.png", BitmapFactory.decodeByteArray(content, 0, content.length));
                    path =  Utils.qqCopyFileToOtherPath(savePath);
                }
                if (!TextUtils.isEmpty(path)) {
                    Bundle params = new Bundle();
                    if (scene == 0) {
                        params.putInt("req_type", 5);
                        params.putString(!path.startsWith("http") ? "imageLocalUrl" : "imageUrl", path);
                        params.putString("title", title);
                        params.putString("summary", desc);
                        tencent.shareToQQ(AppSDK.getInstance().getActContext(), params, qqShareListener);
                    } else {
                        // For any nonzero scene the share goes to shareToQzone. That call takes
                        // the image as a one-item list and uses qqZoneUrl as the target link.
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", desc);
                        params.putString("targetUrl", qqZoneUrl);
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(path);
                        params.putStringArrayList("imageUrl", urls);
                        tencent.shareToQzone(AppSDK.getInstance().getActContext(), params, qqShareListener);
                    }
                } else {
                    // Neither imagePath nor imgBase64 produced a path, so the share fails with
                    // 10024; shareAction is left as it was.
                    replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), 10024, StrUtils.getString(10024));
                }
            }
        }).start();

    }

    private void handleShareMiniProgram(Action act) {
        if (tencent == null) {
            replyActionErrorToNative("native-qq-share-mini-program-reply", act.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        // Stored before the permission check so that onRequestPermissionsResult can resume or fail
        // this same request. Unlike shareImage, this handler does not reject a share that is
        // already pending.
        shareAction = act;
        if (checkPermission(act)) {
            requestStorePermission();
        } else {
            shareMiniProgram(act);
        }
    }

    /**
     * Runs on native-game-init. When QQAppID is set it creates a new instance, replacing any
     * existing one, and stores whether QQ is installed into the SDK config. When QQAppID is null,
     * it only logs and tencent keeps its previous value.
     */
    private void initQQ(Action action) {
        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null) {
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProvider);
            if (tencent != null) {
                AppSDK.getInstance().getAppSDKConfig().isQQInstalled = tencent.isQQInstalled(AppSDK.getInstance().getActContext());
                Tencent.setIsPermissionGranted(true);
            }
        } else {
            Log.e(TAG, "QQ AppId 为空");
        }
    }

    @Override
    public boolean onKeyDown(int type, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    /**
     * Asks for write and read storage in one dialog, with request code 10010, the code
     * onRequestPermissionsResult checks for. The flag is set first so the resume that follows the
     * dialog does not cancel the share.
     */
    private void requestStorePermission() {
        permissionRequested = true;
        ActivityCompat.requestPermissions(AppSDK.getInstance().getActContext(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                10010);
    }

    private void shareImage(Action act) {
        // Only one share may be pending here; a second image share is rejected with 10070 and the
        // first keeps its state.
        if (shareAction != null) {
            replyActionErrorToNative("native-reply-qq-share-image", act.getTag(), 10070, StrUtils.getString(10070));
            return;
        }

        shareAction = act;
        if (checkPermission(act)) {
            requestStorePermission();
        } else {
            handleQQShareImageByPath(act);
        }
    }

    /**
     * Runs on a background thread and does not check tencent itself; both of its callers reach it
     * only after tencent was found non-null. Defaults apply when keys are missing: miniprogramType
     * 1 and scene 0.
     */
    private void shareMiniProgram(final Action act) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> par = act.extra;

                int scene = (int) SafeMap.transformTo(par, "scene", 0);
                String miniAppID = (String) SafeMap.transformTo(par, "miniAppID", "");
                String miniPath = (String) SafeMap.transformTo(par, "miniPath", "");
                String webpageUrl = (String) SafeMap.transformTo(par, "webpageUrl", "");
                String title = (String) SafeMap.transformTo(par, "title", "");
                String imgUrl = (String) SafeMap.transformTo(par, "imagePath", "");
                // The image path is passed through Utils.qqCopyFileToOtherPath even when it is the
                // empty default.
                imgUrl = Utils.qqCopyFileToOtherPath(imgUrl);
                String description = (String) SafeMap.transformTo(par, "description", "");
                String from = (String) SafeMap.transformTo(par, "from", "");
                int type = (int) SafeMap.transformTo(par, "miniprogramType", 1);

                Bundle params = new Bundle();

                params.putString("title", title);
                params.putString("summary", description);
                params.putString("targetUrl", webpageUrl);
                params.putString("mini_program_appid", miniAppID);
                params.putString("mini_program_path", miniPath);
                params.putString("mini_program_type", String.valueOf(type));


                // Both destinations use req_type 7. Scene 0 sends imageUrl as a single string to
                // shareToQQ, and any other scene sends it as a one-item list to shareToQzone.
                if (scene == 0) {
                    params.putString("imageUrl", imgUrl);
                    params.putInt("req_type", 7);
                    tencent.shareToQQ(AppSDK.getInstance().getActContext(), params, qqShareListener);
                } else {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(imgUrl);
                    params.putStringArrayList("imageUrl", urlList);
                    params.putInt("req_type", 7);
                    tencent.shareToQzone(AppSDK.getInstance().getActContext(), params, qqShareListener);
                }
            }
        }).start();

    }

    /**
     * Runs on a background thread. Any exception thrown while building or starting the share is
     * answered with 10034 and clears shareAction.
     */
    private void shareQQUrl(final Action act) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean installed = tencent.isQQInstalled(AppSDK.getInstance().getActContext());
                    // When QQ is not installed it replies 10032 and returns early, without
                    // clearing shareAction.
                    if (!installed) {
                        replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), 10032, StrUtils.getString(10032));
                        return;
                    }

                    Map<String, Object> par = act.extra;

                    String url = (String) SafeMap.transformTo(par, "url", "");
                    String title = (String) SafeMap.transformTo(par, "title", "");
                    String description = (String) SafeMap.transformTo(par, "desc", "");
                    String imgUrl = (String) SafeMap.transformTo(par, "imagePath", "");
                    imgUrl = Utils.qqCopyFileToOtherPath(imgUrl);
                    String from = (String) SafeMap.transformTo(par, "from", "");
                    int scene = (int) SafeMap.transformTo(par, "scene", 0);

                    Bundle params = new Bundle();
                    // Scene 0 shares to QQ with an empty appName and cflag 2. Any other scene
                    // shares to Qzone, with the image in a list.
                    if (scene == 0) {
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", description);
                        params.putString("targetUrl", url);
                        params.putString("imageUrl", imgUrl);
                        params.putString("appName", "");
                        params.putInt("cflag", 2);

                        tencent.shareToQQ(AppSDK.getInstance().getActContext(), params, qqShareListener);
                    } else {
                        params.putInt("req_type", 1);
                        params.putString("title", title);
                        params.putString("summary", description);
                        params.putString("targetUrl", url);
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(imgUrl);
                        params.putStringArrayList("imageUrl", urlList);
                        tencent.shareToQzone(AppSDK.getInstance().getActContext(), params, qqShareListener);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "qqShareUrl error");
                    replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), 10034, StrUtils.getString(10034));
                    shareAction = null;
                }
            }
        }).start();

    }

    private void shareUrl(Action act) {
        if (tencent == null) {
            replyActionErrorToNative("native-qq-share-url-reply", act.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        shareAction = act;
        // A URL share asks for storage permission only when imagePath is a local path or imgBase64
        // is set, as checkPermission decides.
        if (checkPermission(act)) {
            requestStorePermission();
        } else {
            shareQQUrl(act);
        }
    }

    private void startQQLogin(Action act) {

        if (AppSDK.getInstance().getAppSDKConfig().QQAppID != null
                && tencent == null) {
            tencent = Tencent.createInstance(AppSDK.getInstance().getAppSDKConfig().QQAppID, AppSDK.getInstance().getActContext(), fileProvider);
        }
        if (tencent == null) {
            replyActionErrorToNative("native-reply-action-qq-login-code", act.getTag(), 10021, StrUtils.getString(10021));
            return;
        }
        // Login starts only when there is no valid session. With a valid session the stored
        // openid and access token are replied directly and getCodeAction is cleared.
        if (!tencent.isSessionValid()) {

            HashMap<String, Object> params = new HashMap<>();
            // Landscape is restored only when the activity requested SENSOR_LANDSCAPE; other
            // orientations leave the key unset.
            if (AppSDK.getInstance().getActContext().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            }
            params.put(Constants.KEY_SCOPE, "all");
            params.put(Constants.KEY_QRCODE, false);
            params.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);

            // The return code is only logged. Success or failure reaches the caller through
            // qqLoginListener.
            int code = tencent.login(AppSDK.getInstance().getActContext(), qqLoginListener, params);
            Log.d(TAG, "code = " + code);
        } else {
            replyLoginCode(tencent.getOpenId(), tencent.getAccessToken());
        }
    }

    /** Answers the pending login request with the QQ account's openid and access token, and clears it. */
    private void replyLoginCode(String openId, String accessToken) {
        Map<String, Object> resultAuthCode = new HashMap<>();
        resultAuthCode.put("qqOpenId", openId);
        resultAuthCode.put("qqAccessToken", accessToken);
        resultAuthCode.put("tp", "app-qq");
        // Uses getCodeAction's tag, so this must only be called while a login is pending, as the
        // listener's onComplete and startQQLogin do.
        replyActionToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), resultAuthCode);
        getCodeAction = null;
    }

    /**
     * Handles only request code 10010. Trace: grantResults [GRANTED, DENIED] sets
     * hasPermissionDismiss, and the pending share fails with 10043. An empty array, such as from
     * an interrupted dialog, is also treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10010) {
            boolean hasPermissionDismiss = false;
            if (grantResults.length > 0) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        hasPermissionDismiss = true;
                        break;
                    }
                }
            }
            // Continue sharing only when every requested permission was granted
            if (grantResults.length > 0 && !hasPermissionDismiss) {
                // The same shareAction is passed back to its worker, and it stays set until the
                // share listener answers. permissionRequested is left true on this path, so the
                // next onResume clears it.
                if (shareAction != null) {
                    switch (shareAction.action) {
                        case "native-qq-share-url-req":
                            shareQQUrl(shareAction);
                            break;
                        case "native-qq-share-mini-program-req":
                            shareMiniProgram(shareAction);
                            break;
                        case "native-qq-share-image":
                            handleQQShareImageByPath(shareAction);
                            break;
                    }
                }
            } else {
                if (shareAction != null) {
                    switch (shareAction.action) {
                        case "native-qq-share-url-req":
                            replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10043, StrUtils.getString(10043));
                            break;
                        case "native-qq-share-mini-program-req":
                            replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10043, StrUtils.getString(10043));
                            break;
                        case "native-qq-share-image":
                            replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10043, StrUtils.getString(10043));
                            break;
                    }
                    shareAction = null;
                }
                // On denial the flag is cleared here, so the next resume is not skipped. Any
                // pending login is also failed with 10043.
                permissionRequested = false;
                if (getCodeAction != null) {
                    replyActionErrorToNative("native-reply-action-qq-login-code", getCodeAction.getTag(), 10043, StrUtils.getString(10043));
                    getCodeAction = null;
                }
            }
        }
    }

    @Override
    public void registerAction() {
        // "qq-isinstalled" is delivered through onAction; the other five names arrive through
        // onNativeAction.
        final QqActionResponse response = getInstance();
        ActionCenter.getInstance().addAction("qq-isinstalled", response);
        ActionCenter.getInstance().addAction("native-game-init", response);
        ActionCenter.getInstance().addAction("native-req-action-qq-login-code", response);
        ActionCenter.getInstance().addAction("native-qq-share-image", response);
        ActionCenter.getInstance().addAction("native-qq-share-mini-program-req", response);
        ActionCenter.getInstance().addAction("native-qq-share-url-req", response);
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on only when tencent exists. The log labels code 11101 as the login
        // request, handled by qqLoginListener, and codes 10103 and 10104 as share requests,
        // handled by qqShareListener.
        if (tencent != null) {
            switch (requestCode) {
                case 11101:
                    Log.d(TAG, "onActivityResult =REQUEST_LOGIN");
                    Tencent.handleResultData(data, qqLoginListener);
                    break;
                case 10103:
                case 10104:
                    Log.d(TAG, "onActivityResult =REQUEST_QQ_SHARE");
                    Tencent.handleResultData(data, qqShareListener);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume(Activity activity) {
        // This runs on every resume. The resume right after the permission dialog closes is
        // skipped, so a share continued by onRequestPermissionsResult is not cancelled here.
        if (permissionRequested) {
            permissionRequested = false;
            return;
        }
        // On any other resume, a share still pending is treated as cancelled and answered with
        // 10033. Clearing it here makes the share listener drop any callback that arrives later.
        if (shareAction != null) {
            if (shareAction.action.equals("native-qq-share-mini-program-req")) {
                replyActionErrorToNative("native-qq-share-mini-program-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-url-req")) {
                replyActionErrorToNative("native-qq-share-url-reply", shareAction.getTag(), 10033, StrUtils.getString(10033));
            } else if (shareAction.action.equals("native-qq-share-image")) {
                replyActionErrorToNative("native-reply-qq-share-image", shareAction.getTag(), 10033, StrUtils.getString(10033));
            }
            shareAction = null;
        }

    }

    @Override
    public void onAction(Action action) {
        // Only "qq-isinstalled" is handled on this path; other names are ignored.
        switch (action.action) {
            case "qq-isinstalled":
                handleQQIsInstalled(action);
                break;

        }
    }

    @Override
    public void onNativeAction(Action action) {
        // Names not listed here are ignored, with no reply.
        switch (action.action) {
            case "native-req-action-qq-login-code":
                handleQQLogin(action);
                break;
            case "native-game-init":
                initQQ(action);
                break;
            case "native-qq-share-image":
                shareImage(action);
                break;
            case "native-qq-share-url-req":
                shareUrl(action);
                break;
            case "native-qq-share-mini-program-req":
                handleShareMiniProgram(action);
                break;

        }
    }
}
